/*
 * Turns config values, parry skill levels, the held guard, Deflector class flags and player
 * attributes into tick counts for parry windows and lockouts. Every method reads config and the
 * player fresh on each call. perfectWindow builds on activeWindow, and both lockouts pass through
 * scaleLockout last.
 */
package com.wellevo.linggango.linggango_tweaks.parry;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoAttributes;
import com.wellevo.linggango.linggango_tweaks.skill.DeflectorClass;
import com.wellevo.linggango.linggango_tweaks.skill.ParrySkills;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.RegistryObject;

public final class ParryTuning {
    public static final int MISS_STREAK_MEMORY_TICKS = 100;
    public static final int COMBO_CAP = 8;
    private static final int MAX_WINDOW_BONUS = 3;

    /**
     * Per-source tick adjustments added to the active, perfect and success windows; NONE adds
     * nothing.
     */
    public record Mods(int window, int perfect, int success) {
        public static final Mods NONE = new Mods(0, 0, 0);
    }

    /**
     * Hook for difficulty-based window adjustments; currently applies none.
     */
    public static Mods difficultyMods(Player player) {
        return Mods.NONE;
    }

    public static int startupTicks() {
        return TweaksConfig.PARRY_STARTUP_TICKS.get();
    }

    /**
     * Adds the config base, FOOTWORK level, guard bonus, difficulty, an Unbound +3 and at most 3
     * ticks from the PARRY_WINDOW attribute, then floors the sum at 2. Bare hands with IRONHAND 1
     * give -2 + 1 = -1; IRONHAND 3 gives min(0, 1) = 0.
     */
    public static int activeWindow(Player player) {
        ParryWeapon.Guard weapon = ParryWeapon.of(player);
        int weaponBonus = weapon.windowBonus;
        if (weapon == ParryWeapon.Guard.BARE) {
            // IRONHAND reduces the bare-hand penalty, but never past zero.
            weaponBonus = Math.min(0, weaponBonus + ParrySkills.level(player, ParrySkills.Node.IRONHAND));
        }
        int window = TweaksConfig.PARRY_ACTIVE_WINDOW.get()
                + ParrySkills.level(player, ParrySkills.Node.FOOTWORK)
                + weaponBonus
                + difficultyMods(player).window()
                + (DeflectorClass.unbound(player) ? 3 : 0)
                + attributeTicks(player, LinggangoAttributes.PARRY_WINDOW, 3);
        return Math.max(2, window);
    }

    public static int perfectWindow(Player player) {
        if (DeflectorClass.mikiri(player)) {
            return activeWindow(player);   // mikiri: the whole active window counts as perfect
        }
        // Without COLD_READ there is no perfect window; each level past the first adds one tick.
        int level = ParrySkills.level(player, ParrySkills.Node.COLD_READ);
        if (level <= 0) {
            return 0;
        }
        int window = TweaksConfig.PARRY_PERFECT_TICKS.get()
                + (level - 1)
                + difficultyMods(player).perfect();
        int activeWindow = activeWindow(player);
        // The perfect window may take at most the configured share of the active window (plus 0.15
        // for Unbound, capped at the whole window) and never less than 1 tick; an active window of
        // 6 with a share of 0.5 caps it at 3.
        int maxWindow = Math.max(1, Mth.m_14165_(activeWindow
                * Math.min(1.0, TweaksConfig.PARRY_PERFECT_SHARE.get() + (DeflectorClass.unbound(player) ? 0.15 : 0.0))));
        return Mth.m_14045_(window, 1, maxWindow);
    }

    public static int successWindow(Player player) {
        return Math.max(1, TweaksConfig.PARRY_SUCCESS_TICKS.get()
                + difficultyMods(player).success());
    }

    /**
     * Each consecutive miss multiplies the base lockout: streak 3 with cooldown 10 and RECOVERY 1
     * gives max(6, 8) * 3 = 24 ticks before the cap. A streak of 0 or less counts as 1.
     */
    public static int missLockout(Player player, int streak) {
        int discipline = ParrySkills.level(player, ParrySkills.Node.RECOVERY);
        int firstLockout = Math.max(6, TweaksConfig.PARRY_COOLDOWN.get() - 2 * discipline);
        int maxLockout = missLockoutCap(player);
        int lockout = Math.min(maxLockout, firstLockout * Math.max(1, streak));
        return scaleLockout(player, lockout);
    }

    public static int heavyLockout(Player player) {
        return scaleLockout(player, missLockoutCap(player));
    }

    /**
     * Config maximum minus 12 ticks per RECOVERY level, never below 20; heavyLockout uses it with
     * no streak scaling.
     */
    private static int missLockoutCap(Player player) {
        int discipline = ParrySkills.level(player, ParrySkills.Node.RECOVERY);
        return Math.max(20, TweaksConfig.PARRY_MISS_LOCKOUT_MAX.get() - 12 * discipline);
    }

    /**
     * Divides by the PARRY_RECOVERY attribute (default 1.0, floored at 0.1), then applies class
     * speedups, with a 4-tick minimum. For a player who is both a deflector and Unbound, 24 ticks
     * at recovery 1.0 become 24 * 2/3 / 2 = 8.
     */
    private static int scaleLockout(Player player, int ticks) {
        double recovery = Math.max(0.1, attribute(player, LinggangoAttributes.PARRY_RECOVERY, 1.0));
        double scaled = ticks / recovery;
        if (DeflectorClass.is(player)) {
            scaled = scaled * 2.0 / 3.0;   // deflectors recover a third faster
        }
        if (DeflectorClass.unbound(player)) {
            scaled /= 2;
        }
        return Math.max(4, (int) Math.round(scaled));
    }

    /** Rounds an attribute value to whole ticks, clamped to [0, cap]. */
    public static int attributeTicks(Player player, RegistryObject<Attribute> attribute, int cap) {
        return Mth.m_14045_((int) Math.round(attribute(player, attribute, 0.0)), 0, cap);
    }

    /**
     * Returns the fallback when the player is null, the attribute is not registered, or the player
     * has no instance of it.
     */
    public static double attribute(Player player, RegistryObject<Attribute> attribute, double fallback) {
        if (player == null || !attribute.isPresent()) {
            return fallback;
        }
        AttributeInstance instance = player.m_21051_(attribute.get());
        return instance == null ? fallback : instance.m_22135_();
    }

    private ParryTuning() {}
}
