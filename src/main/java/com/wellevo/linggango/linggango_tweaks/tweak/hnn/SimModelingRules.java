package com.wellevo.linggango.linggango_tweaks.tweak.hnn;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import dev.shadowsoffire.hostilenetworks.data.CachedModel;
import dev.shadowsoffire.hostilenetworks.data.ModelTier;
import dev.shadowsoffire.hostilenetworks.item.DataModelItem;

import net.lmor.extrahnn.ExtraHostileConfig;
import net.lmor.extrahnn.data.ExtraCachedModel;
import net.lmor.extrahnn.data.ExtraModelTier;
import net.lmor.extrahnn.item.ExtraDataModelItem;
import net.minecraft.world.item.ItemStack;

/**
 * The cost rules of sim modeling: how much data one cycle yields, what a cycle
 * costs in energy per sim cost, the upgrade multipliers, and the learning
 * ceilings past which a model is finished.
 */
public final class SimModelingRules {

    private SimModelingRules() {}

    /** True when the model in the stack has learned all it can from simulation. */
    public static boolean atCeiling(ItemStack stack) {
        if (stack.m_41720_() instanceof DataModelItem) {
            CachedModel model = new CachedModel(stack, 0);
            // A model whose stack does not form a valid model counts as finished, so it is not
            // simulated further.
            return !model.isValid() || model.getData() >= hostileCeiling(model);
        }
        if (stack.m_41720_() instanceof ExtraDataModelItem) {
            ExtraCachedModel model = new ExtraCachedModel(stack, 0);
            return !model.isValid() || model.getData() >= extraCeiling();
        }
        return false;
    }

    /** The hostile model's data ceiling at the configured tier. */
    public static int hostileCeiling(CachedModel model) {
        return model.getModel().getTierData(hostileTier());
    }

    public static int extraCeiling() {
        return extraTier().data().requiredData();
    }

    public static int hostileDataPerCycle() {
        return TweaksConfig.SIM_MODELING_DATA_PER_CYCLE.get();
    }

    public static int energyPerSimCost() {
        return TweaksConfig.SIM_MODELING_ENERGY_PER_SIM_COST.get();
    }

    public static int tierMultiplier() {
        // The multiplier is clamped to at least 1, so a config value of zero or less never removes
        // data gain.
        return Math.max(1, TweaksConfig.SIM_MODELING_TIER_UPGRADE_MULT.get());
    }

    /** The combined multiplier of the active upgrades. */
    public static int multiplier(boolean dataUpgrade, boolean tierUpgrade) {
        int multiplier = 1;
        if (dataUpgrade) {
            // The extra config value gets the same floor of 1. Example: data upgrade 3 and tier
            // upgrade 2 multiply to 6.
            multiplier *= Math.max(1, ExtraHostileConfig.upgradeDataKill);
        }
        if (tierUpgrade) {
            multiplier *= tierMultiplier();
        }
        return multiplier;
    }

    public static int simCost(ItemStack stack) {
        if (stack.m_41720_() instanceof DataModelItem) {
            CachedModel model = new CachedModel(stack, 0);
            // An invalid model costs 0. For extra models, the cost is taken as is, with no
            // validity check.
            return model.isValid() ? model.getModel().simCost() : 0;
        }
        if (stack.m_41720_() instanceof ExtraDataModelItem) {
            return new ExtraCachedModel(stack, 0).simCost();
        }
        return 0;
    }

    private static ModelTier hostileTier() {
        String configured = TweaksConfig.SIM_MODELING_HNN_CEILING.get().trim();
        for (ModelTier tier : ModelTier.values()) {
            if (tier.name().equalsIgnoreCase(configured)) {
                return tier;
            }
        }
        // A config value that matches no tier name, ignoring case, falls back to SUPERIOR.
        return ModelTier.SUPERIOR;
    }

    private static ExtraModelTier extraTier() {
        String configured = TweaksConfig.SIM_MODELING_EXTRA_CEILING.get().trim();
        for (ExtraModelTier tier : ExtraModelTier.values()) {
            if (tier.name().equalsIgnoreCase(configured)) {
                return tier;
            }
        }
        // An unmatched extra tier name falls back to SYNTHETIC.
        return ExtraModelTier.SYNTHETIC;
    }
}
