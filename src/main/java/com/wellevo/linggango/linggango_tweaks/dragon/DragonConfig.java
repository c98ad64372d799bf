/*
 * Declares every tuning value of the dragon fight as one Forge config spec. A static builder walks
 * through named sections in turn: each push opens a section and each pop closes it. Each define
 * call registers a key with its default and range, and returns the value handle stored in a public
 * field. The spec is built once, at the end of the static initializer, after every handle exists.
 * Other code reads the handles through on() and the small typed helpers at the bottom, which fall
 * back to each default while the spec is not loaded.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Every number of the Ender Dragon overhaul, in one file, in plain English.
 *
 * Damage numbers are BASE values, before the dragon's own damage multiplier and before
 * L2Hostility scaling of the dragon.
 */
public final class DragonConfig {

    /**
     * The class only holds static handles and helpers, so it is never instantiated.
     */
    private DragonConfig() {}

    /**
     * Must stay declared above the static block. Static initializers run in textual order, so
     * moving this below the block would leave it null when the block first calls comment(). It is
     * only used while the class initializes; the finished result lives in SPEC.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Assigned last in the static block, by build(). Every helper below asks it isLoaded() before
     * reading a handle.
     */
    public static final ForgeConfigSpec SPEC;

    // ----- fight -----
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    /**
     * Stored in the fight table as arena_range, in blocks, from 32 to 512 with default 150.
     */
    public static final ForgeConfigSpec.DoubleValue ARENA_RANGE;
    /**
     * Read from the key phase_two_at, not a key named after the field. The three health fractions
     * share the 0 to 1 range and each is checked on its own, so this class does not order
     * phase_two_at, phase_three_at and last_stand_at against each other. With the defaults, a
     * dragon at the usual 200 max health reaches them at 132, 66 and 20.
     */
    public static final ForgeConfigSpec.DoubleValue STAGE_TWO;
    public static final ForgeConfigSpec.DoubleValue STAGE_THREE;
    public static final ForgeConfigSpec.DoubleValue LAST_STAND;
    /**
     * In ticks, at 20 per second, so the defaults give one to two seconds. Like the ground pair
     * below, each bound has its own 0 to 2400 range, and nothing here compares the minimum with
     * the maximum.
     */
    public static final ForgeConfigSpec.IntValue GAP_MIN;
    public static final ForgeConfigSpec.IntValue GAP_MAX;
    /**
     * Defaults of 4 and 14 ticks are 0.2 to 0.7 seconds, far shorter than the air pair above.
     */
    public static final ForgeConfigSpec.IntValue GROUND_GAP_MIN;
    public static final ForgeConfigSpec.IntValue GROUND_GAP_MAX;
    /**
     * A probability from 0 to 1; the default 0.5 is an even chance.
     */
    public static final ForgeConfigSpec.DoubleValue CHAIN_CHANCE;

    // ----- arena -----
    public static final ForgeConfigSpec.BooleanValue ARENA_ENABLED;
    /**
     * Whole blocks from 48 to 120, default 56. The lower bound of 48 sits just past the outermost
     * pillar distance of 47 named in the option text.
     */
    public static final ForgeConfigSpec.IntValue ARENA_RADIUS;

    // ----- ground -----
    public static final ForgeConfigSpec.DoubleValue STANCE;
    /**
     * At least 100 ticks (5 seconds) and at most 6000 (5 minutes); the default 600 is 30 seconds.
     */
    public static final ForgeConfigSpec.IntValue GROUND_MAX;

    // ----- roar -----
    public static final ForgeConfigSpec.IntValue ROAR_WINDUP;
    /**
     * Default 96 is far wider than blast_radius at 18. By the roar text, slowness and grounding
     * use this full radius, while damage and knockback stop at the blast radius.
     */
    public static final ForgeConfigSpec.DoubleValue ROAR_RADIUS;
    /**
     * Effect length in ticks, 0 to 1200. The default 60 is 3 seconds, and 0 is still a valid
     * value.
     */
    public static final ForgeConfigSpec.IntValue ROAR_SLOWNESS;
    public static final ForgeConfigSpec.IntValue ROAR_GROUNDED;
    public static final ForgeConfigSpec.DoubleValue ROAR_DAMAGE;
    /**
     * The range starts at 0, so the spec accepts a zero blast radius.
     */
    public static final ForgeConfigSpec.DoubleValue ROAR_BLAST;

    // ----- gust -----
    public static final ForgeConfigSpec.IntValue GUST_WINDUP;
    public static final ForgeConfigSpec.DoubleValue GUST_RADIUS;
    public static final ForgeConfigSpec.DoubleValue GUST_PUSH;
    /**
     * Share of the push kept while sneaking. With the defaults, 1.8 times 0.30 leaves 0.54 blocks
     * per tick at the centre.
     */
    public static final ForgeConfigSpec.DoubleValue GUST_BRACE;
    public static final ForgeConfigSpec.DoubleValue GUST_DAMAGE;
    /**
     * Default 9 is about a third of the 28 block push radius. The two radii are separate keys with
     * separate ranges, so one can be set above the other.
     */
    public static final ForgeConfigSpec.DoubleValue GUST_DAMAGE_RADIUS;

    // ----- dive -----
    public static final ForgeConfigSpec.DoubleValue DIVE_HEIGHT;
    /**
     * The minimum is 9 ticks, not the 1 most windups here allow; the default 22 is 1.1 seconds.
     */
    public static final ForgeConfigSpec.IntValue DIVE_MARK;
    /**
     * At the default 2.4 blocks per tick, the dive covers the default 28 block height in about 12
     * ticks.
     */
    public static final ForgeConfigSpec.DoubleValue DIVE_SPEED;
    public static final ForgeConfigSpec.DoubleValue DIVE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue DIVE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue WAVE_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue WAVE_REACH;
    /**
     * At the default 0.9 blocks per tick, the wave needs about 25 ticks to cover its 22 block
     * reach.
     */
    public static final ForgeConfigSpec.DoubleValue WAVE_SPEED;

    // ----- bite -----
    public static final ForgeConfigSpec.IntValue BITE_WINDUP;
    public static final ForgeConfigSpec.DoubleValue BITE_DAMAGE;
    /**
     * 60 ticks is 3 seconds; 0 is within range.
     */
    public static final ForgeConfigSpec.IntValue BITE_STUN;

    // ----- tail -----
    public static final ForgeConfigSpec.IntValue TAIL_WINDUP;
    public static final ForgeConfigSpec.DoubleValue TAIL_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue TAIL_REACH;

    // ----- charge -----
    public static final ForgeConfigSpec.IntValue CHARGE_WINDUP;
    public static final ForgeConfigSpec.DoubleValue CHARGE_SPEED;
    public static final ForgeConfigSpec.DoubleValue CHARGE_DAMAGE;
    public static final ForgeConfigSpec.IntValue CHARGE_STUN;

    // ----- breath -----
    public static final ForgeConfigSpec.IntValue BREATH_WINDUP;
    /**
     * Stored under the key duration, not breath_ticks; the default 40 ticks is 2 seconds.
     */
    public static final ForgeConfigSpec.IntValue BREATH_TICKS;
    public static final ForgeConfigSpec.DoubleValue BREATH_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue BREATH_RANGE;

    // ----- sweep -----
    public static final ForgeConfigSpec.IntValue SWEEP_WINDUP;
    /**
     * Also stored as duration, in the sweep table; default 36 ticks is 1.8 seconds.
     */
    public static final ForgeConfigSpec.IntValue SWEEP_TICKS;
    public static final ForgeConfigSpec.DoubleValue SWEEP_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue SWEEP_RANGE;

    // ----- strafe -----
    public static final ForgeConfigSpec.DoubleValue STRAFE_DAMAGE;
    /**
     * 1.6 blocks per tick is 32 blocks per second.
     */
    public static final ForgeConfigSpec.DoubleValue STRAFE_SPEED;

    // ----- circle -----
    public static final ForgeConfigSpec.DoubleValue CIRCLE_RADIUS;
    public static final ForgeConfigSpec.DoubleValue CIRCLE_HEIGHT;
    /**
     * The range floor is 10 ticks. By the option text, each later phase takes four ticks off, so
     * the default 30 becomes 26 and then 22.
     */
    public static final ForgeConfigSpec.IntValue FIREBALL_INTERVAL;
    public static final ForgeConfigSpec.DoubleValue FIREBALL_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue FIREBALL_SPEED;

    // ----- chase -----
    public static final ForgeConfigSpec.DoubleValue CHASE_SPEED;
    /**
     * The range runs from 0.02 to 2.0 blocks per tick. The default 0.32 is about a ninth of the
     * default top speed of 2.9.
     */
    public static final ForgeConfigSpec.DoubleValue CHASE_GRIP;
    public static final ForgeConfigSpec.DoubleValue CHASE_DAMAGE;
    /**
     * The minimum is 1 tick, so the spec cannot set a zero cooldown.
     */
    public static final ForgeConfigSpec.IntValue CHASE_COOLDOWN;

    // ----- orbs -----
    public static final ForgeConfigSpec.IntValue ORB_COUNT;
    /**
     * By the count text, orbs per cast go 3, 4 and 5 across the three phases with the defaults.
     * The default orb speed of 0.55 blocks per tick is 11 blocks per second.
     */
    public static final ForgeConfigSpec.DoubleValue ORB_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue ORB_SPEED;

    // ----- meteor -----
    public static final ForgeConfigSpec.IntValue METEOR_COUNT;
    /**
     * By the meteor count text, phase three calls a third more, so the default 110 meteors becomes
     * about 146.
     */
    public static final ForgeConfigSpec.DoubleValue METEOR_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue METEOR_RADIUS;

    // ----- grab -----
    public static final ForgeConfigSpec.DoubleValue GRAB_DAMAGE;
    /**
     * The default 50 ticks is 2.5 seconds of carry; the minimum is 1.
     */
    public static final ForgeConfigSpec.IntValue GRAB_CARRY;

    // ----- beam -----
    public static final ForgeConfigSpec.IntValue BEAM_TICKS;
    /**
     * Stored in the config table laser, not beam, like BEAM_TICKS above it.
     */
    public static final ForgeConfigSpec.DoubleValue BEAM_DAMAGE;

    // ----- star -----
    public static final ForgeConfigSpec.DoubleValue STAR_DAMAGE;
    /**
     * With the falloff to 35% given in the damage text, the default 36 centre damage drops to
     * about 12.6 at the 11 block edge.
     */
    public static final ForgeConfigSpec.DoubleValue STAR_RADIUS;

    // ----- final -----
    public static final ForgeConfigSpec.IntValue FINAL_TICKS;
    /**
     * A fraction of each player's max health, not a flat value, and allowed up to 10. At the
     * default 0.90, a player with the usual 20 max health takes 18.
     */
    public static final ForgeConfigSpec.DoubleValue FINAL_DAMAGE;
    /**
     * At the default 0.25, a 40 point hit lands as 10 while the ward is up.
     */
    public static final ForgeConfigSpec.DoubleValue FINAL_TAKEN;

    // ----- enrage -----
    public static final ForgeConfigSpec.DoubleValue ENRAGE_HIT;
    /**
     * Pairs with ENRAGE_HIT. Against a 200 health dragon, the default 0.06 needs a single hit of
     * 12. The default enrage length of 300 ticks is 15 seconds.
     */
    public static final ForgeConfigSpec.IntValue ENRAGE_TICKS;

    // ----- comet -----
    public static final ForgeConfigSpec.DoubleValue COMET_DAMAGE;
    /**
     * With the falloff to 40% from the damage text, the default 30 centre damage drops to 12 at
     * the 14 block edge.
     */
    public static final ForgeConfigSpec.DoubleValue COMET_RADIUS;
    public static final ForgeConfigSpec.DoubleValue COMET_SPEED;
    public static final ForgeConfigSpec.IntValue COMET_STUN;

    // ----- lances -----
    public static final ForgeConfigSpec.DoubleValue LANCE_DAMAGE;

    // ----- blades -----
    public static final ForgeConfigSpec.DoubleValue BLADE_DAMAGE;
    /**
     * This is the floor speed. A third faster from the air turns the default 1.0 into about 1.33
     * blocks per tick.
     */
    public static final ForgeConfigSpec.DoubleValue BLADE_SPEED;

    // ----- rift -----
    public static final ForgeConfigSpec.DoubleValue RIFT_DAMAGE;
    /**
     * The upper bound is 8 and the default is 4. The option text has two passes in phase two, plus
     * one per later phase or while enraged.
     */
    public static final ForgeConfigSpec.IntValue RIFT_DASHES;

    // ----- bullets -----
    public static final ForgeConfigSpec.DoubleValue BULLET_DAMAGE;
    /**
     * A multiplier from 0 to 3. Zero is the stated off switch, and 1.5 throws half again as many
     * bullets per pattern.
     */
    public static final ForgeConfigSpec.DoubleValue BULLET_DENSITY;

    static {
        // Each push must be matched by a pop before the next section starts; an unmatched push
        // would nest every later key inside fight. The builder's comment() applies only to the
        // next define or push, which is how section texts land on their tables.
        BUILDER.comment("The Ender Dragon fight overhaul. Damage values are before the dragon's own"
                + " damage multiplier and L2Hostility scaling.").push("fight");
        // Key names repeat across sections: enabled, radius, damage, windup. The open section
        // keeps their paths apart, for example fight.enabled and arena.enabled.
        ENABLED = BUILDER.comment("Turns the new moves on. Off leaves the vanilla fight untouched.")
                .define("enabled", true);
        ARENA_RANGE = BUILDER.comment("Players within this many blocks of the dragon count as"
                        + " fighting it.")
                .defineInRange("arena_range", 150.0D, 32.0D, 512.0D);
        STAGE_TWO = BUILDER.comment("Health fraction where phase two begins.")
                .defineInRange("phase_two_at", 0.66D, 0.0D, 1.0D);
        STAGE_THREE = BUILDER.comment("Health fraction where phase three begins.")
                .defineInRange("phase_three_at", 0.33D, 0.0D, 1.0D);
        LAST_STAND = BUILDER.comment("Health fraction where the last stand begins.")
                .defineInRange("last_stand_at", 0.10D, 0.0D, 1.0D);
        GAP_MIN = BUILDER.comment("Shortest pause between moves in the air, in ticks.")
                .defineInRange("move_gap_min", 20, 0, 2400);
        GAP_MAX = BUILDER.comment("Longest pause between moves in the air, in ticks.")
                .defineInRange("move_gap_max", 40, 0, 2400);
        GROUND_GAP_MIN = BUILDER.comment("Shortest pause between moves on the ground, in ticks.")
                .defineInRange("ground_gap_min", 4, 0, 2400);
        GROUND_GAP_MAX = BUILDER.comment("Longest pause between moves on the ground, in ticks.")
                .defineInRange("ground_gap_max", 14, 0, 2400);
        CHAIN_CHANCE = BUILDER.comment("From phase two on, the chance that a move is followed almost"
                        + " at once by another.")
                .defineInRange("chain_chance", 0.50D, 0.0D, 1.0D);
        BUILDER.pop();

        BUILDER.comment("The arena. Before the first fight the main island is flattened into a disc"
                + " around the exit portal.").push("arena");
        ARENA_ENABLED = BUILDER.comment("Flatten the island before the first fight. Worlds where the"
                        + " dragon was already killed are never touched.")
                .define("enabled", true);
        ARENA_RADIUS = BUILDER.comment("Radius of the flat disc. The pillars stand 37 to 47 blocks"
                        + " out.")
                .defineInRange("radius", 56, 48, 120);
        BUILDER.pop();

        BUILDER.comment("Ground fighting.").push("ground");
        STANCE = BUILDER.comment("Height of the dragon above the floor while it stands. Its legs reach"
                        + " the floor up to about 0.6.")
                .defineInRange("stance", 0.3D, 0.0D, 0.6D);
        GROUND_MAX = BUILDER.comment("Longest time it stays on the ground, in ticks.")
                .defineInRange("max_ticks", 600, 100, 6000);
        BUILDER.pop();

        BUILDER.comment("Sonic Roar, used at every phase change.").push("roar");
        ROAR_WINDUP = BUILDER.comment("Ticks between the first growl and the roar.")
                .defineInRange("windup", 20, 1, 200);
        // Keys defined without comment() get no description in the file, but their range still
        // applies. Forge corrects a file value outside 1 to 512 when the config loads, so code
        // reading this handle sees a value within range.
        ROAR_RADIUS = BUILDER.defineInRange("radius", 96.0D, 1.0D, 512.0D);
        ROAR_SLOWNESS = BUILDER.comment("Ticks of Slowness II.").defineInRange("slowness_ticks", 60, 0, 1200);
        ROAR_GROUNDED = BUILDER.comment("Ticks in which elytra and flight do not work.")
                .defineInRange("grounded_ticks", 100, 0, 1200);
        ROAR_DAMAGE = BUILDER.comment("Damage of the shockwave to everyone inside blast_radius.")
                .defineInRange("damage", 6.0D, 0.0D, 1000.0D);
        ROAR_BLAST = BUILDER.comment("Radius of the shockwave that hurts and knocks back. Slowness and"
                        + " grounding still reach the full radius.")
                .defineInRange("blast_radius", 18.0D, 0.0D, 128.0D);
        BUILDER.pop();

        BUILDER.comment("Wing Slam. It rears up on the ground and slams its wings down, blasting"
                + " everyone outward. Sneaking braces you.").push("gust");
        GUST_WINDUP = BUILDER.comment("Ticks spent rearing up before the slam.")
                .defineInRange("windup", 15, 1, 200);
        GUST_RADIUS = BUILDER.defineInRange("radius", 28.0D, 1.0D, 256.0D);
        GUST_PUSH = BUILDER.comment("Launch speed at the centre, in blocks per tick.")
                .defineInRange("push", 1.8D, 0.0D, 10.0D);
        GUST_BRACE = BUILDER.comment("Share of the push that still lands while sneaking.")
                .defineInRange("brace", 0.30D, 0.0D, 1.0D);
        GUST_DAMAGE = BUILDER.defineInRange("damage", 8.0D, 0.0D, 1000.0D);
        GUST_DAMAGE_RADIUS = BUILDER.defineInRange("damage_radius", 9.0D, 0.0D, 256.0D);
        BUILDER.pop();

        BUILDER.comment("Talon Dive. Marks the ground under a player, dives onto the mark, then sends"
                + " out a shockwave you jump over.").push("dive");
        DIVE_HEIGHT = BUILDER.comment("Blocks above the target it climbs to before diving.")
                .defineInRange("height", 28.0D, 8.0D, 100.0D);
        DIVE_MARK = BUILDER.comment("Ticks the mark is shown before the dive starts.")
                .defineInRange("mark_ticks", 22, 9, 200);
        DIVE_SPEED = BUILDER.comment("Dive speed, in blocks per tick.").defineInRange("speed", 2.4D, 0.5D, 8.0D);
        DIVE_RADIUS = BUILDER.defineInRange("impact_radius", 6.0D, 1.0D, 32.0D);
        DIVE_DAMAGE = BUILDER.defineInRange("impact_damage", 20.0D, 0.0D, 1000.0D);
        WAVE_DAMAGE = BUILDER.defineInRange("wave_damage", 10.0D, 0.0D, 1000.0D);
        WAVE_REACH = BUILDER.comment("How far the shockwave travels.").defineInRange("wave_reach", 22.0D, 1.0D, 128.0D);
        WAVE_SPEED = BUILDER.comment("Shockwave speed, in blocks per tick.").defineInRange("wave_speed", 0.9D, 0.1D, 8.0D);
        BUILDER.pop();

        BUILDER.comment("Head Bite. It rears its head back and snaps. A perfect parry stuns it with"
                + " its head on the floor.").push("bite");
        BITE_WINDUP = BUILDER.comment("Ticks from the rear back to the snap.").defineInRange("windup", 14, 4, 200);
        BITE_DAMAGE = BUILDER.defineInRange("damage", 18.0D, 0.0D, 1000.0D);
        BITE_STUN = BUILDER.comment("Ticks it stays stunned after a perfect parry.").defineInRange("stun_ticks", 60, 0, 600);
        BUILDER.pop();

        BUILDER.comment("Tail Swipe. Punishes standing behind or beside it. Jump over the tail.").push("tail");
        TAIL_WINDUP = BUILDER.defineInRange("windup", 10, 1, 200);
        TAIL_DAMAGE = BUILDER.defineInRange("damage", 12.0D, 0.0D, 1000.0D);
        TAIL_REACH = BUILDER.defineInRange("reach", 14.0D, 4.0D, 64.0D);
        BUILDER.pop();

        BUILDER.comment("Ground Charge. It lowers its head and charges in a straight line. Running it"
                + " into a pillar stuns it.").push("charge");
        CHARGE_WINDUP = BUILDER.defineInRange("windup", 16, 1, 200);
        CHARGE_SPEED = BUILDER.comment("Blocks per tick.").defineInRange("speed", 1.1D, 0.2D, 6.0D);
        CHARGE_DAMAGE = BUILDER.defineInRange("damage", 16.0D, 0.0D, 1000.0D);
        CHARGE_STUN = BUILDER.comment("Ticks it stays stunned after hitting a pillar.")
                .defineInRange("stun_ticks", 50, 0, 600);
        BUILDER.pop();

        BUILDER.comment("Acid Breath. A cone of breath that slowly tracks you and leaves acid behind."
                + " Shields do not stop it.").push("breath");
        BREATH_WINDUP = BUILDER.defineInRange("windup", 12, 1, 200);
        BREATH_TICKS = BUILDER.defineInRange("duration", 40, 1, 400);
        BREATH_DAMAGE = BUILDER.comment("Damage every quarter second inside the cone.")
                .defineInRange("damage", 3.0D, 0.0D, 1000.0D);
        BREATH_RANGE = BUILDER.defineInRange("range", 16.0D, 2.0D, 64.0D);
        BUILDER.pop();

        BUILDER.comment("Sweeping Breath. A beam swept across the floor in front of it. Get close or"
                + " get behind.").push("sweep");
        SWEEP_WINDUP = BUILDER.defineInRange("windup", 14, 1, 200);
        SWEEP_TICKS = BUILDER.defineInRange("duration", 36, 1, 400);
        SWEEP_DAMAGE = BUILDER.comment("Damage every fifth of a second in the beam.")
                .defineInRange("damage", 4.0D, 0.0D, 1000.0D);
        SWEEP_RANGE = BUILDER.defineInRange("range", 20.0D, 4.0D, 64.0D);
        BUILDER.pop();

        BUILDER.comment("Strafing Run. A low pass that rakes a line of fire along the floor.").push("strafe");
        STRAFE_DAMAGE = BUILDER.defineInRange("damage", 8.0D, 0.0D, 1000.0D);
        STRAFE_SPEED = BUILDER.comment("Blocks per tick.").defineInRange("speed", 1.6D, 0.4D, 6.0D);
        BUILDER.pop();

        BUILDER.comment("Between moves in the air it circles its target and spits fireballs.").push("circle");
        CIRCLE_RADIUS = BUILDER.comment("Distance it keeps from its target while circling.")
                .defineInRange("radius", 16.0D, 8.0D, 64.0D);
        CIRCLE_HEIGHT = BUILDER.comment("Height above its target while circling.")
                .defineInRange("height", 10.0D, 4.0D, 48.0D);
        FIREBALL_INTERVAL = BUILDER.comment("Ticks between fireballs in phase one. Four fewer each"
                        + " later phase.")
                .defineInRange("fireball_interval", 30, 10, 400);
        FIREBALL_DAMAGE = BUILDER.defineInRange("fireball_damage", 6.0D, 0.0D, 1000.0D);
        FIREBALL_SPEED = BUILDER.comment("Blocks per tick.").defineInRange("fireball_speed", 2.0D, 0.2D, 5.0D);
        BUILDER.pop();

        BUILDER.comment("Pursuit. While its target is flying it hunts them through the air and bites"
                + " when it catches up.").push("chase");
        CHASE_SPEED = BUILDER.comment("Top speed, in blocks per tick. Rocket boosted elytra reach about 2.5.")
                .defineInRange("speed", 2.9D, 0.5D, 6.0D);
        CHASE_GRIP = BUILDER.comment("How hard it can turn each tick, in blocks per tick. Higher"
                        + " follows tighter.")
                .defineInRange("grip", 0.32D, 0.02D, 2.0D);
        CHASE_DAMAGE = BUILDER.defineInRange("bite_damage", 14.0D, 0.0D, 1000.0D);
        CHASE_COOLDOWN = BUILDER.comment("Ticks between pursuit bites.").defineInRange("bite_cooldown", 24, 1, 400);
        BUILDER.pop();

        BUILDER.comment("Void Orbs. Slow homing orbs. Cover blocks them.").push("orbs");
        ORB_COUNT = BUILDER.comment("Orbs per cast in phase one. One more each later phase.")
                .defineInRange("count", 3, 1, 20);
        ORB_DAMAGE = BUILDER.defineInRange("damage", 8.0D, 0.0D, 1000.0D);
        ORB_SPEED = BUILDER.comment("Blocks per tick.").defineInRange("speed", 0.55D, 0.1D, 4.0D);
        BUILDER.pop();

        BUILDER.comment("Meteor Storm. From phase two on it climbs high, tears the sky open and rains"
                + " meteors onto marked spots: scattered rain that thickens, closing rings, carpet"
                + " lines and crosses around you, and a last barrage.").push("meteor");
        METEOR_COUNT = BUILDER.comment("Meteors in one storm in phase two. Phase three calls a third more.")
                .defineInRange("meteors", 110, 10, 400);
        METEOR_DAMAGE = BUILDER.defineInRange("damage", 14.0D, 0.0D, 1000.0D);
        METEOR_RADIUS = BUILDER.defineInRange("radius", 3.5D, 1.0D, 16.0D);
        BUILDER.pop();

        BUILDER.comment("Talon Grab. A low swoop that snatches a player, carries them up and drops"
                + " them. There is no escape once caught; dodge the swoop.").push("grab");
        GRAB_DAMAGE = BUILDER.defineInRange("damage", 8.0D, 0.0D, 1000.0D);
        GRAB_CARRY = BUILDER.comment("Ticks it carries you before letting go.").defineInRange("carry_ticks", 50, 1, 400);
        BUILDER.pop();

        // The section is pushed as laser even though its fields are named BEAM_*. The file reads
        // only the key strings, so renaming a field leaves the stored key unchanged.
        BUILDER.comment("Void Laser. It charges, locks on, then fires a beam that slowly turns after"
                + " its target. Blocks stop the beam.").push("laser");
        BEAM_TICKS = BUILDER.comment("Ticks the beam fires in phase one. Each later phase fires 20"
                        + " longer and adds a fan of side beams.")
                .defineInRange("beam_ticks", 100, 10, 400);
        BEAM_DAMAGE = BUILDER.comment("Damage every 4 ticks inside the beam. Ignores armor.")
                .defineInRange("damage", 5.0D, 0.0D, 1000.0D);
        BUILDER.pop();

        BUILDER.comment("Falling Star. It calls one giant meteor down on its target. The mark follows"
                + " them, then locks.").push("star");
        STAR_DAMAGE = BUILDER.comment("Damage at the centre. It falls off to 35% at the edge.")
                .defineInRange("damage", 36.0D, 0.0D, 1000.0D);
        STAR_RADIUS = BUILDER.defineInRange("radius", 11.0D, 2.0D, 64.0D);
        BUILDER.pop();

        // The FINAL_* fields live under big_explosion. Its text names last_stand_at, the key in
        // the fight section that holds the threshold.
        BUILDER.comment("Last stand. At the last_stand_at health fraction it perches on the portal"
                + " behind a ward and charges a Big Explosion that hits the whole arena and brings"
                + " every tower down. Shockwaves you jump over roll out while it charges.")
                .push("big_explosion");
        FINAL_TICKS = BUILDER.comment("Ticks the Big Explosion takes to charge. It charges again after"
                        + " each one.")
                .defineInRange("charge_ticks", 260, 60, 6000);
        FINAL_DAMAGE = BUILDER.comment("Damage of the Big Explosion as a fraction of each player's max"
                        + " health. Ignores armor and protection enchantments.")
                .defineInRange("damage_fraction", 0.90D, 0.0D, 10.0D);
        FINAL_TAKEN = BUILDER.comment("Fraction of damage the dragon still takes through its ward"
                        + " during the last stand.")
                .defineInRange("damage_taken", 0.25D, 0.0D, 1.0D);
        BUILDER.pop();

        BUILDER.comment("Enrage. A single hit that deals this fraction of its max health enrages it:"
                + " shorter pauses, and everything it hits catches fire.").push("enrage");
        ENRAGE_HIT = BUILDER.defineInRange("hit_fraction", 0.06D, 0.0D, 1.0D);
        ENRAGE_TICKS = BUILDER.defineInRange("ticks", 300, 0, 6000);
        BUILDER.pop();

        BUILDER.comment("Comet. From phase two on it flies far off and up, marks you, then crashes"
                + " down at full speed. A pillar in its path breaks its fall.").push("comet");
        COMET_DAMAGE = BUILDER.comment("Damage at the centre of the impact. It falls off to 40% at the edge.")
                .defineInRange("damage", 30.0D, 0.0D, 1000.0D);
        COMET_RADIUS = BUILDER.defineInRange("radius", 14.0D, 2.0D, 64.0D);
        COMET_SPEED = BUILDER.comment("Dive speed, in blocks per tick.").defineInRange("speed", 2.6D, 0.5D, 8.0D);
        COMET_STUN = BUILDER.comment("Ticks it lies stunned after the impact.").defineInRange("stun_ticks", 60, 0, 400);
        BUILDER.pop();

        BUILDER.comment("Void Lances. From phase two on. On the ground it slams and sends lines of"
                + " crystal spikes out at everyone; in the air it raises rings of them around you."
                + " Every spike shows its mark first: step off the marks. Pillars stop the lines.")
                .push("lances");
        LANCE_DAMAGE = BUILDER.defineInRange("damage", 14.0D, 0.0D, 1000.0D);
        BUILDER.pop();

        BUILDER.comment("Wing Blades. It sweeps its wings and throws fans of crescent blades. On the"
                + " ground they skim the floor: jump them. From the air they fly at you: step"
                + " between them.").push("blades");
        BLADE_DAMAGE = BUILDER.defineInRange("damage", 9.0D, 0.0D, 1000.0D);
        BLADE_SPEED = BUILDER.comment("Blocks per tick along the floor. Blades thrown from the air"
                        + " fly a third faster.")
                .defineInRange("speed", 1.0D, 0.2D, 6.0D);
        BUILDER.pop();

        BUILDER.comment("Rift Dash. From phase two on it vanishes, tears rifts open on both sides of"
                + " you and rips through the arena between them, again and again. The lane on the"
                + " floor shows each pass: get off it.").push("rift");
        RIFT_DAMAGE = BUILDER.defineInRange("damage", 16.0D, 0.0D, 1000.0D);
        RIFT_DASHES = BUILDER.comment("Most passes in one cast. It makes two in phase two and one"
                        + " more each phase or while enraged.")
                .defineInRange("max_dashes", 4, 1, 8);
        BUILDER.pop();

        BUILDER.comment("Void bullets. Many moves throw patterns of glowing bullets: fans aimed at"
                + " you, rings, spirals and walls along the floor. Weave through the gaps.")
                .push("bullets");
        BULLET_DAMAGE = BUILDER.defineInRange("damage", 6.0D, 0.0D, 1000.0D);
        BULLET_DENSITY = BUILDER.comment("Multiplies how many bullets every pattern throws."
                        + " 0 turns them off.")
                .defineInRange("density", 1.0D, 0.0D, 3.0D);
        BUILDER.pop();

        // Called after the last pop, so every section is closed when the spec is assembled.
        SPEC = BUILDER.build();
    }

    /**
     * Master switch. The && short-circuits, so before the spec is loaded this returns false
     * without touching ENABLED. At that time b(ENABLED) would return the default true instead.
     */
    public static boolean on() {
        return SPEC.isLoaded() && ENABLED.get();
    }

    /** Current value once the spec is loaded; the default before that. */
    public static int i(ForgeConfigSpec.IntValue value) {
        // Forge refuses get() on a value whose spec is not loaded, so the check falls back to
        // getDefault(). For example, i(ARENA_RADIUS) gives 56 until load, then whatever the file
        // holds after correction.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    public static double d(ForgeConfigSpec.DoubleValue value) {
        // Same rule as i for doubles; d(STAGE_TWO) is 0.66 before load.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    public static float f(ForgeConfigSpec.DoubleValue value) {
        // Narrows the result of d to float. The cast keeps the nearest float, so 0.66 is held as
        // about 0.6600000262.
        return (float) d(value);
    }

    public static boolean b(ForgeConfigSpec.BooleanValue value) {
        // Same fallback as i and d. Unlike on(), this returns the default true for ENABLED before
        // load, not false.
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }
}
