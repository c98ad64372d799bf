/*
 * Checks the Jade plugin entry point and the Create backtank data provider. A recording proxy logs
 * the name of every method called on it and returns the given block entity for getBlockEntity, or
 * null for anything else. With Create absent, registering the plugin calls nothing on either
 * registration. The backtank provider writes air and enchant level for a backtank, and no Air
 * entry for any other block entity.
 */
package com.wellevo.linggango.linggango_tweaks.beryl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;
import com.wellevo.linggango.linggango_tweaks.beryl.compat.BerylCreate;
import com.wellevo.linggango.linggango_tweaks.beryl.compat.BerylPlugin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.junit.jupiter.api.Test;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.WailaPlugin;

class BerylPluginTest {
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls, Object blockEntity) {
        // Each call is logged by method name before answering, so an empty log proves that no
        // method was called.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return method.getName().equals("getBlockEntity") ? blockEntity : null;
        });
    }

    @Test
    void pluginIsFoundByJadeAndSkipsCreateWhenAbsent() {
        // Jade finds plugins by this annotation, so the plugin is only discovered while it is
        // present.
        assertEquals(true, BerylPlugin.class.isAnnotationPresent(WailaPlugin.class));
        List<String> calls = new ArrayList<>();
        IWailaClientRegistration client = recorder(IWailaClientRegistration.class, calls, null);
        BerylPlugin plugin = new BerylPlugin();

        plugin.register(recorder(IWailaCommonRegistration.class, calls, null));
        plugin.registerClient(client);
        // Create is not loaded here, so no provider touches the registrations.
        assertEquals(List.of(), calls);
        // registerClient keeps the client registration, and BerylPlugin.client() returns that same
        // object.
        assertSame(client, BerylPlugin.client());
    }

    @Test
    void backtankSendsAirAndItsCapacityEnchantLevel() throws ReflectiveOperationException {
        BacktankBlockEntity backtank = new BacktankBlockEntity(null, null, null);
        backtank.airLevel = 900;
        // capacityEnchantLevel is not public, so reflection sets it to 3 on the backtank built
        // with null arguments.
        var level = BacktankBlockEntity.class.getDeclaredField("capacityEnchantLevel");
        level.setAccessible(true);
        level.setInt(backtank, 3);

        CompoundTag data = new CompoundTag();
        // The accessor's getBlockEntity returns the backtank, and the provider copies airLevel to
        // "Air" and the enchant level to "Enchant".
        BerylCreate.Backtank.INSTANCE.appendServerData(data, recorder(BlockAccessor.class, new ArrayList<>(), backtank));
        assertEquals(900, data.m_128451_("Air"));
        assertEquals(3, data.m_128451_("Enchant"));

        CompoundTag none = new CompoundTag();
        BlockEntity other = new BlockEntity(null, null, null);
        // For a block entity that is not a backtank, the provider writes no "Air" entry.
        BerylCreate.Backtank.INSTANCE.appendServerData(none, recorder(BlockAccessor.class, new ArrayList<>(), other));
        assertEquals(false, none.m_128441_("Air"));
    }
}
