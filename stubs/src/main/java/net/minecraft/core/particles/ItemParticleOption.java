// Stand-in for net.minecraft.core.particles.ItemParticleOption: only what this project calls.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

/**
 * Stores the type and stack, but has no getters for them, unlike Minecraft.
 */
public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        this.stack = stack;
    }
}
