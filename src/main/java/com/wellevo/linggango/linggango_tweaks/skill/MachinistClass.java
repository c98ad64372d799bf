/*
 * Adds an active repair skill for the machinist class: register() hands a QuickRepair instance to
 * ClassFeatures under the "quick_repair" id. activate() repairs the player's equipped gear, starts
 * the cooldown and sets a counter in the player's persistent data to 3. tick() reads that counter,
 * plays one repair sound every fourth tick and counts it down. unequip() sets the counter to 0 so
 * any queued sounds stop.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class MachinistClass {
    private MachinistClass() {}

    public static final String ID = "machinist";
    /**
     * Persistent-data key for the number of repair sounds still to play; activate, tick and
     * unequip all share it.
     */
    private static final String REPAIR_TICKS = "lt_repair_ticks";

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("quick_repair"), new QuickRepair());
    }

    // ---- Quick Repair: an active skill ----

    /**
     * Repairs every equipped item by a share of its maximum durability.
     */
    private static final class QuickRepair implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            var params = ctx.definition().skill().map(s -> s.params()).orElseGet(CompoundTag::new);
            // Read from the skill's params under "repair", defaulting to 0.3 when the skill has no
            // params or the key is absent.
            double share = ClassPassives.number(params, "repair", 0.3); // of max durability, per item
            boolean repaired = false;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = ctx.player().m_6844_(slot);
                // Only items that can take damage and currently have some are touched, so
                // undamaged gear does not count as repaired.
                if (stack.m_41763_() && stack.m_41773_() > 0) {
                    // Example: max durability 250 and share 0.3 give ceil(75) = 75 points; an item
                    // at 40 damage drops to max(0, 40 - 75) = 0, so damage never goes negative.
                    // The ceil means any positive share repairs at least one point.
                    stack.m_41721_(Math.max(0, stack.m_41773_() - (int) Math.ceil(stack.m_41776_() * share)));
                    repaired = true;
                }
            }
            // When nothing needed repair the skill reports failure and no cooldown is started.
            if (!repaired) return false;
            ctx.startCooldown();
            // Queue three repair sounds, played by tick().
            ctx.player().getPersistentData().m_128405_(REPAIR_TICKS, 3);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer p = ctx.player();
            CompoundTag data = p.getPersistentData();
            int repairTicks = data.m_128451_(REPAIR_TICKS);
            // Starting from 3, the three sounds play on the next ticks that are multiples of 4.
            // Their pitch rises with each one: 1.0, then 1.15, then 1.3.
            if (repairTicks > 0 && (p.f_19797_ % 4) == 0) {
                SkillManager.playCustomSound(p, "immersive_aircraft:repair", 1f, 1f + (3 - repairTicks) * 0.15f);
                data.m_128405_(REPAIR_TICKS, repairTicks - 1);
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            ctx.player().getPersistentData().m_128405_(REPAIR_TICKS, 0);
        }
    }
}
