/*
 * Rewrites the per-cycle data figures drawn in the modeling screen's labels so they match the
 * tile's payout. The hostile model figure is replaced by SimModelingRules.hostileDataPerCycle, and
 * the extra model keeps its own value. Both figures are multiplied by the tier multiplier when a
 * stack module is fitted. Listing both method names lets the injection match whichever name the
 * label method carries.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.hnn;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.wellevo.linggango.linggango_tweaks.tweak.hnn.SimModelingRules;

import net.lmor.extrahnn.ExtraHostile;
import net.lmor.extrahnn.gui.SimulationModelingScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Shows the per-cycle data gain on the screen as the tile computes it, including the stack
 * upgrade's tier multiplier.
 */
@Mixin(value = SimulationModelingScreen.class)
public class SimModelingScreenMixin {

    @ModifyExpressionValue(method = {"m_280003_", "renderLabels"}, remap = false,
            at = @At(value = "INVOKE", target = "Ldev/shadowsoffire/hostilenetworks/data/CachedModel;getDataPerKill()I", remap = false))
    private int linggango$hostileDataPerCycle(int original) {
        // Discards the model's own per-kill value entirely, just as the tile's payout does for
        // hostile models.
        return SimModelingRules.hostileDataPerCycle() * linggango$tierMultiplier();
    }

    @ModifyExpressionValue(method = {"m_280003_", "renderLabels"}, remap = false,
            at = @At(value = "INVOKE", target = "Lnet/lmor/extrahnn/data/ExtraCachedModel;getDataPerKill()I", remap = false))
    private int linggango$extraDataPerCycle(int original) {
        // Keeps the extra model's own per-kill value and only scales it.
        return original * linggango$tierMultiplier();
    }

    /**
     * Only a stack module in menu slot 1 or 2 applies SimModelingRules.tierMultiplier, and the
     * first match wins. Otherwise the figure is left at times 1.
     */
    private int linggango$tierMultiplier() {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        for (int slot = 1; slot < 3; slot++) {
            if (screen.m_6262_().m_38853_(slot).m_7993_().m_41720_() == ExtraHostile.Items.UPGRADE_MODULE_STACK.get()) {
                return SimModelingRules.tierMultiplier();
            }
        }
        return 1;
    }
}
