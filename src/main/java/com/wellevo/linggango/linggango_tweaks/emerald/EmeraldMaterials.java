/*
 * Defines the emerald tool tier and the single-constant emerald armour material, both repaired
 * with any item in the repairs_emerald_equipment item tag. The repair ingredient is built through
 * a supplier, so the tag is read only when repair is queried, not when the class loads.
 */
package com.wellevo.linggango.linggango_tweaks.emerald;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;

/** Tool tier and armour material of the emerald set. */
public final class EmeraldMaterials {

    public static final TagKey<Item> REPAIR_TAG = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "repairs_emerald_equipment"));

    /**
     * Creates a fresh Ingredient from the tag on each call; the tier and the armour material both
     * use this same supplier.
     */
    private static final Supplier<Ingredient> REPAIR = () -> Ingredient.m_204132_(REPAIR_TAG);

    /**
     * ForgeTier takes level, durability, mining speed, attack damage bonus and enchantment value,
     * then a block tag and the repair supplier.
     */
    public static final Tier TOOL = new ForgeTier(2, 750, 7.0F, 2.5F, 18,
            BlockTags.f_144285_, REPAIR);

    public enum Armor implements ArmorMaterial {
        EMERALD;

        /**
         * Both arrays are indexed by the slot index that the armour type's equipment slot reports,
         * so each of the four pieces reads its own entry.
         */
        private static final int[] DEFENSE_PER_SLOT = {2, 5, 7, 3};
        private static final int[] DURABILITY_PER_SLOT = {13, 15, 16, 11};
        private static final int DURABILITY_MULTIPLIER = 24;

        @Override
        public int m_266425_(ArmorItem.Type slot) {
            // Durability is the slot's base value times 24: the entry 16 gives 16 * 24 = 384.
            return DURABILITY_PER_SLOT[slot.m_266308_().m_20749_()] * DURABILITY_MULTIPLIER;
        }

        @Override
        public int m_7366_(ArmorItem.Type slot) {
            return DEFENSE_PER_SLOT[slot.m_266308_().m_20749_()];
        }

        @Override
        public int m_6646_() {
            return 22;
        }

        @Override
        public SoundEvent m_7344_() {
            return SoundEvents.f_11677_;
        }

        @Override
        public Ingredient m_6230_() {
            return REPAIR.get();
        }

        @Override
        public String m_6082_() {
            return "linggango_tweaks:emerald";
        }

        @Override
        public float m_6651_() {
            return 1.0F;
        }

        @Override
        public float m_6649_() {
            return 0.0F;
        }
    }

    private EmeraldMaterials() {
    }
}
