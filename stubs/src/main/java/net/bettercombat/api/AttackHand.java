// Stand-in for net.bettercombat.api.AttackHand: only what this project calls.
package net.bettercombat.api;

import net.minecraft.world.item.ItemStack;

public record AttackHand(WeaponAttributes.Attack attack, boolean isOffHand, WeaponAttributes attributes,
        double upswingRate, ItemStack itemStack) {
}
