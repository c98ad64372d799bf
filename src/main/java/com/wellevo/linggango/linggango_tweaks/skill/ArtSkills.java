/*
 * Defines the art skill tree. Each art gets one enum node that takes its id, grid position and
 * icon from that art, and an anonymous SkillTree prices every rank from parallel tables. A rank
 * costs a number of recorded art uses, an XP amount and item stacks. Uses accumulate in a single
 * counter through recordUse, and rank reads the level the tree stores for the player. The tree has
 * no links between nodes and opens on CLEAVE.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.linggango_tweaks.arts.Art;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class ArtSkills {

    private ArtSkills() {}

    /**
     * Tag passed to the SkillTree constructor along with the tree name and the counter key.
     */
    public static final String TREE_TAG = "lt_art_tree";

    /** One node per {@link Art}, ordinal-aligned with it so an art maps straight to its node. */
    public enum Node implements SkillNode {
        /**
         * Constants must stay in the same order as Art, because node(Art) indexes values() by the
         * art's ordinal. If the order differs, arts map to the wrong node; if Art has more
         * constants than Node, the lookup throws ArrayIndexOutOfBoundsException.
         */
        CLEAVE(Art.CLEAVE), DEVASTATING_CUT(Art.DEVASTATING_CUT), SKULLCRUSHER(Art.SKULLCRUSHER),
        FAULT_LINE(Art.FAULT_LINE), SMITE(Art.SMITE),
        IMPALE(Art.IMPALE), SPEAR_THROW(Art.SPEAR_THROW), CHARGE(Art.CHARGE), SUNDER(Art.SUNDER),
        DAGGER_TOSS(Art.DAGGER_TOSS),
        POUNCE(Art.POUNCE), REAPING_HOOK(Art.REAPING_HOOK), SKYWARD_STRIKE(Art.SKYWARD_STRIKE),
        SHIELD(Art.SHIELD);

        public final Art art;
        Node(Art a) { this.art = a; }

        @Override public String id() { return art.id; }
        @Override public int x() { return art.x; }
        @Override public int y() { return art.y; }
        @Override public Item icon() {
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(art.icon));
            // Falls back to Items.f_42383_ when the lookup gives null or Items.f_41852_, so a bad
            // icon id in an art still draws something.
            return item != null && item != Items.f_41852_ ? item : Items.f_42383_;
        }
        @Override public int iconIndex() { return -1; }
        @Override public float iconScale() { return 1f; }
        /**
         * Three ranks per art, matching the three rows of the cost tables and the 1..3 bound
         * checked in cost.
         */
        @Override public int maxLevel() { return 3; }
        @Override public String titleKey() { return "linggango_tweaks.art." + art.id; }
        @Override public String descKey() { return "linggango_tweaks.art." + art.id + ".desc"; }
        @Override public String rankKey(int rank) { return "linggango_tweaks.art_rank." + art.id + "." + rank; }
        @Override public String effectKey() { return "linggango_tweaks.art." + art.id + ".effect"; }
    }

    /** NBT counter key for the art-tree currency. */
    private static final String KEY_USES = "uses";
    /** Uses required for rank 1..3. */
    private static final int[] USES = { 0, 15, 40 };
    /**
     * XP charged for ranks 1, 2 and 3. Like every table here, it is indexed by rank minus one.
     */
    private static final int[] XP = { 5, 10, 16 };
    /**
     * Row i lists the item ids for rank i+1. They pair by position with COUNTS[i], so matching
     * rows must have equal lengths.
     */
    private static final String[][] ITEMS = {
            { "minecraft:iron_ingot", "minecraft:gunpowder" },
            { "minecraft:gold_ingot", "minecraft:feather" },
            { "minecraft:diamond", "l2complements:explosion_shard" },
    };
    /**
     * Example: rank 2 uses row 1, which asks for 4 gold ingots and 8 feathers.
     */
    private static final int[][] COUNTS = { { 4, 4 }, { 4, 8 }, { 2, 1 } };

    /**
     * Empty, so the tree defines no connections between nodes.
     */
    private static final SkillNode[][] LINKS = new SkillNode[0][];

    /**
     * The single counter under KEY_USES is the currency for every node. cost reports it as a
     * one-element requirement array.
     */
    public static final SkillTree TREE =
            new SkillTree(
                    "arts", TREE_TAG, KEY_USES) {
        @Override public String titleKey() { return "linggango_tweaks.skill_station.arts_title"; }
        @Override public net.minecraft.world.item.Item tabIcon() { return net.minecraft.world.item.Items.f_42383_; }
        @Override public SkillNode[] nodes() { return Node.values(); }
        @Override public SkillNode[][] links() { return LINKS; }
        @Override public SkillNode defaultNode() { return Node.CLEAVE; }
        // Returns the same label whatever seen is, since the tree keeps only one counter.
        @Override public String counterKey(int seen) { return "linggango_tweaks.skill_station.arts_used"; }
        @Override public SkillCost cost(
                SkillNode node, int nextLevel) {
            // Returns null for any level outside 1..3, for example nextLevel 4 once an art is at
            // max rank.
            if (nextLevel < 1 || nextLevel > 3) return null;
            int i = nextLevel - 1;
            var items = new SkillCost.ItemCost[ITEMS[i].length];
            for (int a = 0; a < items.length; a++) items[a] = new SkillCost.ItemCost(ITEMS[i][a], COUNTS[i][a]);
            // Example: nextLevel 3 gives i = 2, which costs 40 uses, 16 XP, 2 diamonds and 1
            // explosion shard. The node argument is never read, so every art has the same prices.
            return new SkillCost(new int[]{USES[i]}, XP[i], java.util.List.of(items));
        }
    };

    /** The node backing an {@link Art}. */
    public static Node node(Art a) { return Node.values()[a.ordinal()]; }
    /** Current rank of an art limb (0 when locked or no player). */
    public static int rank(Player p, Art a) { return p == null ? 0 : TREE.level(p, node(a)); }

    /** Records one art use, the art-tree currency. */
    public static void recordUse(Player p) { TREE.bump(p, 0); }
}
