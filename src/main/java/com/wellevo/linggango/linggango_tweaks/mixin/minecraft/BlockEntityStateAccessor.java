package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads {@link BlockEntity}'s cached {@code blockState} field directly,
 * without going through {@code getBlockState()}.
 */
@Mixin(BlockEntity.class)
public interface BlockEntityStateAccessor {

	/**
	 * Reads the field as cached, so an overridden getBlockState() with a fetch or side effects is
	 * never triggered.
	 */
	@Accessor("blockState")
	BlockState linggango$getBlockState();
}
