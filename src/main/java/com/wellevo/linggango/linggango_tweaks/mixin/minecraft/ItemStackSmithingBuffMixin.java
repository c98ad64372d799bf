/*
 * Lets an int "SmithingDurabilityBuff" tag on a damageable stack soak up durability damage before
 * it counts. Each hit shrinks the stored buffer, and once the buffer is spent the tag is removed
 * and the rest of the damage passes through.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ItemStack.class)
public class ItemStackSmithingBuffMixin {

	@ModifyVariable(method = "hurt(ILnet/minecraft/util/RandomSource;Lnet/minecraft/server/level/ServerPlayer;)Z",
			at = @At("HEAD"), ordinal = 0, argsOnly = true)
	private int linggango$absorbWithSmithingBuff(int amount) {
		ItemStack stack = (ItemStack) (Object) this;
		if (amount <= 0 || !stack.m_41763_()) {
			return amount;
		}
		CompoundTag tag = stack.m_41783_();
		// Type 3 is the NBT int type, so values stored as other types are ignored.
		if (tag == null || !tag.m_128425_("SmithingDurabilityBuff", 3)) {
			return amount;
		}
		int buffer = tag.m_128451_("SmithingDurabilityBuff");
		if (buffer <= 0) {
			linggango$clearBuff(stack, tag);
			return amount;
		}
		// Example: buffer 5 and damage 3 leave 2 stored and 0 damage; damage 7 removes the tag and
		// passes 2; equal values remove it and pass 0.
		if (amount < buffer) {
			tag.m_128405_("SmithingDurabilityBuff", buffer - amount);
			return 0;
		}
		linggango$clearBuff(stack, tag);
		return amount - buffer;
	}

	private static void linggango$clearBuff(ItemStack stack, CompoundTag tag) {
		tag.m_128473_("SmithingDurabilityBuff");
		// An otherwise empty tag is dropped from the stack entirely.
		if (tag.m_128456_()) {
			stack.m_41751_(null);
		}
	}
}
