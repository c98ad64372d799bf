/*
 * Adds a necromancy skill tree for players of the necromancer class and applies its effects
 * through Forge event handlers. Each Node holds parallel per-rank arrays of costs, and LINKS ties
 * nodes into chains under the anonymous SkillTree, which prices ranks and shows the tree only to
 * necromancers. The handlers read ranks through level() and act in three ways. The tick handler
 * adjusts player attribute modifiers and buffs nearby owned servants, the hurt and soul-gain
 * handlers scale damage or heal, and the death handler advances the tree's harvest and
 * servant-kill counters.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.common.events.spell.ChangeSoulEnergyEvent;
import com.Polarice3.Goety.utils.SEHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Necromancy skill tree hooks: grave pact tankiness, bone edge damage, soul
 * siphon gains.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class NecromancySkills {
    public static final String TREE_TAG = "lt_necromancy_tree";

    private static final String ECTO = "goety:ectoplasm";
    private static final String DUST = "goety:grave_dust";
    private static final String SHADOW = "goety:shadow_essence";
    private static final String RUBY = "goety:soul_ruby";
    private static final String FORBIDDEN = "goety:forbidden_piece";

    /**
     * Fixed modifier ids let each reconciliation pass find, compare and replace the modifier it
     * added before, instead of stacking new ones.
     */
    private static final UUID SERVANT_HEALTH = UUID.fromString("5b0e7c1a-3d2f-4c8e-9a41-6f2d0b7e1a01");
    private static final UUID SOUL_DISCOUNT = UUID.fromString("5b0e7c1a-3d2f-4c8e-9a41-6f2d0b7e1a02");
    private static final UUID COOLDOWN = UUID.fromString("5b0e7c1a-3d2f-4c8e-9a41-6f2d0b7e1a03");
    private static final UUID CASTING = UUID.fromString("5b0e7c1a-3d2f-4c8e-9a41-6f2d0b7e1a04");
    private static final UUID POTENCY = UUID.fromString("5b0e7c1a-3d2f-4c8e-9a41-6f2d0b7e1a05");

    /**
     * The x and y values place the node in the tree view. The cost arrays are indexed by rank
     * minus one, and maxLevel() is taken from harvests.length, so servantKills, xp and itemCounts
     * must be at least that long.
     */
    public enum Node implements SkillNode {
        GRAVE_PACT("grave_pact", 67, 44, Items.f_42500_, new int[]{10, 40, 100}, new int[]{0, 10, 40}, new int[]{3, 8, 14}, DUST, new int[]{4, 8, 16}),
        BONE_EDGE("bone_edge", 67, 92, Items.f_42678_, new int[]{20, 60, 140}, new int[]{5, 25, 80}, new int[]{4, 9, 16}, ECTO, new int[]{2, 4, 8}),
        UNDYING_LEGION("undying_legion", 67, 140, Items.f_42436_, new int[]{60, 160}, new int[]{30, 100}, new int[]{10, 20}, SHADOW, new int[]{1, 3}),
        SOUL_SIPHON("soul_siphon", 136, 44, Items.f_42779_, new int[]{15, 50, 120}, new int[]{0, 0, 0}, new int[]{3, 8, 14}, ECTO, new int[]{2, 4, 8}),
        SOUL_THRIFT("soul_thrift", 136, 92, Items.f_42782_, new int[]{30, 90, 200}, new int[]{0, 0, 0}, new int[]{5, 10, 18}, DUST, new int[]{6, 12, 24}),
        SOUL_FEAST("soul_feast", 136, 140, Items.f_42583_, new int[]{80, 200}, new int[]{20, 60}, new int[]{10, 20}, RUBY, new int[]{1, 2}),
        SWIFT_RITES("swift_rites", 204, 44, Items.f_42524_, new int[]{20, 60, 140}, new int[]{0, 0, 0}, new int[]{4, 9, 16}, ECTO, new int[]{2, 4, 8}),
        QUICK_CAST("quick_cast", 204, 92, Items.f_42593_, new int[]{40, 100, 220}, new int[]{0, 0, 0}, new int[]{6, 12, 20}, DUST, new int[]{6, 12, 24}),
        POTENT("potent", 204, 140, Items.f_42735_, new int[]{120, 300}, new int[]{40, 120}, new int[]{15, 30}, FORBIDDEN, new int[]{2, 4}),
        MORE_DEAD("more_dead", 272, 44, Items.f_42681_, new int[]{20, 80}, new int[]{10, 50}, new int[]{6, 14}, ECTO, new int[]{4, 8}),
        LONG_UNLIFE("long_unlife", 272, 92, Items.f_42262_, new int[]{30, 100}, new int[]{15, 60}, new int[]{6, 14}, DUST, new int[]{8, 16}),
        GRAVE_HASTE("grave_haste", 272, 140, Items.f_220211_, new int[]{50, 140}, new int[]{25, 90}, new int[]{8, 18}, SHADOW, new int[]{1, 2}),
        PHYLACTERY_BOND("phylactery_bond", 136, 188, Items.f_42729_, new int[]{250}, new int[]{80}, new int[]{25}, RUBY, new int[]{2}),
        DREAD_AURA("dread_aura", 204, 188, Items.f_42679_, new int[]{200, 400}, new int[]{100, 250}, new int[]{20, 35}, SHADOW, new int[]{3, 6});

        private final String id;
        private final int x, y;
        private final Item icon;
        private final int[] harvests, servantKills, xp;
        private final String itemId;
        private final int[] itemCounts;

        Node(String id, int x, int y, Item icon, int[] harvests, int[] servantKills,
             int[] xp, String itemId, int[] itemCounts) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.icon = icon;
            this.harvests = harvests;
            this.servantKills = servantKills;
            this.xp = xp;
            this.itemId = itemId;
            this.itemCounts = itemCounts;
        }

        @Override public String id() { return id; }
        @Override public int x() { return x; }
        @Override public int y() { return y; }
        @Override public Item icon() { return icon; }
        @Override public int iconIndex() { return -1; }
        @Override public float iconScale() { return 1.0F; }
        @Override public int maxLevel() { return harvests.length; }
        @Override public String titleKey() { return "linggango_tweaks.necromancy_skill." + id; }
        @Override public String descKey() { return "linggango_tweaks.necromancy_skill." + id + ".desc"; }
        @Override public String rankKey(int rank) { return "linggango_tweaks.necromancy_rank." + id + "." + rank; }
        @Override public String effectKey() { return "linggango_tweaks.necromancy_skill." + id + ".effect"; }
    }

    /**
     * Each pair joins two nodes in the tree, first to second. The pairs form four three-node
     * chains plus two links into the bottom row.
     */
    public static final Node[][] LINKS = {
            {Node.GRAVE_PACT, Node.BONE_EDGE},
            {Node.BONE_EDGE, Node.UNDYING_LEGION},
            {Node.SOUL_SIPHON, Node.SOUL_THRIFT},
            {Node.SOUL_THRIFT, Node.SOUL_FEAST},
            {Node.SWIFT_RITES, Node.QUICK_CAST},
            {Node.QUICK_CAST, Node.POTENT},
            {Node.MORE_DEAD, Node.LONG_UNLIFE},
            {Node.LONG_UNLIFE, Node.GRAVE_HASTE},
            {Node.SOUL_FEAST, Node.PHYLACTERY_BOND},
            {Node.POTENT, Node.DREAD_AURA},
    };

    /**
     * Index 0 of the two counters is harvests and index 1 is servant kills, the same indices
     * onKill passes to bump() and counterKey() labels.
     */
    public static final SkillTree TREE = new SkillTree("necromancy", TREE_TAG, "harvests", "servant_kills") {
        @Override public String titleKey() { return "linggango_tweaks.skill_station.necromancy_title"; }
        @Override public Item tabIcon() { return Items.f_41951_; }
        @Override public SkillNode[] nodes() { return Node.values(); }
        @Override public SkillNode[][] links() { return LINKS; }
        @Override public SkillNode defaultNode() { return Node.GRAVE_PACT; }
        @Override public String counterKey(int index) {
            return index == 0 ? "linggango_tweaks.skill_station.harvests"
                    : "linggango_tweaks.skill_station.servant_kills";
        }

        @Override
        public SkillCost cost(SkillNode node, int nextLevel) {
            Node n = (Node) node;
            if (nextLevel < 1 || nextLevel > n.maxLevel()) return null;
            int i = nextLevel - 1;
            List<SkillCost.ItemCost> items = new ArrayList<>(1);
            // An item cost is listed only when its count is positive.
            if (n.itemCounts[i] > 0) items.add(new SkillCost.ItemCost(n.itemId, n.itemCounts[i]));
            return new SkillCost(new int[]{SkillCost.ease(n.harvests[i]), SkillCost.ease(n.servantKills[i])}, SkillCost.ease(n.xp[i]), items);
        }

        @Override public boolean visible(Player player) { return NecromancerClass.is(player); }
    };

    /**
     * Gives 0 for a null player or a non-necromancer, so every handler that uses it sees no effect
     * once the class is lost.
     */
    public static int level(Player player, Node node) {
        return player == null || !NecromancerClass.is(player) ? 0 : TREE.level(player, node);
    }

    /** Per-player attribute bookkeeping, reconciled once a second in onTick. */
    @SubscribeEvent
    public static void onTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player))
            return;
        // Passes only one call in 20, so the rest of the method runs at that interval.
        if (player.f_19797_ % 20 != 0) return;
        boolean necro = NecromancerClass.is(player);
        // These four modifiers are recomputed even when the player is not a necromancer, so that
        // amount 0.0 makes modifier() strip what was added before. At SOUL_THRIFT rank 3 the soul
        // discount is 0.05 * 3 = 0.15. Potency adds the bare rank, not a 0.05 step.
        modifier(player, "goety:soul_discount", SOUL_DISCOUNT, necro ? 0.05 * level(player, Node.SOUL_THRIFT) : 0.0);
        modifier(player, "goety:cooldown_discount", COOLDOWN, necro ? 0.05 * level(player, Node.SWIFT_RITES) : 0.0);
        modifier(player, "goety:casting_speed", CASTING, necro ? 0.05 * level(player, Node.QUICK_CAST) : 0.0);
        modifier(player, "goety:spell_potency", POTENCY, necro ? level(player, Node.POTENT) : 0.0);

        if (!necro) return;
        int pact = level(player, Node.GRAVE_PACT);
        int legion = level(player, Node.UNDYING_LEGION);
        int aura = level(player, Node.DREAD_AURA);
        // Skips the servant search when no servant node is ranked.
        if (pact == 0 && legion == 0 && aura == 0) return;
        // Searches a box widened by 32.0 around the player and keeps only entities whose true
        // owner is this same player object.
        for (LivingEntity servant : player.m_9236_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(32.0), e -> e instanceof IOwned owned && owned.getTrueOwner() == player)) {
            AttributeInstance health = servant.m_21051_(Attributes.f_22276_);
            // Grave pact multiplies the total by 1 + 0.10 per rank, so rank 2 gives ×1.2. The
            // modifier is added only when the servant lacks one with this id, and an existing one
            // is left unchanged.
            if (health != null && pact > 0 && health.m_22111_(SERVANT_HEALTH) == null) {
                health.m_22118_(new AttributeModifier(SERVANT_HEALTH, "Grave Pact",
                        0.10 * pact, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
            // This runs only on ticks that already passed the 20-tick gate, so the check holds
            // every third pass. The servant then gains an amount equal to the legion rank.
            if (legion > 0 && player.f_19797_ % 60 == 0) servant.m_5634_(legion);
            if (aura > 0 && servant.m_20280_(player) <= 64.0) {
                // The 40-tick effect outlasts the 20-tick interval, so it stays on while the
                // servant remains in range. The amplifier is rank minus one, so rank 2 gives
                // amplifier 1. It is marked ambient and not visible.
                servant.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, aura - 1, true, false));
            }
        }
    }

    /** Bone edge: servant attacks hit harder. */
    @SubscribeEvent
    public static void onServantHit(LivingHurtEvent event) {
        // Applies when the damage source's entity is owned and its true owner is a player. Rank 3
        // turns 10 damage into 10 * 1.3 = 13.
        if (event.getSource().m_7639_() instanceof IOwned owned
                && owned.getTrueOwner() instanceof Player player) {
            int edge = level(player, Node.BONE_EDGE);
            if (edge > 0) event.setAmount(event.getAmount() * (1.0F + 0.10F * edge));
        }
    }

    /** Harvests (souled kills) and soul siphon. */
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        Player player = null;
        boolean byServant = false;
        // A direct player kill counts for that player. A kill by an owned entity counts for its
        // player owner and is flagged as a servant kill.
        if (event.getSource().m_7639_() instanceof Player direct) player = direct;
        else if (event.getSource().m_7639_() instanceof IOwned owned && owned.getTrueOwner() instanceof Player owner) {
            player = owner;
            byServant = true;
        }
        if (player == null || player.m_9236_().f_46443_ || !NecromancerClass.is(player)) return;
        // Only deaths that SEHelper reports as giving souls count as harvests and trigger soul
        // siphon, which grants extra souls equal to its rank. A servant kill of such a mob bumps
        // both counters.
        if (SEHelper.getSoulGiven(event.getEntity()) > 0) {
            TREE.bump(player, 0);
            int siphon = level(player, Node.SOUL_SIPHON);
            if (siphon > 0) SEHelper.increaseSouls(player, siphon);
        }
        if (byServant) TREE.bump(player, 1);
    }

    /** Soul feast: soul gains patch wounds. */
    @SubscribeEvent
    public static void onSoulGain(ChangeSoulEnergyEvent.Gain event) {
        // Only server-side players are handled, and level() returns 0 for non-necromancers.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        int feast = level(player, Node.SOUL_FEAST);
        if (feast > 0 && player.m_21223_() < player.m_21233_()) {
            // Heals 0.25 per rank per soul, capped at 4. At rank 2, a gain of 5 heals 2.5, and a
            // gain of 10 would give 5 but is capped to 4.
            player.m_5634_(Math.min(4.0F, 0.25F * feast * event.getSoulChange()));
        }
    }

    /**
     * Does nothing when the attribute is not registered or the player lacks it. When a modifier
     * with this id already has the same amount, it is left alone. Otherwise the old one is removed
     * and, unless the amount is 0.0, a fresh ADDITION modifier is added, so zero means removal.
     */
    private static void modifier(Player player, String attributeId, UUID id, double amount) {
        Attribute attribute =
                ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(attributeId));
        AttributeInstance instance = attribute == null ? null : player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier current = instance.m_22111_(id);
        if (current != null && current.m_22218_() == amount) return;
        if (current != null) instance.m_22120_(id);
        if (amount != 0.0) instance.m_22118_(new AttributeModifier(id, "Necromancy", amount, AttributeModifier.Operation.ADDITION));
    }

    private NecromancySkills() {
    }
}
