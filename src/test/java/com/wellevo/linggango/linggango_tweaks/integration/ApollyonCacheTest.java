/*
 * Checks that the revelation cache opens for nearby players only when the slain Apostle carries
 * the Apollyon tag. The death event is posted through TestMod.post so the registered handlers run,
 * and the result is read from the player's persistent data.
 */
package com.wellevo.linggango.linggango_tweaks.integration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.common.entities.boss.Apostle;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.integration.l2.ApostleTraitHandler;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

class ApollyonCacheTest {

    /**
     * The flag sits inside the nested "PlayerPersisted" compound, under the key
     * "lt_revelation_cache".
     */
    private static boolean opened(ServerPlayer player) {
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128471_("lt_revelation_cache");
    }

    @Test
    void aSlainApollyonOpensTheCacheForThePlayersAroundIt() {
        TestWorld world = Tweaks.world();
        ServerPlayer player = new ServerPlayer(null, world);
        // Both the player and the apostle go into world.near so the handler can find the player
        // around the dead apostle.
        world.near.add(player);
        // The entity type's factory returns null, because the apostle is built directly through an
        // anonymous subclass.
        Apostle apostle = new Apostle(new EntityType<>("goety:apostle", (type, level) -> null), world) {};
        world.near.add(apostle);

        // An ordinary apostle opens nothing.
        TestMod.post(new LivingDeathEvent(apostle, CombatWorld.hit(player)));
        assertFalse(opened(player));

        // The same apostle is tagged and killed again, so only the tag differs between the two
        // deaths.
        apostle.getPersistentData().m_128379_(ApostleTraitHandler.APOLLYON_TAG, true);
        TestMod.post(new LivingDeathEvent(apostle, CombatWorld.hit(player)));
        assertTrue(opened(player));
    }
}
