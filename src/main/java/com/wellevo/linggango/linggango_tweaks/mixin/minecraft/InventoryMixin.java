/*
 * Adds 81 extra item slots to the player inventory and keeps them counted, saved and sent to the
 * client. The constructor hook appends the extra list as a further compartment, and
 * getContainerSize grows by 81 to cover it. save and load write and read these slots through
 * BigInventory slot tags. Adds with slot -1, and creative adds, spill leftovers into the unlocked
 * extra rows when the level's f_46443_ flag is false. Each tick for a server player compares 108
 * logical slots with a mirror and sends only changed ones; after 40 ticks it moves items out of
 * rows beyond BigInventory.rows.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.google.common.collect.ImmutableList;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.wellevo.linggango.linggango_tweaks.inventory.BigInventory;
import com.wellevo.linggango.linggango_tweaks.inventory.QuestBridge;
import com.wellevo.linggango.linggango_tweaks.inventory.RowInventory;

import java.util.List;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
public abstract class InventoryMixin implements RowInventory {

	@Shadow
	@Final
	public NonNullList<ItemStack> f_35974_;

	@Shadow
	@Final
	public NonNullList<ItemStack> f_35975_;

	@Shadow
	@Final
	public NonNullList<ItemStack> f_35976_;

	@Shadow
	public abstract ItemStack m_8020_(int slot);

	@Shadow
	public abstract void m_6836_(int slot, ItemStack stack);

	@Shadow
	@Final
	@Mutable
	private List<NonNullList<ItemStack>> f_35979_;

	@Shadow
	@Final
	public Player f_35978_;

	@Unique
	private NonNullList<ItemStack> lt$extra;

	/**
	 * Last stack sent for each logical slot 0-107; null makes the next tick resend everything.
	 */
	@Unique
	private NonNullList<ItemStack> lt$remote;

	/**
	 * Cleared at the start of each add call and set by lt$spill, so the return hook knows whether
	 * extra rows took items.
	 */
	@Unique
	private boolean lt$moved;

	/**
	 * Consecutive ticks on which locked rows held items; any tick without such items resets it to
	 * 0.
	 */
	@Unique
	private int lt$locked;

	@Inject(method = "<init>", at = @At("RETURN"))
	private void lt$init(Player player, CallbackInfo ci) {
		this.lt$extra = NonNullList.m_122780_(81, ItemStack.f_41583_);
		// The compartments list is reassigned (hence @Mutable) so code walking compartments also
		// reaches the extra slots.
		this.f_35979_ = ImmutableList.of(this.f_35974_, this.f_35975_, this.f_35976_, this.lt$extra);
	}

	@ModifyReturnValue(method = "getContainerSize", at = @At("RETURN"))
	private int lt$size(int size) {
		return size + 81;
	}

	@Inject(method = "isEmpty", at = @At("RETURN"), cancellable = true)
	private void lt$isEmpty(CallbackInfoReturnable<Boolean> cir) {
		// Only a true result needs checking; a non-empty inventory stays false.
		if (!cir.getReturnValueZ()) {
			return;
		}
		for (ItemStack stack : this.lt$extra) {
			if (!stack.m_41619_()) {
				cir.setReturnValue(false);
				return;
			}
		}
	}

	@Inject(method = "save", at = @At("RETURN"))
	private void lt$save(ListTag list, CallbackInfoReturnable<ListTag> cir) {
		for (int i = 0; i < 81; i++) {
			ItemStack stack = this.lt$extra.get(i);
			if (stack.m_41619_()) {
				continue;
			}
			CompoundTag tag = new CompoundTag();
			// The byte comes from BigInventory.slotTag; load masks it with 255 and maps it back
			// through BigInventory.extraIndex, dropping entries outside 0-80.
			tag.m_128344_("Slot", (byte) BigInventory.slotTag(i));
			list.add(stack.m_41739_(tag));
		}
	}

	@Inject(method = "load", at = @At("TAIL"))
	private void lt$load(ListTag list, CallbackInfo ci) {
		// Emptied first so slots absent from the saved list do not keep stale stacks.
		this.lt$extra.clear();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag tag = list.m_128728_(i);
			int slot = BigInventory.extraIndex(tag.m_128445_("Slot") & 255);
			if (slot >= 0 && slot < 81) {
				this.lt$extra.set(slot, ItemStack.m_41712_(tag));
			}
		}
	}

	@Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"))
	private void lt$reset(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
		this.lt$moved = false;
	}

	@Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("RETURN"), cancellable = true)
	private void lt$overflow(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
		// Only slot -1 adds where f_46443_ is false; the return value changes only if items moved,
		// becoming true when nothing is left.
		if (slot == -1 && !this.f_35978_.m_9236_().f_46443_) {
			if (!stack.m_41619_()) {
				this.lt$spill(stack);
			}
			if (this.lt$moved) {
				cir.setReturnValue(stack.m_41619_());
			}
		}
	}

	@Redirect(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At(value = "FIELD",
			target = "Lnet/minecraft/world/entity/player/Abilities;instabuild:Z"))
	private boolean lt$creativeOverflow(Abilities abilities, int slot, ItemStack stack) {
		// Where f_46443_ is set, the original field value is kept; otherwise a creative add spills
		// into the extra rows and the read always yields false.
		if (this.f_35978_.m_9236_().f_46443_) {
			return abilities.f_35937_;
		}
		if (abilities.f_35937_) {
			this.lt$spill(stack);
		}
		return false;
	}

	@Unique
	private boolean lt$spill(ItemStack stack) {
		Inventory inv = (Inventory) (Object) this;
		// The limit is rows times 9 unlocked extra slots, e.g. 2 rows give 18; 0 and 27 are passed
		// as given.
		boolean moved = BigInventory.spill(inv, BigInventory.rows(inv) * 9, stack,
				0, 27);
		this.lt$moved |= moved;
		return moved;
	}

	@Inject(method = "tick", at = @At("HEAD"))
	private void lt$mirror(CallbackInfo ci) {
		// Only server players are mirrored.
		if (!(this.f_35978_ instanceof ServerPlayer server)) {
			return;
		}
		// Send changed slots to the client; a null mirror forces a full resync
		boolean all = this.lt$remote == null;
		if (all) {
			this.lt$remote = NonNullList.m_122780_(108, ItemStack.f_41583_);
		}
		Inventory inv = (Inventory) (Object) this;
		int unlocked = BigInventory.rows(inv) * 9;
		boolean locked = false;
		ItemStack gained = ItemStack.f_41583_;
		for (int l = 0; l < 108; l++) {
			// The mapped container slot is used both to read the stack and as the slot id in the
			// packet for container -2.
			int c = BigInventory.container(l);
			ItemStack stack = this.m_8020_(c);
			// Example: 3 rows give unlocked 27, so a stack at any logical index 27-107 marks
			// locked.
			locked |= l >= unlocked && !stack.m_41619_();
			if (all || !ItemStack.m_41728_(stack, this.lt$remote.get(l))) {
				// A copy is stored so later changes to the live stack show up in the next tick's
				// m_41728_ comparison.
				ItemStack copy = stack.m_41777_();
				this.lt$remote.set(l, copy);
				server.f_8906_.m_9829_((Packet) new ClientboundContainerSetSlotPacket(
						-2, 0, c, copy));
				// Triggers fire for each changed non-empty stack at container 41 or above; only
				// the last such stack is passed to QuestBridge after the loop.
				if (c >= 41 && !copy.m_41619_()) {
					CriteriaTriggers.f_10571_.m_43149_(server, inv, copy);
					gained = copy;
				}
			}
		}
		if (!gained.m_41619_()) {
			QuestBridge.extraChanged(server, gained);
		}

		// Items left in locked rows are moved out after 40 ticks
		if (!locked) {
			this.lt$locked = 0;
			return;
		}
		if (++this.lt$locked < 40) {
			return;
		}
		// After 40 ticks every non-empty locked slot is emptied, and its stack is spilled into
		// unlocked extra slots.
		for (int l = unlocked; l < 108; l++) {
			int c = BigInventory.container(l);
			ItemStack stack = this.m_8020_(c);
			if (!stack.m_41619_()) {
				this.m_6836_(c, ItemStack.f_41583_);
				BigInventory.spill(inv, unlocked, stack, 0, 0);
				// Whatever spill could not place goes to m_36176_ with false.
				if (!stack.m_41619_()) {
					this.f_35978_.m_36176_(stack, false);
				}
			}
		}
	}

	@Override
	public void lt$resync() {
		// Clearing the mirror makes the next tick resend all 108 slots.
		this.lt$remote = null;
	}

	@Override
	public NonNullList<ItemStack> lt$extra() {
		return this.lt$extra;
	}
}
