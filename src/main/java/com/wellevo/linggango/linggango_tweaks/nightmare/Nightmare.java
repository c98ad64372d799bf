package com.wellevo.linggango.linggango_tweaks.nightmare;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.mixin.nightmare.ItemEntityThrowerAccessor;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.registrate.LHTraits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * The whole nightmare feature, all of it living on the entity's persistent data.
 *
 * <p>Three small tag names carry it: {@link #COPY} flags duplicated drops so they aren't duplicated again,
 * {@link #LOOT} flags a death's own drops, and {@link #ROOT} holds a nightmare's state at all. A kill is
 * credited against the chain root — the base boss a phase descends from.
 */
public final class Nightmare {

    /** The base bosses a nightmare chain starts from. */
    public static final TagKey<EntityType<?>> BOSSES = TagKey.m_203882_(
            Registries.f_256939_,
            new ResourceLocation("linggango_tweaks", "nightmare_bosses"));

    /** Holds one nightmare's living state; its presence is what makes the mob a nightmare. */
    private static final String ROOT = "lt_nightmare";
    /** Marks a duplicated death drop so it is never duplicated again. */
    private static final String COPY = "lt_nightmare_copy";
    /** Marks a drop that came from the nightmare's own death. */
    private static final String LOOT = "lt_nightmare_loot";

    /** How long after a death its drops are multiplied, and how close to the death they must land. */
    private static final int DROP_WINDOW = 200;
    /**
     * The drop radius is compared against squared distances, so 12 blocks means a squared
     * threshold of 144.
     */
    private static final double DROP_RADIUS = 12.0;
    /** How long a queued successor may wait to spawn, and how close to the death it must land. */
    private static final int PHASE_WINDOW = 600;
    /**
     * The phase radius is also squared before comparing; 24 blocks becomes 576.
     */
    private static final double PHASE_RADIUS = 24.0;

    /**
     * A queued death whose nearby drops are copied rolls times each until expire, measured in game
     * ticks.
     */
    private record Death(ResourceKey<Level> dim, Vec3 pos, long expire, int rolls) {}

    /**
     * A queued successor spawn; data is a copy of the dead phase's state, so later edits to the
     * dead mob don't leak into it.
     */
    private record Phase(ResourceKey<Level> dim, EntityType<?> successor, Vec3 pos, long expire, CompoundTag data) {}

    /**
     * These queues are static and shared across all server levels, so each entry records its
     * dimension and is filtered by it.
     */
    private static final List<Death> DEATHS = new ArrayList<>();
    private static final List<Phase> PHASES = new ArrayList<>();

    /** Lazily built item→trait map; {@code null} until first needed. */
    private static Map<Item, MobTrait> traitItems;

    /**
     * Nesting count of open drop passes. While it is nonzero, items joining near a queued death are
     * multiplied even when they carry no {@link #LOOT} tag.
     */
    private static int lootOpen;

    private Nightmare() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(Nightmare::onDeath);
        // Registered at HIGHEST priority, and also for cancelled events, so the open always lands
        // before other death handlers can spawn drops.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, Nightmare::onDeathStart);
        // Registered at LOWEST priority, and also for cancelled events, so the close runs after
        // every other death handler and stays paired with the open.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, Nightmare::onDeathEnd);
        // Tagging at LOWEST means drops added by other listeners before this one also get tagged.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, Nightmare::onDrops);
        MinecraftForge.EVENT_BUS.addListener(Nightmare::onJoin);
        MinecraftForge.EVENT_BUS.addListener(Nightmare::onServerTick);
    }

    /** The count is reset every tick, so an unbalanced open can never outlive the tick it happened in. */
    private static void onServerTick(TickEvent.ServerTickEvent event) {
        // Resetting only at START keeps a pass that opens and closes inside one tick intact.
        if (event.phase == TickEvent.Phase.START) lootOpen = 0;
    }

    /** Opens the queue while a nightmare's death is processed; {@link #onDeathEnd} closes it. */
    private static void onDeathStart(LivingDeathEvent event) {
        if (multiplied(event.getEntity())) lootOpen++;
    }

    private static void onDeathEnd(LivingDeathEvent event) {
        if (multiplied(event.getEntity())) closeQueuedLoot();
    }

    /** Opens the queue for a manually-delivered drop set; pair with {@link #closeQueuedLoot()}. */
    public static void openQueuedLoot() {
        lootOpen++;
    }

    public static void closeQueuedLoot() {
        // Clamped so that an extra close, or one arriving after the tick reset, never drives the
        // count negative.
        lootOpen = Math.max(0, lootOpen - 1);
    }

    /** Whether this is a server-side nightmare whose drops are multiplied. */
    private static boolean multiplied(Entity entity) {
        // A nightmare with zero rolls still has state but is not multiplied.
        return !entity.m_9236_().f_46443_
                && entity.getPersistentData().m_128469_(ROOT).m_128451_("rolls") > 0;
    }

    /** Tags the drops a nightmare's own death spawns so the queue multiplies them. */
    private static void onDrops(LivingDropsEvent event) {
        if (multiplied(event.getEntity())) {
            for (ItemEntity drop : event.getDrops()) drop.getPersistentData().m_128379_(LOOT, true);
        }
    }

    /** An entity type's registry id, as a string. */
    static String id(EntityType<?> type) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // An unregistered type gives an empty string, which sorts first in beaten and never
        // matches a stored id.
        return key == null ? "" : key.toString();
    }

    /** The trait an item attaches, or {@code null} — built from L2Hostility's trait registry. */
    @Nullable
    static MobTrait traitOf(ItemStack stack) {
        if (stack.m_41619_()) return null;
        if (traitItems == null) {
            Map<Item, MobTrait> map = new HashMap<>();
            // If two traits share an item, the later one in registry order wins.
            for (MobTrait trait : LHTraits.TRAITS.get().getValues()) map.put(trait.m_5456_(), trait);
            traitItems = map;
        }
        MobTrait trait = traitItems.get(stack.m_41720_());
        // Banned traits are hidden here, so they behave as if their item attaches nothing.
        return trait != null && !trait.isBanned() ? trait : null;
    }

    static ListTag writeTraits(Map<MobTrait, Integer> traits) {
        ListTag list = new ListTag();
        for (Map.Entry<MobTrait, Integer> entry : traits.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("id", entry.getKey().getID());
            tag.m_128405_("rank", entry.getValue());
            list.add(tag);
        }
        return list;
    }

    static Map<MobTrait, Integer> readTraits(ListTag list) {
        Map<MobTrait, Integer> traits = new LinkedHashMap<>();
        for (Tag tag : list) {
            if (!(tag instanceof CompoundTag entry)) continue;
            MobTrait trait = LHTraits.TRAITS.get().getValue(new ResourceLocation(entry.m_128461_("id")));
            // Unknown ids, banned traits and non-positive ranks are dropped; ranks above the
            // trait's maximum are clamped to it.
            if (trait == null || trait.isBanned() || entry.m_128451_("rank") <= 0) continue;
            traits.put(trait, Math.min(entry.m_128451_("rank"), trait.getMaxLevel()));
        }
        return traits;
    }

    // ----- player credit -----

    /** The nightmare slot inside the player's {@code PlayerPersisted} compound, which survives death. */
    private static CompoundTag persisted(Player player) {
        CompoundTag data = player.getPersistentData();
        // Both compounds are created on first use so callers can write into the returned tag
        // directly.
        if (!data.m_128441_("PlayerPersisted")) data.m_128365_("PlayerPersisted", new CompoundTag());
        CompoundTag persisted = data.m_128469_("PlayerPersisted");
        if (!persisted.m_128441_(ROOT)) persisted.m_128365_(ROOT, new CompoundTag());
        return persisted.m_128469_(ROOT);
    }

    /** Whether a player has beaten a chain of the given root boss. */
    public static boolean hasBeaten(ServerPlayer player, EntityType<?> root) {
        return beaten(player).contains(root);
    }

    /** Whether an entity carries nightmare state. */
    public static boolean isNightmare(Entity entity) {
        // Any non-empty state counts, including a nightmare with zero rolls.
        return !entity.getPersistentData().m_128469_(ROOT).m_128456_();
    }

    /** The bonus difficulty levels a nightmare was given. */
    public static int bonusLevels(Entity entity) {
        return entity.getPersistentData().m_128469_(ROOT).m_128451_("levels");
    }

    /** The bonus traits a nightmare was given. */
    public static Map<MobTrait, Integer> bonusTraits(Entity entity) {
        return readTraits(entity.getPersistentData().m_128469_(ROOT).m_128437_("traits", 10));
    }

    /** The base boss a type's chain starts from, or {@code null} if it belongs to none. */
    @Nullable
    public static EntityType<?> rootBoss(EntityType<?> type) {
        return type.m_204039_(BOSSES) ? type : rootOf(type, successors());
    }

    /** The boss roots a player has beaten, in a stable order. */
    static List<EntityType<?>> beaten(ServerPlayer player) {
        List<EntityType<?>> out = new ArrayList<>();
        // Type 8 is the NBT string type; non-string entries read back as an empty list.
        for (Tag tag : persisted(player).m_128437_("beaten", 8)) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(
                    ResourceLocation.m_135820_(tag.m_7916_()));
            // Types that have left the boss tag since they were credited are filtered out, as are
            // duplicates.
            if (type != null && type.m_204039_(BOSSES) && !out.contains(type)) out.add(type);
        }
        out.sort((a, b) -> id(a).compareTo(id(b)));
        return out;
    }

    private static void credit(ServerPlayer player, EntityType<?> root) {
        CompoundTag data = persisted(player);
        ListTag list = data.m_128437_("beaten", 8);
        String id = id(root);
        // Already credited: nothing is stored and no message is sent again.
        for (Tag tag : list) if (tag.m_7916_().equals(id)) return;
        list.add(StringTag.m_129297_(id));
        // Written back because the list returned for a missing key isn't attached to the compound.
        data.m_128365_("beaten", list);
        player.m_213846_(Component.m_237110_("linggango_tweaks.nightmare.unlocked", new Object[]{root.m_20676_()}));
    }

    // ----- the runtime -----

    /** The phase graph from config — each boss type to the type it turns into next. */
    private static Map<EntityType<?>, EntityType<?>> successors() {
        Map<EntityType<?>, EntityType<?>> map = new HashMap<>();
        for (String entry : TweaksConfig.NIGHTMARE_PHASES.get()) {
            // Entries are written as "from>to".
            int split = entry.indexOf('>');
            EntityType<?> from = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(entry.substring(0, split).trim()));
            EntityType<?> to = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(entry.substring(split + 1).trim()));
            if (from != null && to != null) map.put(from, to);
        }
        return map;
    }

    /** The boss a type belongs to — itself, or the base boss whose chain it descends from. */
    @Nullable
    private static EntityType<?> rootOf(EntityType<?> type, Map<EntityType<?>, EntityType<?>> successors) {
        // Walks backward through the graph; a cycle that never reaches a tagged boss would recurse
        // without end.
        if (type.m_204039_(BOSSES)) return type;
        for (Map.Entry<EntityType<?>, EntityType<?>> entry : successors.entrySet()) {
            if (entry.getValue() == type) return rootOf(entry.getKey(), successors);
        }
        return null;
    }

    /**
     * Spawns a nightmare of the chosen type beside the altar and sets it up; {@code false} if it could not
     * be created or added to the level.
     */
    static boolean summon(ServerLevel world, BlockPos altar, ServerPlayer player, EntityType<?> type,
                          Map<MobTrait, Integer> traits, int offerings) {
        Entity raw = type.m_20615_(world);
        if (!(raw instanceof Mob mob)) return false;

        // Three blocks out from the altar on the side away from the player, facing the player.
        Vec3 centre = Vec3.m_82512_(altar);
        Vec3 toward = new Vec3(centre.f_82479_ - player.m_20185_(), 0, centre.f_82481_ - player.m_20189_());
        // If the player stands on the altar's centre, the player's horizontal look direction is
        // used instead.
        if (toward.m_82556_() < 0.01) toward = new Vec3(player.m_20154_().f_82479_, 0, player.m_20154_().f_82481_);
        // A player looking straight up or down leaves that direction zero too, so +X is the last
        // fallback.
        if (toward.m_82556_() < 0.01) toward = new Vec3(1, 0, 0);
        Vec3 spot = centre.m_82549_(toward.m_82541_().m_82490_(3.0));
        // Minecraft yaw is the atan2 angle minus 90 degrees. For example, a player due +Z of the
        // spot gives atan2 of 90 degrees, so yaw is 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(player.m_20189_() - spot.f_82481_, player.m_20185_() - spot.f_82479_)) - 90.0);

        mob.m_7678_(spot.f_82479_, altar.m_123342_() + 1.0, spot.f_82481_, yaw, 0);
        mob.m_6518_(world, world.m_6436_(altar), MobSpawnType.EVENT, null, null);
        // Keeps the summoned boss from despawning.
        mob.m_21530_();

        CompoundTag data = new CompoundTag();
        // Both bonuses scale linearly; for example, 3 offerings at 2 rolls per trait give 6 rolls.
        data.m_128405_("rolls", offerings * TweaksConfig.NIGHTMARE_ROLLS_PER_TRAIT.get());
        data.m_128405_("levels", offerings * TweaksConfig.NIGHTMARE_LEVELS_PER_TRAIT.get());
        data.m_128365_("traits", writeTraits(traits));
        // State goes on only after the mob is added, so a failed add leaves nothing to undo.
        if (!world.m_7967_(mob)) return false;
        apply(mob, data);
        return true;
    }

    /** Makes a spawned mob a nightmare: the state, the name (not always shown), and the bonus levels/traits. */
    private static void apply(Mob mob, CompoundTag data) {
        // A copy is stored, so one phase's data can be applied again without sharing the tag.
        mob.getPersistentData().m_128365_(ROOT, data.m_6426_());
        mob.m_6593_(Component.m_237110_("linggango_tweaks.nightmare.name", new Object[]{mob.m_6095_().m_20676_()}));
        mob.m_20340_(false);
        if (!MobTraitCap.HOLDER.isProper(mob)) return;
        MobTraitCap cap = MobTraitCap.HOLDER.get(mob);
        int levels = data.m_128451_("levels");
        // Reinitialising lets the bonus levels feed into the trait roll; then each listed trait is
        // raised to at least its bonus rank, never lowered.
        cap.deinit();
        cap.init(mob.m_9236_(), mob, (ll, tr) -> tr.acceptBonusLevel(levels));
        for (Map.Entry<MobTrait, Integer> entry : readTraits(data.m_128437_("traits", 10)).entrySet()) {
            cap.setTrait(entry.getKey(), Math.max(cap.getTraitLevel(entry.getKey()), entry.getValue()));
        }
    }

    private static void prune(long now) {
        // Entries still live on their expiry tick are kept; removal happens only after it has
        // passed.
        DEATHS.removeIf(d -> d.expire < now);
        PHASES.removeIf(p -> p.expire < now);
    }

    private static void onDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel world)) return;

        Map<EntityType<?>, EntityType<?>> successors = successors();
        EntityType<?> root = rootOf(entity.m_6095_(), successors);
        // Kill credit doesn't need nightmare state; plain kills of chain bosses also unlock.
        if (root != null) {
            // Credit every player in range with the chain's root boss.
            double range = TweaksConfig.NIGHTMARE_CREDIT_RADIUS.get();
            for (ServerPlayer player : world.m_6907_()) {
                if (player.m_20280_(entity) <= range * range) credit(player, root);
            }
        }

        CompoundTag data = entity.getPersistentData().m_128469_(ROOT);
        if (data.m_128456_()) return; // not a nightmare

        long now = world.m_46467_();
        prune(now);
        // The successor below is queued even with zero rolls, so the chain continues without any
        // drop multiplying.
        if (data.m_128451_("rolls") > 0) {
            DEATHS.add(new Death(world.m_46472_(), entity.m_20182_(), now + DROP_WINDOW, data.m_128451_("rolls")));
        }
        EntityType<?> next = successors.get(entity.m_6095_());
        if (next != null) {
            PHASES.add(new Phase(world.m_46472_(), next, entity.m_20182_(), now + PHASE_WINDOW, data.m_6426_()));
        }
    }

    private static void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel world) || (DEATHS.isEmpty() && PHASES.isEmpty())) return;
        long now = world.m_46467_();
        prune(now);

        Entity entity = event.getEntity();
        if (entity instanceof ItemEntity drop) {
            CompoundTag data = drop.getPersistentData();
            // Never clone our own copies or an item something threw.
            if (data.m_128471_(COPY) || ((ItemEntityThrowerAccessor) drop).linggango$thrower() != null) return;
            // Outside a drop pass, only drops tagged as a nightmare's own loot are multiplied.
            if (lootOpen == 0 && !data.m_128471_(LOOT)) return;
            for (Death death : DEATHS) {
                if (death.dim != world.m_46472_() || death.pos.m_82557_(drop.m_20182_()) > DROP_RADIUS * DROP_RADIUS) continue;
                for (int i = 0; i < death.rolls; i++) {
                    ItemEntity copy = new ItemEntity(world, drop.m_20185_(), drop.m_20186_(), drop.m_20189_(), drop.m_32055_().m_41777_());
                    copy.getPersistentData().m_128379_(COPY, true);
                    copy.m_20334_((world.f_46441_.m_188500_() - 0.5) * 0.3, 0.25, (world.f_46441_.m_188500_() - 0.5) * 0.3);
                    copy.m_32060_();
                    world.m_7967_(copy);
                }
                // Only the first matching death is used, so overlapping deaths never stack their
                // rolls on one drop.
                return;
            }
        } else if (entity instanceof Mob mob) {
            for (Phase phase : PHASES) {
                if (phase.dim != world.m_46472_() || phase.successor != mob.m_6095_()
                        || phase.pos.m_82557_(mob.m_20182_()) > PHASE_RADIUS * PHASE_RADIUS) continue;
                // Removing while iterating is safe only because the loop returns straight after.
                PHASES.remove(phase);
                apply(mob, phase.data); // carries the dead phase's nightmare state onto its successor
                return;
            }
        }
    }
}
