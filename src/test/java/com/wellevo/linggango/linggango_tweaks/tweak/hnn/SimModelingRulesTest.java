/*
 * Checks the simulation-modeling rules. SimModelingRules.atCeiling compares a model's stored data
 * against the tier thresholds of its DataModel. simCost reads the model's cost and returns 0 for
 * an item that is not a data model. multiplier combines the extra-kill upgrade setting with the
 * tier-upgrade multiplier from TweaksConfig. Each test calls TestMod.start() first so the config
 * values can be read.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.hnn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import dev.shadowsoffire.hostilenetworks.data.DataModel;
import dev.shadowsoffire.hostilenetworks.item.DataModelItem;

import net.lmor.extrahnn.ExtraHostileConfig;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SimModelingRulesTest {

    @Test
    void aModelStopsAtTheConfiguredTierAndCostsItsSimCost() {
        TestMod.start();
        // Threshold 354 is the one reached between data 353 and 354, so the first atCeiling check
        // is false and the second true; 7 is the sim cost that simCost must return.
        DataModelItem zombie = new DataModelItem(new Item.Properties(), new DataModel(new int[] {0, 6, 54, 354, 1254}, 7));
        ItemStack model = new ItemStack(zombie);
        model.m_41784_().m_128405_("data", 353);
        assertFalse(SimModelingRules.atCeiling(model));
        model.m_41784_().m_128405_("data", 354);
        // The default ceiling is the superior tier.
        assertTrue(SimModelingRules.atCeiling(model));
        assertEquals(7, SimModelingRules.simCost(model));
        assertEquals(0, SimModelingRules.simCost(new ItemStack(new Item(new Item.Properties()))));
    }

    @Test
    void upgradeMultipliersStackAndNeverDropBelowOne() {
        TestMod.start();
        ExtraHostileConfig.upgradeDataKill = 3;
        // With upgradeDataKill at 3 and both flags set, the result is 3 times the configured
        // tier-upgrade multiplier.
        assertEquals(3 * TweaksConfig.SIM_MODELING_TIER_UPGRADE_MULT.get(), SimModelingRules.multiplier(true, true));
        ExtraHostileConfig.upgradeDataKill = 0;
        // With the setting at 0, the result is 1 rather than 0, whether or not the tier flag is
        // set.
        assertEquals(1, SimModelingRules.multiplier(true, false));
        assertEquals(1, SimModelingRules.multiplier(false, false));
    }
}
