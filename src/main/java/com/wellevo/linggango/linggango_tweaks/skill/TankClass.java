/*
 * Registers kinetic_absorber, a timed absorb window kept in the player's persistent data under the
 * key constants. Activate sets ACTIVE, records an absolute end time 60 ticks ahead, zeroes
 * ABSORBED and starts the cooldown at once. Each tick closes the window when game time reaches
 * that end time, and clears CDR_USED once health is above 4. Unequip clears the window state.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * The tanker class: its kinetic_absorber skill opens a 3-second (60 tick) absorb window.
 */
public final class TankClass {

    public static final String ID = "tanker";

    /**
     * These keys are package-visible, so other classes in this package can use the same
     * persistent-data entries.
     */
    static final String ACTIVE = "lt_tank_absorb_active";
    static final String END = "lt_tank_absorb_end";
    static final String ABSORBED = "lt_tank_absorbed_damage";
    /** Cooldown-refund gate, re-armed once health climbs above 4. */
    static final String CDR_USED = "lt_tank_cdr_used";

    /** Cap on the stored absorbed damage. */
    static final float STORE_CAP = 2.0F;

    private TankClass() {}

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("kinetic_absorber"), new KineticAbsorber());
    }

    /** Whether {@code classId} is the tanker class (also accepts "tank"). */
    static boolean is(String classId) {
        // Both spellings count as this class.
        return "tanker".equals(classId) || "tank".equals(classId);
    }

    private static final class KineticAbsorber implements ClassSkill {

        @Override
        public boolean activate(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();

            data.m_128379_(ACTIVE, true);
            // END is an absolute game time, e.g. activating at 1000 stores 1060.
            data.m_128356_(END, ctx.gameTime() + 60L);
            data.m_128350_(ABSORBED, 0.0F);
            // Unlike a toggle, the cooldown starts as soon as the window opens.
            ctx.startCooldown();

            SkillManager.playCustomSound(ctx.player(), "minecraft:item.shield.block", 1.0F, 0.5F);
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();

            // Climbing back above 4 health re-arms the cooldown refund.
            if (player.m_21223_() > 4.0F && data.m_128471_(CDR_USED)) {
                // The check is strictly above 4, so exactly 4.0 health leaves the gate as it is.
                data.m_128379_(CDR_USED, false);
            }

            // Comparing with >= instead of == still closes the window if the exact end tick is
            // missed. With END 1060 it closes on the first tick at 1060 or later.
            if (data.m_128471_(ACTIVE) && ctx.gameTime() >= data.m_128454_(END)) {
                data.m_128379_(ACTIVE, false);
                SkillManager.playCustomSound(player, "minecraft:block.anvil.use", 0.5F, 1.5F);
            }
        }

        @Override
        public void unequip(FeatureContext ctx) {
            CompoundTag data = ctx.player().getPersistentData();
            data.m_128379_(ACTIVE, false);
            // With ACTIVE false, tick never reads END, so removing it is enough.
            data.m_128473_(END);
            data.m_128350_(ABSORBED, 0.0F);
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128471_(ACTIVE);
        }
    }
}
