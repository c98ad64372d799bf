package com.wellevo.linggango.linggango_tweaks.mixin.crafting;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.crafting.CraftingBatch;
import com.wellevo.linggango.linggango_tweaks.crafting.RecipeLookup;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * While a batch is open, the menu's slotsChanged notifications from setItem
 * and removeItem are deferred and collapsed into a single notification when
 * the outermost batch ends.
 */
@Mixin(TransientCraftingContainer.class)
public abstract class CraftingContainerBatchMixin implements CraftingBatch {

	@Shadow
	@Final
	private AbstractContainerMenu f_286998_;

	/**
	 * Count of open nested batches; zero means notifications pass straight through.
	 */
	@Unique
	private int linggango$batchDepth;

	/**
	 * Set when a notification was swallowed during a batch, so the final flush fires only if
	 * something changed.
	 */
	@Unique
	private boolean linggango$batchDirty;

	/**
	 * Require 2 fails loading unless both setItem and removeItem are wrapped.
	 */
	@WrapOperation(
			method = {"setItem", "removeItem"},
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/inventory/AbstractContainerMenu;"
							+ "slotsChanged(Lnet/minecraft/world/Container;)V"
			),
			require = 2
	)
	private void linggango$deferSlotsChanged(AbstractContainerMenu target, Container container, Operation<Void> original) {
		if (linggango$batchDepth > 0) {
			linggango$batchDirty = true;
		} else {
			original.call(target, container);
		}
	}

	/**
	 * When the recipe lookup is disabled, begin is a no-op and end then sees depth zero, so every
	 * notification goes out immediately.
	 */
	@Override
	public void linggango$beginBatch() {
		// A new batch only starts while the recipe lookup is enabled; once a
		// batch is open, nested begins are always counted.
		if (linggango$batchDepth > 0 || RecipeLookup.enabled()) {
			linggango$batchDepth++;
		}
	}

	@Override
	public void linggango$endBatch() {
		// An end without a matching begin returns at depth zero and never underflows; only the end
		// that brings depth to zero flushes.
		if (linggango$batchDepth == 0 || --linggango$batchDepth > 0) return;

		if (linggango$batchDirty) {
			// The flag is cleared before notifying, so a change made during the notification is
			// not lost as a stale flag.
			linggango$batchDirty = false;
			f_286998_.m_6199_((Container) this);
		}
	}

}
