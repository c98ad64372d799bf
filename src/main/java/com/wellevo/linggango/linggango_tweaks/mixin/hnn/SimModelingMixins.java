/*
 * Two mixins rework the simulation modeling machine around a per-model data ceiling, with
 * SimModelingRules supplying the ceilings, per-cycle gains, multipliers and costs. The tile mixin
 * stops the server tick while the slot-0 model is at its ceiling, and it replaces the original
 * result payout with a capped, multiplied gain. It also reprices energyCost after checkUpgrade has
 * run. The handler mixin lets slot 0 be taken out once its model has reached the ceiling. The tile
 * hooks share the tile's own shadowed fields, and the pricing hook depends on running after
 * checkUpgrade.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.hnn;

import com.wellevo.linggango.linggango_tweaks.tweak.hnn.SimModelingRules;

import dev.shadowsoffire.hostilenetworks.data.CachedModel;
import dev.shadowsoffire.hostilenetworks.item.DataModelItem;
import dev.shadowsoffire.placebo.cap.InternalItemHandler;

import net.lmor.extrahnn.ExtraHostile;
import net.lmor.extrahnn.ExtraHostileConfig;
import net.lmor.extrahnn.data.ExtraCachedModel;
import net.lmor.extrahnn.item.ExtraDataModelItem;
import net.lmor.extrahnn.tile.SimulationModelingTileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Holds the two mixins as nested classes and has no state of its own.
 */
public class SimModelingMixins {

    /**
     * A model at its data ceiling halts the machine; otherwise each run's gain is scaled by the
     * upgrade multiplier and capped at the ceiling.
     */
    @Mixin(value = SimulationModelingTileEntity.class, remap = false)
    public static abstract class TileMixin {

        /**
         * Shadowed tile fields: startCraft and runtime are reset when the machine halts,
         * energyCost is overwritten by the pricing hook, and the two upgrade flags feed
         * SimModelingRules.multiplier in both payout and pricing.
         */
        @Shadow
        private boolean startCraft;
        @Shadow
        protected int runtime;
        @Shadow
        private int energyCost;
        @Shadow
        private boolean upgradeModuleStack;
        @Shadow
        private boolean upgradeDataKill;

        /**
         * Slot 0 of this inventory holds the model being simulated, and slots 1 and 2 are the ones
         * scanned for upgrades.
         */
        @Shadow
        public abstract SimulationModelingTileEntity.SimulatorModelingItemHandler getInventory();

        @Inject(method = "serverTick", at = @At("HEAD"), cancellable = true)
        private void linggango$stopAtCeiling(Level level, BlockPos pos, BlockState state, CallbackInfo ci) {
            // Runs before any of the tick body. Clearing startCraft and zeroing runtime means a
            // swapped-in model starts a fresh run, and cancelling skips the rest of the tick while
            // the ceiling holds.
            if (SimModelingRules.atCeiling(getInventory().getStackInSlot(0))) {
                startCraft = false;
                runtime = 0;
                ci.cancel();
            }
        }

        @Inject(method = "result", at = @At("HEAD"), cancellable = true)
        private void linggango$cappedPayout(CallbackInfo ci) {
            // The original result is always cancelled, so this method alone decides the payout. An
            // invalid model, a model already at its ceiling, or any other item returns without
            // changing anything.
            ci.cancel();
            ItemStack input = getInventory().getStackInSlot(0);
            int multiplier = SimModelingRules.multiplier(upgradeDataKill, upgradeModuleStack);
            // Hostile models gain a rule-defined amount per cycle rather than their own per-kill
            // value. For example, 10 per cycle times a multiplier of 4 on a model holding 1180 of
            // a 1200 ceiling gives min(1220, 1200) = 1200.
            if (input.m_41720_() instanceof DataModelItem) {
                CachedModel model = new CachedModel(input, 0);
                if (!model.isValid()) return;
                int ceiling = SimModelingRules.hostileCeiling(model);
                if (model.getData() >= ceiling) return;
                int gained = SimModelingRules.hostileDataPerCycle() * multiplier;
                model.setData(Math.min(model.getData() + gained, ceiling));
                // The iteration count rises by one only when data was actually added, because the
                // earlier returns skip this line.
                DataModelItem.setIters(input, DataModelItem.getIters(input) + 1);
            } else if (input.m_41720_() instanceof ExtraDataModelItem) {
                ExtraCachedModel model = new ExtraCachedModel(input, 0);
                if (!model.isValid()) return;
                int ceiling = SimModelingRules.extraCeiling();
                if (model.getData() >= ceiling) return;
                int gained = model.getDataPerKill() * multiplier;
                model.setData(Math.min(model.getData() + gained, ceiling));
                ExtraDataModelItem.setIters(input, ExtraDataModelItem.getIters(input) + 1);
            } else {
                return;
            }
            ((BlockEntity) (Object) this).m_6596_();
        }

        /**
         * Prices each run by the model's sim cost times the per-point energy and the upgrade
         * multiplier, clamped to the simulation power cap.
         */
        @Inject(method = "checkUpgrade", at = @At("TAIL"))
        private void linggango$priceBySimCost(CallbackInfo ci) {
            // Injected at TAIL so this value replaces whatever checkUpgrade computed. A
            // non-positive per-point energy or sim cost returns early and leaves the original
            // energyCost in place.
            int perPoint = SimModelingRules.energyPerSimCost();
            if (perPoint <= 0) return;
            int simCost = SimModelingRules.simCost(this.getInventory().getStackInSlot(0));
            if (simCost <= 0) return;
            // The product is built in long so it cannot overflow before clamping. For example, sim
            // cost 50 times 20 per point times multiplier 2 gives 2000, which a speed factor of 3
            // raises to 6000.
            long cost = (long) simCost * perPoint
                    * SimModelingRules.multiplier(this.upgradeDataKill, this.upgradeModuleStack);
            // A speed upgrade scales the cost by the configured speed energy factor.
            if (linggango$hasSpeedUpgrade()) cost *= ExtraHostileConfig.upgradeSpeedEnergy;
            // The cost is raised to at least 1 and then limited to the simulation power cap, so
            // the stored cost never exceeds the cap.
            this.energyCost = (int) Math.min(ExtraHostileConfig.simulationModelingPowerCap,
                    Math.max(1, cost));
        }

        /**
         * Checks only slots 1 and 2, and returns true at the first speed upgrade found.
         */
        private boolean linggango$hasSpeedUpgrade() {
            SimulationModelingTileEntity.SimulatorModelingItemHandler handler = this.getInventory();
            for (int slot = 1; slot < 3; slot++) {
                if (handler.getStackInSlot(slot).m_41720_() == ExtraHostile.Items.UPGRADE_SPEED.get())
                    return true;
            }
            return false;
        }
    }

    /** Lets a model at its data ceiling be taken out of the input slot. */
    @Mixin(value = SimulationModelingTileEntity.SimulatorModelingItemHandler.class, remap = false)
    public static abstract class HandlerMixin {
        /**
         * Applies only to slot 0. For a model at its ceiling it returns the result of
         * extractItemInternal directly, so the handler's own extractItem body is skipped. Every
         * other case falls through to the original method.
         */
        @Inject(method = "extractItem", at = @At("HEAD"), cancellable = true)
        private void linggango$releaseAtCeiling(int slot, int amount, boolean simulate,
                                                CallbackInfoReturnable<ItemStack> cir) {
            if (slot != 0) return;
            // The cast relies on the handler being an InternalItemHandler at runtime.
            InternalItemHandler self = (InternalItemHandler) (Object) this;
            if (SimModelingRules.atCeiling(self.getStackInSlot(0))) {
                cir.setReturnValue(self.extractItemInternal(slot, amount, simulate));
            }
        }
    }
}
