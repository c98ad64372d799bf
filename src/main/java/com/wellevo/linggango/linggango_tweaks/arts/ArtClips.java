package com.wellevo.linggango.linggango_tweaks.arts;

/**
 * Animation clip codes used by the arts, and the animation ids each code plays.
 */
public final class ArtClips {
    /**
     * Each code is also the index into CLIPS. Codes must stay dense and in the same order as the
     * array entries.
     */
    public static final int CLEAVE = 0;
    public static final int DRAW_DASH = 1;
    public static final int SLAM_WINDUP = 2;
    public static final int SLAM = 3;
    public static final int HOP = 4;
    public static final int HOP_SLAM = 5;
    public static final int STANCE = 6;
    public static final int STAB = 7;
    public static final int AIM = 8;
    public static final int THROW = 9;
    public static final int CHARGE = 10;
    public static final int SUNDER_RISE = 11;
    public static final int SHIELD_BASH = 12;
    public static final int SHIELD_CHARGE = 13;
    public static final int TOSS = 14;
    public static final int FAULT_LEAP = 15;
    public static final int FAULT_SLAM = 16;
    public static final int LEAP = 17;
    public static final int UPPERCUT = 18;
    public static final int LAND = 19;
    public static final int REAP_HOOK = 20;
    public static final int STAFF_RISE = 21;

    /** Code that stops the current clip (real codes are >= 0). */
    public static final int STOP = -2;
    /** Blend length used when leaving a clip. */
    public static final int BLEND = 4;

    /**
     * One clip: its animation ids (later ones are alternatives), the hold point (-1 for none),
     * whether it loops, whether it is third-person only, its fade and its length in ticks.
     */
    public record Clip(String[] ids, int hold, boolean loops, boolean thirdOnly,
            int fade, int ticks) {
        /**
         * A clip counts as held when it has a hold point or loops. The array-taking factory always
         * passes loops as false, so those clips are held only through hold.
         */
        public boolean held() {
            return hold >= 0 || loops;
        }
    }

    /** The clips, indexed by code. */
    public static final Clip[] CLIPS = {
            /* CLEAVE */ clip("linggango_tweaks:bss_cleave", -1, false, false, 2, 17),
            /* DRAW_DASH */ clip("linggango_tweaks:art_draw_dash", -1, false, false, 2, 0),
            /* SLAM_WINDUP */ clip("linggango_tweaks:bss_2h_slam_start", -1, true, false, 2, 0),
            /* SLAM */ clip("linggango_tweaks:bss_2h_slam_end", -1, false, false, 2, 0),
            /* HOP */ clip("linggango_tweaks:bss_slam_jump", -1, true, false, 2, 0),
            /* HOP_SLAM */ clip("linggango_tweaks:bss_slam_end", -1, false, false, 2, 0),
            /* STANCE */ clip("linggango_tweaks:bss_stabstart", -1, true, false, 2, 0),
            /* STAB */ clip("linggango_tweaks:bss_stabend", -1, false, false, 2, 0),
            /* AIM */ clip("linggango_tweaks:bss_spearthrow_charge", -1, true, false, 2, 0),
            /* THROW */ clip("linggango_tweaks:bss_spearthrow_throw", -1, false, false, 2, 0),
            /* CHARGE */ clip("linggango_tweaks:bss_charge", -1, true, false, 2, 0),
            /* SUNDER_RISE */ clip(7, false, 2, 0, "bettercombat:two_handed_slam"),
            /* SHIELD_BASH */ clip("linggango_tweaks:bss_shield_bash", -1, false, false, 2, 0),
            /* SHIELD_CHARGE */ clip("linggango_tweaks:bss_shield_charge", -1, true, false, 2, 0),
            /* TOSS */ clip(10, false, 2, 0,
                    "brutality:throw_swing", "bettercombat:one_handed_slash_horizontal_right"),
            /* FAULT_LEAP */ clip(9, false, 2, 0, "linggango_tweaks:art_fault_leap"),
            /* FAULT_SLAM */ clip(-1, false, 1, 0, "linggango_tweaks:art_fault_slam"),
            /* LEAP */ clip(6, false, 2, 4, "linggango_tweaks:air_ready",
                    "celestisynth:cs_breezebreaker_jump"),
            /* UPPERCUT */ clip(-1, false, 2, 10, "bettercombat:one_handed_uppercut_right"),
            /* LAND */ clip(-1, false, 1, 0, "bettercombat:two_handed_slam"),
            /* REAP_HOOK */ clip("linggango_tweaks:art_reap_hook", -1, false, false, 2, 0),
            /* STAFF_RISE */ clip("linggango_tweaks:art_staff_rise", -1, false, false, 2, 0),
    };

    private static Clip clip(String id, int hold, boolean loops, boolean thirdOnly, int fade, int ticks) {
        return new Clip(new String[] {id}, hold, loops, thirdOnly, fade, ticks);
    }

    /**
     * The argument order differs from the single-id overload: hold comes first, and loops is fixed
     * to false.
     */
    private static Clip clip(int hold, boolean thirdOnly, int fade, int ticks, String... ids) {
        return new Clip(ids, hold, false, thirdOnly, fade, ticks);
    }

    /**
     * Codes out of range, including STOP, count as not held instead of throwing.
     */
    public static boolean held(int code) {
        return code >= 0 && code < CLIPS.length && CLIPS[code].held();
    }

    private ArtClips() {}
}
