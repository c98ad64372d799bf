/*
 * Exposes Mob's getEquipmentDropChance through an invoker interface, so other code can cast a Mob
 * to it and call it.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Mob.class)
public interface MobDropChanceAccessor {

	@Invoker("getEquipmentDropChance")
	float linggango$getEquipmentDropChance(EquipmentSlot slot);
}
