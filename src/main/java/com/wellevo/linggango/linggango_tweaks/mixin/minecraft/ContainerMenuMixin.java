package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.inventory.BigInventory;
import com.wellevo.linggango.linggango_tweaks.inventory.ScrollMenu;

import net.minecraft.core.NonNullList;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerMenu.class)
public abstract class ContainerMenuMixin implements ScrollMenu {

	@Shadow @Final public NonNullList<Slot> f_38839_;
	@Shadow @Final private NonNullList<ItemStack> f_38841_; // lastSlots
	@Shadow @Final private NonNullList<ItemStack> f_150394_; // remoteSlots

	@Unique private int[] lt$window; // menu slot indices of the paged window; null until first scan, empty when there is none
	@Unique private int lt$scanned;  // slots.size() at last scan — rescan when the slot list changes
	@Unique private int lt$row;      // topmost shown row

	@Override
	public int[] lt$window() {
		// The window is recomputed whenever the slot count changes, for example when slots are
		// added after construction.
		if (lt$window == null || lt$scanned != f_38839_.size()) {
			lt$scanned = f_38839_.size();
			lt$window = BigInventory.window(f_38839_);
			// Row is derived from the first window slot's linear index; for example, linear 27
			// gives row 3.
			lt$row = lt$window.length == 0 ? 0 : BigInventory.linear(f_38839_.get(lt$window[0]).getSlotIndex()) / 9;
		}
		return lt$window.length == 0 ? null : lt$window;
	}

	@Override public int lt$row() { return lt$row; }

	@Override
	public boolean lt$scroll(int row) {
		int[] window = lt$window();
		if (window == null) return false;
		// Clamped so the three shown rows stay inside the inventory; for example, 10 rows allow
		// rows 0 to 7.
		row = Mth.m_14045_(row, 0, BigInventory.rows((Inventory) f_38839_.get(window[0]).f_40218_) - 3);
		if (row == lt$row) return false;
		lt$row = row;
		for (int k = 0; k < 27; k++) {
			Slot slot = f_38839_.get(window[k]);
			slot.f_40217_ = BigInventory.container(row * 9 + k);
			ItemStack now = slot.m_7993_().m_41777_(); // copy of the newly mapped stack, so later changes are detected
			// Both tracking lists get the new stack, so the change of mapping is not sent as a
			// slot update.
			f_38841_.set(window[k], now);
			f_150394_.set(window[k], now);
		}
		return true;
	}

	/** When a slot of the paged window lies in the move's target range, on the server let
	 * {@link BigInventory#spill} put the stack into the inventory outside the shown rows. */
	@Inject(method = "moveItemStackTo", at = @At(value = "RETURN"), cancellable = true)
	private void lt$spill(ItemStack stack, int from, int to, boolean reverse, CallbackInfoReturnable<Boolean> cir) {
		if (stack.m_41619_()) return;
		int[] window = lt$window();
		if (window == null) return;
		// Runs only when some window slot lies in [from, to); otherwise the vanilla result stays.
		for (int i : window) if (i < from || i >= to) continue; else {
			Inventory inv = (Inventory) f_38839_.get(window[0]).f_40218_;
			// Only on the server; if spill fails, the vanilla result is left unchanged.
			if (inv.f_35978_.m_9236_().f_46443_ || !BigInventory.spill(inv, BigInventory.rows(inv) * 9, stack, lt$row * 9, lt$row * 9 + 27)) return;
			cir.setReturnValue(true);
			return;
		}
	}

	/** Sends remote updates for paged window slots as player-inventory slot packets, addressed by the
	 * slot's container index. */
	@WrapOperation(method = "synchronizeSlotToRemote", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/world/inventory/ContainerSynchronizer;sendSlotChange(Lnet/minecraft/world/inventory/AbstractContainerMenu;ILnet/minecraft/world/item/ItemStack;)V"))
	private void lt$sendByContainerSlot(ContainerSynchronizer synchronizer, AbstractContainerMenu menu, int index, ItemStack stack, Operation<Void> original) {
		int[] window = lt$window();
		Slot slot = f_38839_.get(index);
		// Only window slots of a player inventory whose own menu is this one are rerouted;
		// everything else follows vanilla.
		if (window == null || !BigInventory.inWindow(window, index) || !(slot.f_40218_ instanceof Inventory inv)
				|| !(inv.f_35978_ instanceof ServerPlayer player) || player.f_36096_ != menu && player.f_36095_ != menu) {
			original.call(synchronizer, menu, index, stack);
			return;
		}
		// container id -2 addresses the player inventory by its own slot index
		player.f_8906_.m_9829_(new ClientboundContainerSetSlotPacket(-2, 0, slot.m_150661_(), stack));
	}

	// On the client, slot updates from setItem and initializeContents must not overwrite
	// the paged window slots.
	@WrapWithCondition(method = {"setItem(IILnet/minecraft/world/item/ItemStack;)V", "initializeContents"},
			at = @At(value = "INVOKE", target = "Lnet/minecraft/world/inventory/Slot;set(Lnet/minecraft/world/item/ItemStack;)V"))
	private boolean lt$keepPagedSlots(Slot slot, ItemStack stack) {
		// Server-side and non-inventory slots always update normally.
		if (!(slot.f_40218_ instanceof Inventory inv) || !inv.f_35978_.m_9236_().f_46443_) return true;
		int[] window = lt$window(); // null when there is no paged window
		return window == null || !BigInventory.inWindow(window, slot.f_40219_);
	}
}
