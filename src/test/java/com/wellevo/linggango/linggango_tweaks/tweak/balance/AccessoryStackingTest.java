/*
 * Checks AccessoryStacking, which decides whether a worn exclusive curio is outranked by another
 * in its group, and the change handler that strips an outranked curio's granted modifiers. The mod
 * is started in a static block so the registries exist before IRON is registered. Each test then
 * puts the player's worn items into CuriosApi.INVENTORIES. After that it either asks isSuppressed
 * directly or posts a CurioChangeEvent.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** The rule GoetyCurioStackingMixin applies to Goety's curio check. */
class AccessoryStackingTest {
    static {
        // Static initializers run in textual order, so this starts the mod before the IRON field
        // below touches the item registry.
        TestMod.start();
    }

    /** Goety Awaken's iron grimoire as a curio granting 2 armor, registered before any test looks it up. */
    private static final Item IRON = Tweaks.entry(ForgeRegistries.ITEMS, "goetyawaken:iron_grimoire", new Grimoire());

    private static final class Grimoire extends Item implements ICurioItem {
        Grimoire() {
            super(new Item.Properties());
        }

        @Override
        public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext context, UUID uuid, ItemStack stack) {
            // The modifier uses the UUID it is handed, so the test can find it again on the player
            // through the slot UUID it computed.
            return ImmutableMultimap.of(Attributes.f_22284_, new AttributeModifier(uuid, "grimoire", 2.0, AttributeModifier.Operation.ADDITION));
        }
    }

    @Test
    void anExclusiveCurioOutrankedInItsGroupIsSuppressed() {
        Item ruby = Tweaks.item("goetyawaken:ruby_grimoire");
        // entry registers only when the id is absent, so this returns the Grimoire already
        // registered as IRON rather than a new plain Item.
        Item iron = Tweaks.item("goetyawaken:iron_grimoire");
        ServerPlayer player = Tweaks.player();
        ItemStackHandler worn = new ItemStackHandler(2);
        worn.setStackInSlot(0, new ItemStack(ruby));
        worn.setStackInSlot(1, new ItemStack(iron));
        // Slot 0 holds the ruby and slot 1 the iron grimoire; the assertions below expect the iron
        // one to be outranked in their group.
        CuriosApi.INVENTORIES.put(player, () -> worn);

        assertTrue(AccessoryStacking.isSuppressed(iron, player));
        assertFalse(AccessoryStacking.isSuppressed(ruby, player));
        // An item the tweak does not track keeps its full strength.
        assertFalse(AccessoryStacking.isSuppressed(Tweaks.item("linggango_test:plain_ring"), player));
    }

    @Test
    void anOutrankedExclusiveCurioLosesTheModifiersItWasGranted() {
        Item ruby = Tweaks.item("goetyawaken:ruby_grimoire");
        ServerPlayer player = Tweaks.player();
        ItemStackHandler worn = new ItemStackHandler(2);
        worn.setStackInSlot(0, new ItemStack(IRON));
        CuriosApi.INVENTORIES.put(player, new ICuriosItemHandler() {
            @Override
            public IItemHandlerModifiable getEquippedCurios() {
                return worn;
            }

            @Override
            public LivingEntity getWearer() {
                return player;
            }
        });
        // Curios grants the iron grimoire's armor while nothing outranks it.
        SlotContext context = new SlotContext("curio", player, 0, false, true);
        UUID uuid = CuriosApi.getSlotUuid(context);
        // Applies the modifiers Curios reports for slot 0 by hand, as equipping would, under the
        // UUID derived from this slot context.
        player.m_21204_().m_22178_(CuriosApi.getAttributeModifiers(context, uuid, worn.getStackInSlot(0)));
        assertNotNull(player.m_21051_(Attributes.f_22284_).m_22111_(uuid));

        worn.setStackInSlot(1, new ItemStack(ruby));
        // Announces the ruby arriving in the previously empty slot 1; the handler must then take
        // the iron grimoire's modifier back off, found by the same slot UUID.
        TestMod.post(new CurioChangeEvent(player, "curio", 1, ItemStack.f_41583_, worn.getStackInSlot(1)));
        assertNull(player.m_21051_(Attributes.f_22284_).m_22111_(uuid), "the outranked grimoire keeps no armor");
    }
}
