/*
 * Defines a smithing-table recipe that copies a gear item from slot 1 and adds stone bonuses to it
 * as NBT counters. An addition that accepts the somber stone adds one to SomberDamageBuff, and one
 * that accepts the smithing stone adds SMITHING_STEP to SmithingDurabilityBuff. Both counters
 * respect caps from TweaksConfig, where -1 means no cap. The matching check refuses a base item
 * whose counter has already reached its cap, and assembly clamps at the cap as well. The static
 * helpers turn the configured damage cap into a stone count and a stone count into a damage bonus,
 * and the nested Serializer reads recipes from JSON or the network.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple;

import com.google.gson.JsonObject;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.shrimple.item.ClawbladeItem;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

public class StoneSmithingRecipe implements SmithingRecipe {
    public static final String SOMBER_TAG = "SomberDamageBuff";
    public static final String SMITHING_TAG = "SmithingDurabilityBuff";
    private static final int SMITHING_STEP = 10;
    public static final double SOMBER_STEP = 0.5;

    /**
     * Maximum somber stones that can be applied, derived from the config
     * damage cap. -1 = unlimited.
     */
    public static int somberStoneLimit() {
        int cap = TweaksConfig.somberStoneCap();
        // The cap is a damage amount, and each stone adds SOMBER_STEP of damage; a cap of 5 allows
        // round(5 / 0.5) = 10 stones.
        return cap == -1 ? -1 : (int) Math.round(cap / SOMBER_STEP);
    }

    /** Damage bonus a weapon currently has from {@code stones} applied somber stones. */
    public static double somberBonus(int stones) {
        int limit = somberStoneLimit();
        // Stones above the limit add nothing. With a limit of 10, 12 stones give 10 * 0.5 = 5.0.
        return (limit == -1 ? stones : Math.min(stones, limit)) * SOMBER_STEP;
    }

    private final ResourceLocation id;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack resultTemplate;
    private final boolean somber;
    private final boolean smithing;

    public StoneSmithingRecipe(final ResourceLocation id, final Ingredient base, final Ingredient addition, final ItemStack resultTemplate) {
        this.id = id;
        this.base = base;
        this.addition = addition;
        this.resultTemplate = resultTemplate;
        // Both flags are worked out once from the addition ingredient; an ingredient that accepts
        // both stones sets both, and assembly then applies both bonuses.
        this.somber = addition.test(new ItemStack(ShrimpleItems.SOMBER_STONE.get()));
        this.smithing = addition.test(new ItemStack(ShrimpleItems.SMITHING_STONE.get()));
    }

    @Override
    public boolean m_5818_(final Container container, final Level level) {
        // Slot 1 holds the base and slot 2 the addition; slot 0 is not read.
        ItemStack base = container.m_8020_(1);
        ItemStack addition = container.m_8020_(2);
        if (base.m_41619_() || addition.m_41619_() || !isAllowedBase(base)) {
            return false;
        }

        CompoundTag tag = base.m_41783_();

        if (this.somber) {
            int limit = somberStoneLimit();
            // A missing tag counts as zero applied stones, so fresh items always pass this check
            // while the limit is above zero.
            if (limit != -1 && (tag == null ? 0 : tag.m_128451_(SOMBER_TAG)) >= limit) {
                return false;
            }
        }

        if (this.smithing) {
            int cap = TweaksConfig.smithingStoneCap();
            if (cap != -1 && (tag == null ? 0 : tag.m_128451_(SMITHING_TAG)) >= cap) {
                return false;
            }
        }

        // The recipe's own ingredient is checked last, after the cheaper base and cap checks.
        return this.addition.test(addition);
    }

    @Override
    public ItemStack m_5874_(final Container container, final RegistryAccess registryAccess) {
        // Works on a copy, so the base stack in the container is not changed here.
        ItemStack result = container.m_8020_(1).m_41777_();
        if (this.somber) {
            CompoundTag tag = result.m_41784_();
            int limit = somberStoneLimit();
            int value = tag.m_128451_(SOMBER_TAG) + 1;
            // The clamp matters when the cap is lowered after stones were applied; the counter is
            // then pulled down to the new limit.
            tag.m_128405_(SOMBER_TAG, limit == -1 ? value : Math.min(value, limit));
        }
        if (this.smithing) {
            CompoundTag tag = result.m_41784_();
            int cap = TweaksConfig.smithingStoneCap();
            int value = tag.m_128451_(SMITHING_TAG) + SMITHING_STEP;
            // Example with a cap of 25: successive results store 10, 20, then 25. After that,
            // matching fails because 25 has reached the cap.
            tag.m_128405_(SMITHING_TAG, cap == -1 ? value : Math.min(value, cap));
        }
        return result;
    }

    @Override
    public boolean m_8004_(final int width, final int height) {
        // Any grid with at least two slots is accepted.
        return width * height >= 2;
    }

    @Override
    public ItemStack m_8043_(final RegistryAccess registryAccess) {
        return this.resultTemplate.m_41777_();
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ShrimpleRecipes.STONE_SMITHING.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeType.f_44113_;
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    @Override
    public boolean m_266166_(final ItemStack patternStack) {
        // No stack is accepted as a template, so this recipe never takes an item in slot 0.
        return false;
    }

    @Override
    public boolean m_266343_(final ItemStack stack) {
        return isAllowedBase(stack);
    }

    @Override
    public boolean m_266253_(final ItemStack stack) {
        return this.addition.test(stack);
    }

    private static boolean isAllowedBase(final ItemStack stack) {
        // The blacklist tag is checked first, so it overrides both the whitelist tag and the
        // item-type checks below.
        if (stack.m_41619_() || stack.m_204117_(ShrimpleTags.SMITHING_BLACKLIST)) {
            return false;
        }

        final Item item = stack.m_41720_();
        return stack.m_204117_(ShrimpleTags.SMITHING_WHITELIST)
                || item instanceof TieredItem
                || item instanceof ShieldItem
                || item instanceof ProjectileWeaponItem
                || item instanceof ElytraItem
                || item instanceof TridentItem
                || item instanceof ClawbladeItem;
    }

    public static class Serializer implements RecipeSerializer<StoneSmithingRecipe> {
        @Override
        public StoneSmithingRecipe m_6729_(final ResourceLocation id, final JsonObject json) {
            // The JSON needs "base", "addition" and "result" objects; the result is only a
            // template used for display, since assembly copies the actual base.
            return new StoneSmithingRecipe(
                    id,
                    Ingredient.m_43917_(GsonHelper.m_13930_(json, "base")),
                    Ingredient.m_43917_(GsonHelper.m_13930_(json, "addition")),
                    ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"))
            );
        }

        @Override
        public StoneSmithingRecipe m_8005_(final ResourceLocation id, final FriendlyByteBuf buffer) {
            return new StoneSmithingRecipe(
                    id,
                    Ingredient.m_43940_(buffer),
                    Ingredient.m_43940_(buffer),
                    buffer.m_130267_()
            );
        }

        @Override
        public void m_6178_(final FriendlyByteBuf buffer, final StoneSmithingRecipe recipe) {
            // The write order here (base, addition, result) must match the read order in the
            // method above, or clients will decode the fields into the wrong places.
            recipe.base.m_43923_(buffer);
            recipe.addition.m_43923_(buffer);
            buffer.m_130055_(recipe.resultTemplate);
        }
    }
}
