/*
 * Defines the parry skill tree's nodes and pricing as fixed data, and one SkillTree instance that
 * runs buying, levels, counters and refunds. Each Node constant carries its screen position, icon
 * and per-rank cost arrays, and cost turns a node and target level into a SkillCost by indexing
 * those arrays. TREE plugs the nodes, LINKS and cost into SkillTree and adds the deflector's
 * granted-level floor and hidden last unbinding rank. The static methods below forward to TREE.
 * recordParry feeds the two counters (0 = all parries, 1 = perfect parries) that the per-rank
 * parry and perfect figures are set against.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The parry skill tree, as data: its nodes, their prerequisite links, and the per-node
 * item/XP/mastery costs. The shared machinery (buying, refunds, the synced snapshot, the
 * mastery counters) lives in {@link SkillTree}.
 *
 * <p><b>Class-granted starting levels</b> ({@link #grantedLevel}): a deflector gets at least
 * {@code ironhand l1} and {@code deflection l2} on top of its class grants.
 */
public final class ParrySkills {

    /**
     * Public tag name of the tree, handed to the SkillTree constructor with the two counter keys.
     */
    public static final String TREE_TAG = "lt_parry_tree";
    /**
     * Counter keys in index order: counter 0 is parries and counter 1 is perfect, matching
     * counterKey, parries(), perfect() and recordParry.
     */
    private static final String KEY_PARRIES = "parries";
    private static final String KEY_PERFECT = "perfect";

    /**
     * Item ids used as per-rank item costs by the nodes and also passed to refundRemoved, so one
     * constant serves both.
     */
    private static final String SHARD = "l2complements:explosion_shard";
    private static final String FIELD = "l2complements:force_field";
    private static final String FEATHER = "l2complements:resonant_feather";
    private static final String LIFE = "l2complements:life_essence";
    private static final String ICE = "l2complements:hard_ice";
    private static final String WIND = "l2complements:captured_wind";

    /**
     * Constructor order: id, x, y, icon, iconIndex, extraItemTier, then per-rank arrays for
     * parries, perfect parries, xp, the item id and item counts. Each array is indexed by level
     * minus one, and parries.length is the node's max level, so the other arrays must be at least
     * as long or cost fails on the top rank.
     */
    public enum Node implements SkillNode {
        FOOTWORK("footwork", 67, 44, Items.f_42402_, 0, 0,
                new int[]{12, 30, 60, 110, 190}, new int[]{0, 0, 0, 10, 30},
                new int[]{0, 2, 4, 7, 11}, WIND, new int[]{0, 0, 1, 2, 4}),
        COLD_READ("cold_read", 67, 92, Items.f_151059_, 1, 0,
                new int[]{30, 90, 170}, new int[]{0, 20, 55},
                new int[]{0, 8, 14}, FEATHER, new int[]{0, 1, 3}),
        PERIPHERAL("peripheral", 67, 140, Items.f_42522_, -1, 0,
                new int[]{22, 55, 120}, new int[]{0, 8, 30},
                new int[]{2, 5, 9}, WIND, new int[]{0, 1, 2}),
        RECOVERY("recovery", 136, 44, Items.f_42524_, 2, 0,
                new int[]{10, 26, 55, 100, 170}, new int[]{0, 0, 0, 0, 20},
                new int[]{0, 2, 3, 6, 9}, ICE, new int[]{0, 0, 1, 2, 3}),
        ANCHOR("anchor", 136, 92, Items.f_42146_, -1, 0,
                new int[]{30, 70, 130}, new int[]{0, 10, 30},
                new int[]{3, 6, 10}, ICE, new int[]{1, 2, 3}),
        MEND("mend", 136, 140, Items.f_42436_, 5, 0,
                new int[]{15, 38, 75, 135, 210}, new int[]{0, 0, 0, 15, 40},
                new int[]{2, 3, 5, 8, 13}, LIFE, new int[]{0, 1, 2, 3, 5}),
        SHOCKWAVE("shockwave", 204, 44, Items.f_220224_, -1, 0,
                new int[]{0, 0, 0}, new int[]{30, 70, 130},
                new int[]{6, 11, 17}, SHARD, new int[]{2, 3, 5}),
        IRONHAND("ironhand", 204, 92, Items.f_42481_, -1, 0,
                new int[]{40, 90, 170}, new int[]{0, 20, 55},
                new int[]{4, 8, 13}, ICE, new int[]{1, 2, 4}),
        STAGGER("stagger", 272, 44, Items.f_42777_, 7, 0,
                new int[]{0, 0, 0, 0}, new int[]{18, 40, 75, 130},
                new int[]{4, 7, 11, 16}, FIELD, new int[]{1, 2, 3, 5}),
        DEFLECTION("deflection", 272, 92, Items.f_42412_, -1, 0,
                new int[]{0, 0, 0, 0}, new int[]{20, 45, 80, 135},
                new int[]{4, 7, 11, 16}, FIELD, new int[]{1, 2, 4, 6}),
        /**
         * The only node with extraItemTier above zero, so it is the only one whose cost passes
         * true for the extra-item flag. Its fourth rank is hidden from non-deflectors by
         * visibleMax.
         */
        UNBINDING("unbinding", 272, 140, Items.f_42545_, -1, 1,
                new int[]{0, 0, 0, 300}, new int[]{90, 150, 240, 200},
                new int[]{18, 26, 36, 40}, FEATHER, new int[]{2, 4, 6, 8}),
        SIPHON("siphon", 88, 188, Items.f_151049_, -1, 0,
                new int[]{0, 0, 0}, new int[]{25, 60, 110},
                new int[]{6, 10, 16}, FEATHER, new int[]{1, 2, 3}),
        SOUL_TITHE("soul_tithe", 166, 188, Items.f_42053_, -1, 0,
                new int[]{35, 85, 160}, new int[]{0, 15, 45},
                new int[]{5, 9, 14}, SHARD, new int[]{1, 2, 4}),
        BLOOD_TITHE("blood_tithe", 244, 188, Items.f_42451_, -1, 0,
                new int[]{35, 85, 160}, new int[]{0, 15, 45},
                new int[]{5, 9, 14}, LIFE, new int[]{1, 2, 4});

        private final String id;
        private final int x, y;
        private final Item icon;
        private final int iconIndex;
        private final int extraItemTier;
        private final int[] parries;
        private final int[] perfect;
        private final int[] xp;
        private final String itemId;
        private final int[] itemCounts;

        Node(String id, int x, int y, Item icon, int iconIndex, int extraItemTier,
                int[] parries, int[] perfect, int[] xp, String itemId, int[] itemCounts) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.icon = icon;
            this.iconIndex = iconIndex;
            this.extraItemTier = extraItemTier;
            this.parries = parries;
            this.perfect = perfect;
            this.xp = xp;
            this.itemId = itemId;
            this.itemCounts = itemCounts;
        }

        @Override public String id() { return id; }

        @Override public int x() { return x; }

        @Override public int y() { return y; }

        @Override public Item icon() { return icon; }

        @Override public int iconIndex() { return iconIndex; }

        /**
         * Rank count comes from the parries array, e.g. FOOTWORK has five entries and so five
         * levels, COLD_READ three.
         */
        @Override public int maxLevel() { return parries.length; }

        @Override public String titleKey() { return "linggango_tweaks.parry_skill." + id; }

        @Override public String descKey() { return "linggango_tweaks.parry_skill." + id + ".desc"; }

        /**
         * Rank is appended as given, e.g. rank 2 of anchor gives
         * linggango_tweaks.parry_rank.anchor.2.
         */
        @Override public String rankKey(int rank) {
            return "linggango_tweaks.parry_rank." + id + "." + rank;
        }

        @Override public String effectKey() { return "linggango_tweaks.parry_skill." + id + ".effect"; }

        /**
         * Nodes with a negative iconIndex always draw at 1. Of the indexed ones, COLD_READ and
         * MEND draw at 1.5, STAGGER at 1, and the rest (FOOTWORK and RECOVERY) at 1.25.
         */
        @Override public float iconScale() {
            if (iconIndex < 0) return 1f;
            return switch (this) {
                case COLD_READ, MEND -> 1.5f;
                case STAGGER -> 1f;
                default -> 1.25f;
            };
        }
    }

    /** The tree's drawn lines between prerequisite nodes. */
    public static final Node[][] LINKS = {
            {Node.FOOTWORK, Node.COLD_READ},
            {Node.COLD_READ, Node.PERIPHERAL},
            {Node.RECOVERY, Node.ANCHOR},
            {Node.ANCHOR, Node.MEND},
            {Node.SHOCKWAVE, Node.IRONHAND},
            {Node.STAGGER, Node.DEFLECTION},
            {Node.DEFLECTION, Node.UNBINDING},
            {Node.PERIPHERAL, Node.SIPHON},
            {Node.MEND, Node.SOUL_TITHE},
            {Node.IRONHAND, Node.BLOOD_TITHE},
            {Node.SIPHON, Node.SOUL_TITHE},
            {Node.SOUL_TITHE, Node.BLOOD_TITHE}
    };

    /**
     * The node's cost at {@code nextLevel}, or {@code null} outside {@code 1..maxLevel}.
     */
    private static SkillCost cost(Node node, int nextLevel) {
        // Level 0, a negative level or one past the top rank gives null, which is also what a
        // maxed node gets when asked for its next level.
        if (nextLevel < 1 || nextLevel > node.maxLevel()) return null;
        // Levels are 1-based but the arrays are 0-based.
        int step = nextLevel - 1;
        // Example: FOOTWORK at nextLevel 4 uses index 3, giving 2 of the wind item, parries 110,
        // perfect 10 and xp 7, with level 4 of max 5 and no extra-item flag.
        return SkillCost.ranked(node.itemId, node.itemCounts[step], nextLevel,
                node.maxLevel(), node.extraItemTier > 0,
                node.parries[step], node.perfect[step], node.xp[step]);
    }

    /** The parry tree. */
    public static final SkillTree TREE = new SkillTree("parry", TREE_TAG, KEY_PARRIES, KEY_PERFECT) {
        // The title key is the shared skill-station title, not a parry-specific key.
        @Override public String titleKey() { return "linggango_tweaks.skill_station.title"; }

        @Override public Item tabIcon() { return Items.f_42740_; }

        // Node order in the UI follows enum declaration order, since values() returns constants in
        // that order.
        @Override public SkillNode[] nodes() { return Node.values(); }

        @Override public SkillNode[][] links() { return LINKS; }

        @Override public SkillNode defaultNode() { return Node.FOOTWORK; }

        // Only counter 0 maps to the parries label; every other index, not just 1, gets the
        // perfect label.
        @Override public String counterKey(int counter) {
            return counter == 0
                    ? "linggango_tweaks.skill_station.parries"
                    : "linggango_tweaks.skill_station.perfect";
        }

        // The node must be one of this tree's Node constants; any other SkillNode fails the cast.
        @Override public SkillCost cost(SkillNode node, int nextLevel) {
            return ParrySkills.cost((Node) node, nextLevel);
        }

        /** Class grants first (non-deflectors keep exactly those), then the deflector's floor. */
        @Override public int grantedLevel(Player player, SkillNode node) {
            // Class grants are taken first. A non-deflector returns them unchanged, without the
            // Node cast below.
            int base = classGrant(player, node);
            if (!DeflectorClass.is(player)) return base;
            int floor = switch ((Node) node) {
                case IRONHAND -> 1;
                case DEFLECTION -> 2;
                default -> 0;
            };
            // The floor only raises, never lowers. A deflector with class grant 0 on DEFLECTION
            // gets 2, and with grant 3 keeps 3.
            return Math.max(base, floor);
        }

        /** Non-deflectors see one rank less of {@code unbinding}. */
        @Override public int visibleMax(Player player, SkillNode node) {
            // For a non-deflector, UNBINDING's max of 4 becomes 3. Every other node, and every
            // node for a deflector, shows its full max.
            return node == Node.UNBINDING && !DeflectorClass.is(player)
                    ? node.maxLevel() - 1 : node.maxLevel();
        }
    };

    // -- delegation to TREE --

    public static void acceptClientTree(CompoundTag tree) {
        // Hands the tag to TREE unchanged.
        TREE.acceptClientTree(tree);
    }

    public static int grantedLevel(Player player, Node node) {
        return TREE.grantedLevel(player, node);
    }

    public static int visibleMax(Player player, Node node) {
        return TREE.visibleMax(player, node);
    }

    public static int level(Player player, Node node) {
        return TREE.level(player, node);
    }

    /**
     * Counter index 0, the count of all recorded parries.
     */
    public static int parries(Player player) {
        return TREE.counter(player, 0);
    }

    /**
     * Counter index 1, which counts only perfect parries.
     */
    public static int perfect(Player player) {
        return TREE.counter(player, 1);
    }

    /**
     * Refunds investments in the removed nodes {@code sure_footing}, {@code braced} and
     * {@code chain}.
     */
    public static void refundRemoved(Player player) {
        // Each call names a node id no longer in Node, then passes per-rank figures, an item id
        // and per-rank item counts in the same order as a node's xp, item and itemCounts data.
        TREE.refundRemoved(player, "sure_footing", new int[]{2, 4, 8}, WIND, new int[]{0, 1, 3});
        TREE.refundRemoved(player, "braced", new int[]{2, 4, 7, 12}, FIELD, new int[]{0, 1, 2, 4});
        TREE.refundRemoved(player, "chain", new int[]{3, 5, 9, 15}, SHARD, new int[]{1, 2, 3, 5});
    }

    /** Counts a parry (and a perfect one separately), then checks lesson progress. */
    public static void recordParry(Player player, boolean wasPerfect) {
        // A perfect parry increases both counters, so counter 0 always counts every parry. Lessons
        // are checked after the bumps so they see the new totals.
        TREE.bump(player, 0);
        if (wasPerfect) TREE.bump(player, 1);
        Lessons.checkCounters(player);
    }

    /**
     * Holds only static members, so no instances are made.
     */
    private ParrySkills() {}
}
