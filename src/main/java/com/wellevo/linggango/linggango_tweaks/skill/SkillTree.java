package com.wellevo.linggango.linggango_tweaks.skill;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A self-contained skill tree: its own counters, player NBT storage, layout and cost schedules.
 *
 * <p>A node's level combines class grants (lectern, read from class params) with purchased levels
 * stored in a per-tree compound nested under PlayerPersisted.
 *
 * <p>The snapshot the screen reads is {@link #writeSnapshot}: one compound holding a key per node id.
 */
public abstract class SkillTree {

    /** Permanent node grants from the lectern, in class params: {tree: {node: level}}. */
    public static final ResourceLocation LECTERN_GRANTS = SkillManager.id("lectern_grants");

    /** Stable tree id; also the key of this tree's lectern grants. */
    private final String id;
    /**
     * Key of this tree's compound inside the player's PlayerPersisted tag.
     */
    private final String treeTag;
    /**
     * Counter keys stored in the same compound; their order is the counter index used by costs and
     * refunds.
     */
    private final String[] counterTags;

    protected SkillTree(String id, String treeTag, String... counterTags) {
        this.id = id;
        this.treeTag = treeTag;
        this.counterTags = counterTags;
    }

    public final String id() {
        return id;
    }

    /** Lang key for the tab label. */
    public abstract String titleKey();

    /** The item printed on this tree's tab. */
    public abstract Item tabIcon();

    public abstract SkillNode[] nodes();

    public abstract SkillNode[][] links();

    /** Node the camera focuses on when the screen opens. */
    public abstract SkillNode defaultNode();

    /** Label key for counter `index`. */
    public abstract String counterKey(int index);

    /** Cost to bring `node` from (level-1) to `level`. */
    public abstract SkillCost cost(SkillNode node, int level);

    /**
     * Levels granted by the class, never lowerable; by default the lectern grant.
     */
    public int grantedLevel(Player player, SkillNode node) {
        return classGrant(player, node);
    }

    /** Lectern grant from the class params, clamped to the visible cap. */
    protected final int classGrant(Player player, SkillNode node) {
        // A missing tree or node entry reads as 0, and a grant above the visible cap is cut down
        // to it.
        return ClassPassives.params(player, LECTERN_GRANTS)
                .map(p -> Math.min(visibleMax(player, node), p.m_128469_(id).m_128451_(node.id())))
                .orElse(0);
    }

    /** Whether the player sees this tree — class-gated branch trees override. */
    public boolean visible(Player player) {
        return true;
    }

    /** Level cap in the player's current class context; the node's max by default. */
    public int visibleMax(Player player, SkillNode node) {
        return node.maxLevel();
    }

    public final int counterCount() {
        return counterTags.length;
    }

    public final String counterTag(int i) {
        return counterTags[i];
    }

    // --- Player NBT storage ---
    // The client holds the snapshot the server last sent.
    private CompoundTag clientTree = new CompoundTag();

    /** Adopts the server snapshot on the client; null resets it. */
    public final void acceptClientTree(CompoundTag snapshot) {
        this.clientTree = snapshot == null ? new CompoundTag() : snapshot;
    }

    protected final CompoundTag tree(Player player) {
        // The client has no persisted data, so reads come from the last server snapshot; writes
        // there stay local until the next sync.
        if (player.m_9236_().f_46443_) {
            return this.clientTree;
        }

        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");

        if (!persisted.m_128441_(this.treeTag)) {
            persisted.m_128365_(this.treeTag, new CompoundTag());
            // The PlayerPersisted compound is put back after adding the tree entry so the new
            // compound is surely attached to the persistent data.
            player.getPersistentData().m_128365_("PlayerPersisted", persisted);
        }

        return persisted.m_128469_(this.treeTag);
    }

    public final int level(Player player, SkillNode node) {
        // Stored levels above the current cap are hidden rather than deleted, so they reappear if
        // the cap rises.
        int own = Math.min(visibleMax(player, node), this.tree(player).m_128451_(node.id()));
        // A grant can exceed what was bought; the shown level is whichever is higher.
        return Math.max(this.grantedLevel(player, node), own);
    }

    public final int counter(Player player, int counterIndex) {
        return this.tree(player).m_128451_(this.counterTags[counterIndex]);
    }

    public final void bump(Player player, int counterIndex) {
        CompoundTag t = this.tree(player);
        t.m_128405_(this.counterTags[counterIndex], t.m_128451_(this.counterTags[counterIndex]) + 1);
    }

    public final Set<String> allCurrencyItems() {
        Set<String> ids = new LinkedHashSet<>();
        for (SkillNode node : this.nodes()) {
            // Collects every item id any level can cost, in first-seen order, without duplicates;
            // null costs are skipped.
            for (int lv = 1; lv <= node.maxLevel(); lv++) {
                SkillCost cost = this.cost(node, lv);
                if (cost != null) {
                    for (SkillCost.ItemCost ic : cost.items()) {
                        ids.add(ic.itemId());
                    }
                }
            }
        }
        return ids;
    }

    // --- Purchases ---

    public static int countItem(Player player, String itemId) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        if (item == null) return 0;
        int count = 0;
        Inventory inventory = player.m_150109_();

        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            // Counts across every inventory slot, armour and offhand included.
            if (stack.m_150930_(item)) count += stack.m_41613_();
        }

        return count;
    }

    /** Creative players skip all costs. */
    public static boolean creative(Player player) {
        return player.m_150110_().f_35937_;
    }

    private SkillCost nextCost(Player player, SkillNode node) {
        int next = this.level(player, node) + 1;
        // Null means the node is at its cap, which both affordable and purchase treat as not
        // buyable.
        return next > this.visibleMax(player, node) ? null : this.cost(node, next);
    }

    public final boolean affordable(Player player, SkillNode node) {
        SkillCost cost = this.nextCost(player, node);
        if (cost == null) return false;
        if (creative(player)) return true;

        for (int i = 0; i < this.counterTags.length; i++) {
            // Counters are only checked here; purchase never subtracts them.
            if (this.counter(player, i) < cost.counter(i)) return false;
        }

        if (player.f_36078_ < cost.xpLevels()) return false;

        for (SkillCost.ItemCost ic : cost.items()) {
            if (countItem(player, ic.itemId()) < ic.count()) return false;
        }

        return true;
    }

    /** Buys the next level of {@code node}; returns true on success. Lowering goes through
     *  {@link #lower}. Non-creative purchases award the "lectern" lesson (see {@link Lessons}). */
    public final boolean purchase(Player player, SkillNode node) {
        SkillCost cost = this.nextCost(player, node);
        if (cost == null || !this.affordable(player, node)) return false;

        if (creative(player)) {
            // Creative stores level+1 from the combined level, so a granted level is written into
            // storage too.
            this.tree(player).m_128405_(node.id(), this.level(player, node) + 1);
            return true;
        }

        for (SkillCost.ItemCost ic : cost.items()) {
            int remaining = ic.count();
            Item item = ic.item();
            // A failed item here returns after earlier item costs were already taken.
            if (item == null) return false;
            Inventory inventory = player.m_150109_();

            for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
                ItemStack stack = inventory.m_8020_(i);
                if (stack.m_150930_(item)) {
                    int taken = Math.min(remaining, stack.m_41613_());
                    stack.m_41774_(taken);
                    remaining -= taken;
                }
            }

            // Not enough items left in the inventory: the purchase fails.
            if (remaining > 0) return false;
        }

        if (cost.xpLevels() > 0) {
            // Levels removed as whole levels; fractional progress is left as the game handles it.
            player.m_6749_(-cost.xpLevels());
        }

        // Reads the level before writing, e.g. grant 2, stored 0: stores 3.
        this.tree(player).m_128405_(node.id(), this.level(player, node) + 1);
        Lessons.award(player, "lectern");
        return true;
    }

    /**
     * The costs of ranks {@code to+1..from} summed into ONE SkillCost (xp levels added, item
     * costs merged by id, no counters) — what {@link #lower} refunds.
     */
    public final SkillCost refundFor(SkillNode node, int from, int to) {
        Map<String, Integer> items = new LinkedHashMap<>();
        int xp = 0;

        // Sums costs of levels to+1 through from; e.g. from 3 to 1 refunds levels 2 and 3.
        for (int lv = to + 1; lv <= from; lv++) {
            SkillCost cost = this.cost(node, lv);
            if (cost == null) continue;
            xp += cost.xpLevels();
            for (SkillCost.ItemCost ic : cost.items()) {
                items.merge(ic.itemId(), ic.count(), Integer::sum);
            }
        }

        List<SkillCost.ItemCost> refunded = new ArrayList<>(items.size());
        items.forEach((id, count) -> refunded.add(new SkillCost.ItemCost(id, count)));

        // Counters are never refunded, so the counter array is all zeros of the tree's length.
        return new SkillCost(new int[this.counterTags.length], xp, refunded);
    }

    /**
     * Lowers a purchased node to {@code target} when granted <= target < current and refunds the
     * difference via {@link #refundFor}. Creative players re-spec free. Returns true when the
     * level moved.
     */
    public final boolean lower(Player player, SkillNode node, int target) {
        int current = this.level(player, node);
        int floor = this.grantedLevel(player, node);
        // Target must lie in granted..current-1; granted levels can't be removed.
        if (target < floor || target >= current) return false;

        // The level changes before the refund, and creative players stop here without any refund.
        this.tree(player).m_128405_(node.id(), target);

        if (creative(player)) return true;

        SkillCost back = this.refundFor(node, current, target);

        if (back.xpLevels() > 0) {
            player.m_6749_(back.xpLevels());
        }

        for (SkillCost.ItemCost ic : back.items()) {
            ItemStack stack = ic.stack();
            if (!stack.m_41619_()) {
                // Items are added back to the inventory; any that do not fit follow the
                // inventory's add rules.
                player.m_150109_().m_150079_(stack);
            }
        }

        return true;
    }

    /**
     * Clears {@code nodeId} and refunds its stored levels per the given per-level {@code xp} /
     * {@code items} ledgers.
     */
    public final void refundRemoved(Player player, String nodeId, int[] xp, String itemId, int[] items) {
        CompoundTag t = this.tree(player);
        if (!t.m_128441_(nodeId)) return;

        // Rank is clamped to the ledger length so extra stored levels refund nothing; the items
        // ledger must be at least as long as xp.
        int rank = Math.min(t.m_128451_(nodeId), xp.length);
        t.m_128473_(nodeId);

        int levels = 0, count = 0;
        for (int i = 0; i < rank; i++) {
            levels += xp[i];
            count += items[i];
        }

        if (levels > 0) player.m_6749_(levels);

        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        if (count > 0 && item != null) {
            player.m_150109_().m_150079_(new ItemStack(item, count));
        }
    }

    /** Creative max-out: every node raised to its visible cap. */
    public final void maxOut(Player player) {
        CompoundTag t = this.tree(player);
        for (SkillNode node : this.nodes()) {
            // Never lowers a stored level that already exceeds the cap.
            t.m_128405_(node.id(), Math.max(t.m_128451_(node.id()), this.visibleMax(player, node)));
        }
    }

    // --- Client snapshot ---

    /** Own stored levels plus class-injected grants — what the screen shows. */
    public final CompoundTag writeSnapshot(Player player) {
        // Copies the stored compound, so counters ride along and node keys get the combined level
        // without touching storage.
        CompoundTag snapshot = this.tree(player).m_6426_();
        for (SkillNode node : this.nodes()) {
            snapshot.m_128405_(node.id(), this.level(player, node));
        }
        return snapshot;
    }

    /** Non-zero class grants only. */
    public final CompoundTag writeGranted(Player player) {
        CompoundTag granted = new CompoundTag();
        for (SkillNode node : this.nodes()) {
            int g = this.grantedLevel(player, node);
            if (g > 0) granted.m_128405_(node.id(), g);
        }
        return granted;
    }

    /** Per-node caps in the current class context. */
    public final CompoundTag writeCaps(Player player) {
        CompoundTag caps = new CompoundTag();
        for (SkillNode node : this.nodes()) {
            caps.m_128405_(node.id(), this.visibleMax(player, node));
        }
        return caps;
    }
}
