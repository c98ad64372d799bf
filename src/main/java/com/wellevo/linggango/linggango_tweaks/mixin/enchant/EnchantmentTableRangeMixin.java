package com.wellevo.linggango.linggango_tweaks.mixin.enchant;

import com.wellevo.linggango.linggango_tweaks.enchant.BookshelfRange;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EnchantmentTableBlock;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// The enchanting table reads its bookshelf positions from a static list.
// Swap in the wider ring once class initialization has finished.
@Mixin(EnchantmentTableBlock.class)
public abstract class EnchantmentTableRangeMixin {

	@Shadow
	@Mutable
	@Final
	public static List<BlockPos> f_207902_;

	/**
	 * Injecting at TAIL runs after vanilla has filled the field, so the vanilla value cannot
	 * overwrite the assignment below.
	 */
	@Inject(method = "<clinit>", at = @At("TAIL"))
	private static void linggango$widerOffsets(CallbackInfo ci) {
		f_207902_ = BookshelfRange.OFFSETS;
	}

	// Count any block reporting nonzero enchant power, so modded shelves
	// qualify as well.
	@Inject(method = "isValidBookShelf", at = @At("HEAD"), cancellable = true)
	private static void linggango$nothingBlocks(Level level, BlockPos table, BlockPos offset, CallbackInfoReturnable<Boolean> cir) {
		BlockPos pos = table.m_121955_(offset);
		// Setting a return value at HEAD replaces the vanilla check outright, so only this bonus
		// is tested; a negative bonus also counts as a shelf.
		cir.setReturnValue(level.m_8055_(pos).getEnchantPowerBonus(level, pos) != 0.0F);
	}

}
