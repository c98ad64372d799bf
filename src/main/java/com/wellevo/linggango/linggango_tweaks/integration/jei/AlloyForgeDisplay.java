package com.wellevo.linggango.linggango_tweaks.integration.jei;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Plain data view of one Alloy Forgery recipe, pre-flattened for JEI: inputs already expanded to
 * their representative stacks with quantities applied, and the base output resolved. {@code minForgeTier}
 * is a plain int; override tiers are kept as untyped objects.
 */
public record AlloyForgeDisplay(
        List<List<ItemStack>> inputs,
        ItemStack baseOutput,
        int fuelPerTick,
        int minForgeTier,
        List<ItemStack> overrideOutputs,
        List<Object> overrideTiers) {
}
