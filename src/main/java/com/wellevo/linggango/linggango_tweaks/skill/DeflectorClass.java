package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Deflector. Its Mikiri skill opens a timed window, and at Unbinding level
 * four or higher the class carries a heavy max-health penalty.
 */
public final class DeflectorClass {

    public static final String ID = "deflector";
    public static final String FRAIL_FLAG = "lt_deflector_frail";

    private static final String MIKIRI_END = "lt_mikiri_end";

    private static final UUID FRAIL_ID = UUID.fromString("6f2a1c94-3ad1-4b6e-9c07-1f5b2d8e4a11");
    private static final String FRAIL_NAME = "linggango_tweaks:deflector_frail";
    /**
     * With MULTIPLY_TOTAL, -0.95 leaves 5% of max health, e.g. 20 becomes 1.
     */
    private static final double FRAIL_FACTOR = -0.95;

    private DeflectorClass() {}

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("mikiri"), new Mikiri());
    }

    /** Whether the player's class is Deflector. */
    public static boolean is(Player player) {
        return ID.equals(SkillManager.getPlayerClass(player));
    }

    /** Whether the Mikiri window is open; the client reads the synced skill state. */
    public static boolean mikiri(Player player) {
        if (!is(player)) return false;
        // Clients lack the server-side end tick, so they rely on the synced skill state.
        if (player.m_9236_().f_46443_) return ClassApi.skillState(player).active();
        return player.getPersistentData().m_128454_(MIKIRI_END) > player.m_9236_().m_46467_();
    }

    /** Pushes an open Mikiri window back by the given ticks. Server only. */
    public static void extendMikiri(Player player, int ticks) {
        if (player.m_9236_().f_46443_) return;
        long end = player.getPersistentData().m_128454_(MIKIRI_END);
        // Only an open window is extended; a closed one stays closed rather than reopening.
        if (end > player.m_9236_().m_46467_()) {
            player.getPersistentData().m_128356_(MIKIRI_END, end + ticks);
        }
    }

    // region: frailty --------------------------------------------------------

    /** Whether the player is a Deflector with Unbinding at level four or higher. */
    public static boolean unbound(Player player) {
        return is(player) && ParrySkills.level(player, ParrySkills.Node.UNBINDING) >= 4;
    }

    /** Adds or removes the frailty modifier to match the current state. */
    public static void reconcile(Player player) {
        apply(player, unbound(player));
    }

    /** Removes the frailty modifier. */
    public static void clear(Player player) {
        apply(player, false);
    }

    private static void apply(Player player, boolean unbound) {
        AttributeInstance health = player.m_21051_(Attributes.f_22276_);
        if (health == null) return;
        AttributeModifier existing = health.m_22111_(FRAIL_ID);
        // Adds the modifier only when absent, so repeated calls never stack it.
        if (unbound && existing == null) {
            health.m_22125_(new AttributeModifier(FRAIL_ID, FRAIL_NAME, FRAIL_FACTOR,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
            // Current health is capped to the reduced maximum right away.
            if (player.m_21223_() > player.m_21233_()) player.m_21153_(player.m_21233_());
        } else if (!unbound && existing != null) {
            health.m_22120_(FRAIL_ID);
        }
        // Flag records the state applied last, written on every call.
        player.getPersistentData().m_128379_(FRAIL_FLAG, unbound);
    }

    // endregion
    // region: Mikiri ----------------------------------------------------------

    /** Opens a 120-tick Mikiri window. */
    private static final class Mikiri implements ClassSkill {

        @Override
        public boolean activate(FeatureContext ctx) {
            // Cannot be recast while a window is still open, and no cooldown starts.
            if (ctx.player().getPersistentData().m_128454_(MIKIRI_END) > ctx.gameTime()) return false;
            ctx.player().getPersistentData().m_128356_(MIKIRI_END, ctx.gameTime() + 120);
            ctx.startCooldown();
            SkillManager.playCustomSound(ctx.player(), "linggango_tweaks:perfect_parry", 1.0F, 0.7F);
            return true;
        }

        @Override
        public void equip(FeatureContext ctx) {
            // Equipping brings the frailty modifier in line with the current Unbinding level.
            reconcile(ctx.player());
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Closes any open window when the skill is unequipped.
            ctx.player().getPersistentData().m_128473_(MIKIRI_END);
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128454_(MIKIRI_END) > ctx.gameTime();
        }
    }

    // endregion
}
