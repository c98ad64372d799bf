package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.ItemLookups;

import net.minecraft.world.item.Item;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Applies the max damage override from {@link ItemLookups} to every item;
 * a negative override keeps the original value.
 */
@Mixin(Item.class)
public class DurabilityTweaks {
    
    /**
     * The override is looked up on every getMaxDamage call rather than cached.
     */
    @ModifyReturnValue(method = "getMaxDamage", at = @At("RETURN"))
    private int linggango$modifyItemDurability(int original) {
        // A negative result means no override, so 0 is still applied as a real maximum damage.
        int override = ItemLookups.maxDamage((Item) (Object) this);
        return override < 0 ? original : override;
    }
    
}
