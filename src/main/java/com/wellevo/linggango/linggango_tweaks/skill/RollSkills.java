/*
 * Defines the Roll skill tree and keeps its per-level costs in the node table. Each node holds
 * parallel per-level arrays, and cost() reads them at index nextLevel - 1 to build a SkillCost.
 * The anonymous SkillTree in TREE hands the nodes, links and costs to the shared skill-tree code,
 * and hides one node of each rival pair from players who own the other. recordDodge bumps counter
 * 0, then counter 1 for a perfect dodge, and only then runs the counter-based unlock check.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The Roll skill tree: nodes are bought with dodge and perfect-dodge counts, xp and items.
 */
public final class RollSkills {

    /* The Roll counters, stored under this tree tag. */
    public static final String TREE_TAG = "lt_roll_tree";
    /**
     * The order these keys are passed to the SkillTree constructor makes dodges counter 0 and
     * perfect dodges counter 1, and recordDodge and counterKey both rely on that order.
     */
    private static final String KEY_DODGES = "dodges";
    private static final String KEY_PERFECT = "perfect";

    /** Roll tree. x,y lay the node out in the skill-tree view. */
    public enum Node implements SkillNode {
        /**
         * Buying level 3 here costs 60 dodges, 4 perfect dodges, 10 xp and 2 captured_wind, which
         * are the values at index 2 of each array.
         */
        SIDESTEP("sidestep", 67, 44, Items.f_42648_, 0,
                new int[]{8, 25, 60, 110, 180}, new int[]{0, 0, 4, 10, 18}, new int[]{3, 6, 10, 14, 20},
                "l2complements:captured_wind", new int[]{0, 1, 2, 3, 5}),
        STRIDE("stride", 67, 92, Items.f_42463_, 0,
                new int[]{5, 20, 50}, new int[]{0, 0, 0}, new int[]{3, 6, 10},
                "l2complements:captured_wind", new int[]{0, 1, 2}),
        AIR_STEP("air_step", 67, 140, Items.f_42714_, 0,
                new int[]{30, 80, 150}, new int[]{3, 8, 15}, new int[]{12, 20, 30},
                "l2complements:resonant_feather", new int[]{1, 2, 4}),
        /**
         * The dodge figure is 0 at every level, so this node's counter cost comes only from
         * perfect dodges.
         */
        MIRROR_STEP("mirror_step", 136, 44, Items.f_220224_, 0,
                new int[]{0, 0, 0}, new int[]{4, 12, 30}, new int[]{6, 12, 20},
                "l2complements:force_field", new int[]{1, 2, 4}),
        BREATH("breath", 136, 92, Items.f_42524_, 0,
                new int[]{15, 40, 90, 160}, new int[]{0, 0, 0, 0}, new int[]{4, 7, 11, 16},
                "l2complements:hard_ice", new int[]{0, 1, 2, 3}),
        SECOND_WIND("second_wind", 136, 140, Items.f_42501_, 0,
                new int[]{60, 150}, new int[]{5, 15}, new int[]{12, 24},
                "l2complements:captured_wind", new int[]{2, 4}),
        MOMENTUM("momentum", 204, 44, Items.f_42688_, 0,
                new int[]{20, 55, 120}, new int[]{0, 0, 0}, new int[]{4, 8, 14},
                "l2complements:explosion_shard", new int[]{0, 1, 3}),
        PUNISH("punish", 204, 92, Items.f_42383_, 0,
                new int[]{0, 0, 0}, new int[]{3, 10, 25}, new int[]{6, 10, 16},
                "l2complements:explosion_shard", new int[]{1, 2, 4}),
        OPENING("opening", 204, 140, Items.f_42777_, 0,
                new int[]{0, 0, 0}, new int[]{5, 15, 35}, new int[]{6, 10, 16},
                "l2complements:force_field", new int[]{1, 2, 4}),
        THICK_SKIN("thick_skin", 272, 44, Items.f_42408_, 0,
                new int[]{10, 40, 100}, new int[]{0, 0, 0}, new int[]{4, 8, 14},
                "l2complements:force_field", new int[]{0, 1, 3}),
        SHAKE_OFF("shake_off", 272, 92, Items.f_42455_, 0,
                new int[]{15, 45, 100}, new int[]{0, 0, 0}, new int[]{4, 8, 14},
                "l2complements:life_essence", new int[]{1, 2, 3}),
        FLUID("fluid", 272, 140, Items.f_42447_, 0,
                new int[]{40, 110}, new int[]{0, 10}, new int[]{8, 16},
                "l2complements:captured_wind", new int[]{1, 3}),
        FEATHERFALL("featherfall", 36, 188, Items.f_42402_, 0,
                new int[]{30, 80}, new int[]{0, 0}, new int[]{8, 16},
                "l2complements:resonant_feather", new int[]{1, 2}),
        /**
         * extraItemTier is 1 here, as it is for the other three rival nodes, so cost() passes true
         * to SkillCost.ranked.
         */
        BASH("bash", 140, 188, Items.f_220219_, 1,
                new int[]{80, 160, 260}, new int[]{10, 25, 45}, new int[]{20, 30, 40},
                "l2complements:explosion_shard", new int[]{3, 5, 7}),
        LAST_STRAW("last_straw", 296, 188, Items.f_42546_, 0,
                new int[]{30, 70, 140}, new int[]{0, 0, 0}, new int[]{8, 14, 22},
                "l2complements:life_essence", new int[]{1, 2, 4}),
        FLASHSTEP("flashstep", 244, 188, Items.f_42525_, 1,
                new int[]{60, 140, 240}, new int[]{5, 15, 35}, new int[]{12, 20, 30},
                "l2complements:resonant_feather", new int[]{1, 3, 5}),
        THUNDERCLAP("thunderclap", 192, 188, Items.f_151041_, 1,
                new int[]{150, 260, 400}, new int[]{20, 45, 80}, new int[]{25, 35, 45},
                "l2complements:resonant_feather", new int[]{2, 4, 6}),
        SHADOWSTEP("shadowstep", 88, 188, Items.f_42532_, 1,
                new int[]{80, 160, 260}, new int[]{10, 25, 45}, new int[]{15, 25, 35},
                "l2complements:captured_wind", new int[]{2, 4, 6});

        private final String id;
        private final int x;
        private final int y;
        private final Item icon;
        /**
         * Only tested as greater than 0, so any positive value acts the same as 1.
         */
        private final int extraItemTier;
        /**
         * Every per-level array must be at least as long as dodges, because maxLevel is taken from
         * it; a shorter array makes cost() throw ArrayIndexOutOfBoundsException at the top level.
         */
        private final int[] dodges;   // total dodges needed per level
        private final int[] perfect;  // perfect dodges needed per level
        private final int[] xp;       // xp per level
        private final String itemId;
        private final int[] itemCounts; // item count per level

        Node(String id, int x, int y, Item icon, int extraItemTier, int[] dodges, int[] perfect, int[] xp,
             String itemId, int[] itemCounts) {
            this.id = id; this.x = x; this.y = y; this.icon = icon; this.extraItemTier = extraItemTier;
            this.dodges = dodges;
            this.perfect = perfect;
            this.xp = xp;
            this.itemId = itemId;
            this.itemCounts = itemCounts;
        }

        @Override public String id() { return id; }
        @Override public int x() { return x; }
        @Override public int y() { return y; }
        @Override public Item icon() { return icon; }
        @Override public int iconIndex() { return -1; }
        @Override public float iconScale() { return 1.0f; }
        /**
         * The number of levels equals the length of dodges. For example, SECOND_WIND has two
         * entries and so tops out at level 2.
         */
        @Override public int maxLevel() { return dodges.length; }
        @Override public String titleKey() { return "linggango_tweaks.roll_skill." + id; }
        @Override public String descKey() { return "linggango_tweaks.roll_skill." + id + ".desc"; }
        /**
         * For example, rankKey(2) on SIDESTEP gives "linggango_tweaks.roll_rank.sidestep.2".
         */
        @Override public String rankKey(int level) { return "linggango_tweaks.roll_rank." + id + "." + level; }
        @Override public String effectKey() { return "linggango_tweaks.roll_skill." + id + ".effect"; }
    }

    /**
     * Each pair joins a first node to a second and is handed out unchanged through links(); the
     * chains run from the three top-row nodes of each column down to the nodes on row 188.
     */
    public static final Node[][] LINKS = {
            {Node.SIDESTEP, Node.STRIDE},
            {Node.STRIDE, Node.AIR_STEP},
            {Node.MIRROR_STEP, Node.BREATH},
            {Node.BREATH, Node.SECOND_WIND},
            {Node.MOMENTUM, Node.PUNISH},
            {Node.PUNISH, Node.OPENING},
            {Node.THICK_SKIN, Node.SHAKE_OFF},
            {Node.SHAKE_OFF, Node.FLUID},
            {Node.AIR_STEP, Node.FEATHERFALL},
            {Node.FEATHERFALL, Node.SHADOWSTEP},
            {Node.SECOND_WIND, Node.BASH},
            {Node.FLUID, Node.LAST_STRAW},
            {Node.OPENING, Node.THUNDERCLAP},
            {Node.LAST_STRAW, Node.FLASHSTEP},
    };

    /** Cost of buying nextLevel of the node, or null when that level doesn't exist. */
    private static SkillCost cost(Node node, int nextLevel) {
        // A level of 0 or one past the maximum returns null. For example, SECOND_WIND with
        // nextLevel 3 returns null because its arrays hold two levels.
        if (nextLevel < 1 || nextLevel > node.maxLevel()) return null;
        // Levels are 1-based and the arrays are 0-based, so level n reads index n - 1.
        int i = nextLevel - 1;
        return SkillCost.ranked(node.itemId, node.itemCounts[i], nextLevel, node.maxLevel(),
                node.extraItemTier > 0, node.dodges[i], node.perfect[i], node.xp[i]);
    }

    /** The tree definition. Counters: 0=dodges, 1=perfect dodges. */
    public static final SkillTree TREE = new SkillTree("roll", TREE_TAG, KEY_DODGES, KEY_PERFECT) {
        @Override public String titleKey() { return "linggango_tweaks.skill_station.roll_title"; }
        @Override public net.minecraft.world.item.Item tabIcon() { return net.minecraft.world.item.Items.f_42648_; }
        @Override public SkillNode[] nodes() { return Node.values(); }
        @Override public SkillNode[][] links() { return LINKS; }
        @Override public SkillNode defaultNode() { return Node.SIDESTEP; }
        // Any index other than 0 maps to the perfect-dodge label.
        @Override public String counterKey(int i) { return i == 0 ? "linggango_tweaks.skill_station.dodges" : "linggango_tweaks.skill_station.perfect_dodges"; }
        // The cast assumes the node came from nodes(); a node from another tree throws
        // ClassCastException.
        @Override public SkillCost cost(SkillNode node, int nextLevel) { return RollSkills.cost((Node) node, nextLevel); }

        /** BASH/THUNDERCLAP and FLASHSTEP/SHADOWSTEP are mutually exclusive: owning one hides the other
         *  unless the player already owns it too. */
        @Override public int visibleMax(net.minecraft.world.entity.player.Player player, SkillNode node) {
            // The rivalry is symmetric: each node in a pair names the other, and every other node
            // has no rival.
            Node rival = switch ((Node) node) {
                case BASH -> Node.THUNDERCLAP;
                case THUNDERCLAP -> Node.BASH;
                case FLASHSTEP -> Node.SHADOWSTEP;
                case SHADOWSTEP -> Node.FLASHSTEP;
                default -> null;
            };
            // If a player owns BASH but not THUNDERCLAP, THUNDERCLAP shows 0 levels. If the player
            // owns both, each shows its full 3, so a node already owned never disappears.
            return rival != null && owned(player, rival) && !owned(player, (Node) node) ? 0 : node.maxLevel();
        }
    };

    /** Roll-page ownership: bought in this tree or granted by a lectern. */
    private static boolean owned(net.minecraft.world.entity.player.Player player, Node node) {
        // Any stored level above 0 under the node id counts as owned. Failing that, the lectern
        // grants are checked under their "roll" sub-tag, and a missing grants tag yields false.
        if (TREE.tree(player).m_128451_(node.id()) > 0) return true;
        return ClassPassives.params(player, SkillTree.LECTERN_GRANTS)
                .map(grants -> grants.m_128469_("roll").m_128451_(node.id()) > 0).orElse(false);
    }

    public static int level(net.minecraft.world.entity.player.Player player, Node node) {
        // A null player reads as level 0 instead of reaching the tree lookup.
        return player == null ? 0 : TREE.level(player, node);
    }

    /**
     * Counts a dodge (and a perfect dodge when flagged), then checks counter-based unlocks.
     */
    public static void recordDodge(net.minecraft.world.entity.player.Player player, boolean perfect) {
        // Every dodge raises counter 0, and a perfect dodge raises both counters. The unlock check
        // runs last, so it sees both new counts.
        TREE.bump(player, 0);
        if (perfect) TREE.bump(player, 1);
        Lessons.checkCounters(player);
    }

    /**
     * The private constructor blocks instances; the class only exposes static members.
     */
    private RollSkills() {}
}
