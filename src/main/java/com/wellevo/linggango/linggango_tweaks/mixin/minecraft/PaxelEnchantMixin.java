package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets paxel tools accept {@link EnchantmentCategory#DIGGER} enchantments. A paxel is a
 * {@link TieredItem} that is not a {@link DiggerItem}, so the vanilla category check would
 * reject it; here it is recognised by a registry path ending in {@code _paxel}.
 */
@Mixin(Enchantment.class)
public class PaxelEnchantMixin
{
    /** General applicability check (anvil and similar paths). */
    @Inject(method = "canEnchant", at = @At("HEAD"), cancellable = true)
    private void linggango_tweaks$paxelDigger(ItemStack stack, @NonNull CallbackInfoReturnable<Boolean> cir)
    {
        // Only forces true; a non-paxel stack falls through to the vanilla check unchanged, so
        // this can widen but never narrow what an enchantment accepts.
        if (linggango_tweaks$diggerPaxel(stack))
            cir.setReturnValue(true);
    }

    /**
     * Enchanting-table check. {@code canApplyAtEnchantingTable} is a Forge method, so the
     * target is not remapped.
     */
    @Inject(method = "canApplyAtEnchantingTable", at = @At("HEAD"), cancellable = true, remap = false)
    private void linggango_tweaks$paxelDiggerTable(ItemStack stack, @NonNull CallbackInfoReturnable<Boolean> cir)
    {
        // m_6592_ is checked first so an enchantment that the table excludes stays excluded even
        // for paxels; the paxel test alone would override that.
        if (((Enchantment) (Object) this).m_6592_() && linggango_tweaks$diggerPaxel(stack))
            cir.setReturnValue(true);
    }

    /** True when this enchantment is {@code DIGGER} and the stack is a paxel. */
    @Unique
    private boolean linggango_tweaks$diggerPaxel(ItemStack stack)
    {
        // f_44672_ is the enchantment's category; anything other than DIGGER keeps its normal item
        // rules.
        if (((Enchantment) (Object) this).f_44672_ != EnchantmentCategory.DIGGER)
            return false;

        final var item = stack.m_41720_();

        // DiggerItem already passes the DIGGER check, so only non-digger tiered items need the
        // name test.
        if (item instanceof TieredItem && !(item instanceof DiggerItem)) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            // An unregistered item has no key; treat it as not a paxel rather than failing.
            return id != null && id.m_135815_().endsWith("_paxel");
        }
        return false;
    }
}
