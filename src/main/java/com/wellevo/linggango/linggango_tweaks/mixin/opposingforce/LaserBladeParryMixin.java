package com.wellevo.linggango.linggango_tweaks.mixin.opposingforce;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gates the Laser Blade's use behind the {@code opposing_force:throwing} enchantment: without it
 * (or when the enchantment is not registered) the use is cancelled and the held stack returned.
 *
 * <p>Targets both the SRG name {@code m_7203_} and the plain name {@code use};
 * {@code require=1} fails if neither matches.</p>
 */
@Mixin(targets = "com.unusualmodding.opposing_force.items.LaserBladeItem", remap = false)
class LaserBladeParryMixin {
    /**
     * Cached after the first successful lookup; while it is unregistered the lookup runs again on
     * every use.
     */
    @Unique
    private static Enchantment linggango_tweaks$throwing;

    /**
     * Both names are listed so the injection matches whether or not the target jar uses SRG names.
     */
    @Inject(method = {"m_7203_", "use"}, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void linggango_tweaks$packParry(Level level, @NonNull Player player, InteractionHand hand,
                                            @NonNull CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        if (linggango_tweaks$throwing == null) {
            linggango_tweaks$throwing = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("opposing_force", "throwing"));
        }
        // m_21120_ gets the stack in the hand being used, which is the stack returned on cancel.
        final ItemStack stack = player.m_21120_(hand);

        // A missing enchantment blocks use entirely instead of allowing it; m_19098_ builds a pass
        // result holding the same stack.
        if (linggango_tweaks$throwing == null || stack.getEnchantmentLevel(linggango_tweaks$throwing) <= 0)
            cir.setReturnValue(InteractionResultHolder.m_19098_(stack));
    }
}
