/*
 * Checks that after TestMod.start() the mod's registries hold their entries. Entries are looked up
 * either by id in the Forge registries or through the mod's own holders. id() builds a resource
 * location in the linggango_tweaks namespace. The tests cover particles, sounds, attributes with
 * their default values, enchantments, mob effects, food buffs, emerald gear, blocks, items and
 * loot modifiers.
 */
package com.wellevo.linggango.linggango_tweaks.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.emerald.EmeraldItems;
import com.wellevo.linggango.linggango_tweaks.enchant.ArcaneRoundsEnchantment;
import com.wellevo.linggango.linggango_tweaks.enchant.ExtraProtectionEnchantment;
import com.wellevo.linggango.linggango_tweaks.enchant.LinggangoEnchantments;
import com.wellevo.linggango.linggango_tweaks.food.FoodBuffs;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.ForgeRegistries;

/** The start attaches the mod's registers, so their entries exist once the mod has loaded. */
class RegistriesTest {

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("linggango_tweaks", path);
    }

    @Test
    void particlesIncludeOneSparkAndMotePerDamageKind() {
        TestMod.start();
        assertTrue(ForgeRegistries.PARTICLE_TYPES.containsKey(id("parry_spark")));
        assertInstanceOf(SimpleParticleType.class, LinggangoParticles.CHAOS_MOTE.get());
        // Each damage kind needs a status_spark_ particle named after its id and a STATUS_MOTE
        // entry. kind.id is the failure message, so a missing kind is named.
        for (DamageKind kind : DamageKind.all()) {
            assertTrue(ForgeRegistries.PARTICLE_TYPES.containsKey(id("status_spark_" + kind.id)), kind.id);
            assertTrue(LinggangoParticles.STATUS_MOTE.get(kind).isPresent(), kind.id);
        }
    }

    @Test
    void soundsCarryTheirOwnIds() {
        TestMod.start();
        // The value from m_11660_ on the registered sound is compared with id("land_50").
        assertEquals(id("land_50"), LinggangoSounds.LAND_50.get().m_11660_());
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id("crayfish_hurt")));
    }

    @Test
    void attributesAreRegisteredWithTheirDefaults() {
        TestMod.start();
        // roll_distance is fetched by id from the Forge registry and INVENTORY_ROWS through its
        // holder, so both lookup routes are checked.
        Attribute distance = ForgeRegistries.ATTRIBUTES.getValue(id("roll_distance"));
        assertEquals(3.0D, distance.m_22082_());
        assertEquals(6.0D, LinggangoAttributes.INVENTORY_ROWS.get().m_22082_());
    }

    @Test
    void enchantmentsEffectsAndEmeraldGearAreRegistered() {
        TestMod.start();
        assertInstanceOf(ArcaneRoundsEnchantment.class, ForgeRegistries.ENCHANTMENTS.getValue(id("arcane_rounds")));
        // The fire protection entry must be an ExtraProtectionEnchantment whose type field is
        // FIRE, since the cast would fail for another class.
        assertEquals(ExtraProtectionEnchantment.ProtectionType.FIRE,
                ((ExtraProtectionEnchantment) LinggangoEnchantments.EXTRA_FIRE_PROTECTION.get()).type);
        assertTrue(ForgeRegistries.ENCHANTMENTS.containsKey(id("spellstrike")));
        assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(id("well_fed")));
        assertTrue(FoodBuffs.EXQUISITELY_STUFFED.isPresent());
        assertTrue(ForgeRegistries.MOB_EFFECTS.containsKey(id("familiar_face")));
        // emerald_sword must be a SwordItem, and the emerald boots must be an ArmorItem whose slot
        // is FEET.
        assertInstanceOf(SwordItem.class, ForgeRegistries.ITEMS.getValue(id("emerald_sword")));
        assertEquals(EquipmentSlot.FEET, ((ArmorItem) EmeraldItems.BOOTS.get()).m_40402_());
    }

    @Test
    void blocksItemsAndLootModifiersAreRegistered() {
        TestMod.start();
        // skill_station must appear under the same id in both the block and item registries.
        assertTrue(ForgeRegistries.BLOCKS.containsKey(id("skill_station")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("skill_station")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("fading_shard_of_compressed_mana")));
        assertTrue(LinggangoItems.PURIFIED_SHARD.get().m_41472_());
        // Loot modifiers are checked as present holders, not by a registry lookup.
        assertTrue(com.wellevo.linggango.linggango_tweaks.loot.LinggangoLootModifiers.LEAF_STICK.isPresent());
        assertTrue(com.wellevo.linggango.linggango_tweaks.loot.LinggangoLootModifiers.TRIM_RAW.isPresent());
    }
}
