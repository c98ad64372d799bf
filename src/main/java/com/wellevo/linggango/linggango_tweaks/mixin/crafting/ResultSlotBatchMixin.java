package com.wellevo.linggango.linggango_tweaks.mixin.crafting;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.wellevo.linggango.linggango_tweaks.crafting.CraftingBatch;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Wraps ResultSlot.onTake in a crafting batch, so the grid changes made while
 * taking a result lead to a single slotsChanged at the end.
 */
@Mixin(ResultSlot.class)
public abstract class ResultSlotBatchMixin {

	@Shadow
	@Final
	private CraftingContainer f_40162_;

	/**
	 * The whole method body runs inside the batch, so every grid change it makes is collapsed.
	 */
	@WrapMethod(method = "onTake")
	private void linggango$oneUpdatePerCraft(Player player, ItemStack stack, Operation<Void> original) {
		if (this.f_40162_ instanceof CraftingBatch batch) {
			batch.linggango$beginBatch();

			try {
				original.call(player, stack);
			} finally {
				batch.linggango$endBatch();
			}
		} else {
			original.call(player, stack);
		}
	}

}
