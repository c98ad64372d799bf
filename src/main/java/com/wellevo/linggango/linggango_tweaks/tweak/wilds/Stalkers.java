/*
 * Spawns extra predator and monster stalkers near players on a configured tick interval and keeps
 * their numbers in check. The server tick handler first culls the tracked set. For each eligible
 * player it then takes a cave or surface path, chosen by Caves.cover at the player's position and
 * capped by a count of nearby mobs. Both paths pick a weighted entity type from the biome's spawn
 * lists and hand it to spawn, which tags and tracks the mob. A death of a predator or tagged mob
 * puts its killer or target on a breather until a stored tick, and natural predator spawns off
 * wild ground are cancelled.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.wilds;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.caves.Caves;
import com.wellevo.linggango.linggango_tweaks.tweak.gate.MobStages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Stalkers {

    /**
     * Entity tag added by spawn. onJoin discards untamed mobs carrying it on reload, onDeath
     * treats them as stalkers, and cull removes it once the mob is tamed.
     */
    public static final String TAG = "lt_stalker";
    /**
     * Distance passed with the player's bounding box when nearby counts predators around a player.
     */
    private static final double NEAR = 64;
    /**
     * Distance passed to the m_45930_ lookup in cull; an untargeted stalker is discarded when that
     * lookup returns null.
     */
    private static final double LEAVE = 96;
    /**
     * Stalkers added by spawn and removed by cull, held in a weak-keyed set so a mob the game no
     * longer references can drop out on its own.
     */
    private static final Set<Mob> ALIVE = Collections.newSetFromMap(new WeakHashMap<>());
    // Server tick until which a player gets no new stalkers
    private static final Map<UUID, Integer> BREATHER = new HashMap<>();

    private Stalkers() {
    }

    // Untamed stalkers are not kept when their chunk is loaded again
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Cancelling the join event keeps the entity out of the level. The check requires TAG, so
        // mobs never spawned by spawn, or whose tag cull removed, load normally.
        if (event.loadedFromDisk() && !event.getLevel().m_5776_() && event.getEntity().m_19880_().contains(TAG)
                && !(event.getEntity() instanceof TamableAnimal tamed && tamed.m_21824_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Clears every breather so ticks stored during one server run are never compared with
        // another run's tick count.
        BREATHER.clear();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts once per tick, in the END phase, and only while the stalker feature is enabled in
        // config.
        if (event.phase != TickEvent.Phase.END || !TweaksConfig.WILDS_STALKERS.get()) {
            return;
        }
        // The configured interval is in seconds times 20 ticks: 30 gives 600, so players are
        // considered on every 600th tick.
        int interval = TweaksConfig.WILDS_STALKER_INTERVAL.get() * 20;
        if (event.getServer().m_129921_() % interval != 0) {
            return;
        }
        // Only the level from m_129783_ is handled, and cull also forgets tracked mobs that belong
        // to any other level.
        ServerLevel level = event.getServer().m_129783_();
        cull(level);
        for (ServerPlayer player : level.m_6907_()) {
            // A player is skipped when either m_ check holds, when their breather tick is still
            // ahead of the current tick, or when the random double is not below the configured
            // chance. A player with no entry defaults to 0 and is never blocked. A chance of 0.25
            // lets about one roll in four through.
            if (player.m_5833_() || player.m_7500_()
                    || BREATHER.getOrDefault(player.m_20148_(), 0) > event.getServer().m_129921_()
                    || level.f_46441_.m_188500_() >= TweaksConfig.WILDS_STALKER_CHANCE.get()) {
                continue;
            }
            // A cover of 8 or more selects the cave path, capped by all monsters around the
            // player; otherwise the surface path is capped by the predator count. Each path spawns
            // at most one mob per player per interval.
            if (Caves.cover(level, player.m_20183_()) >= 8) {
                if (TweaksConfig.CAVE_STALKERS.get()
                        && monsters(level, player) < TweaksConfig.CAVE_STALKER_MAX.get()) {
                    trySpawnCave(level, player);
                }
            } else if (nearby(level, player) < TweaksConfig.WILDS_STALKER_MAX.get()) {
                trySpawn(level, player);
            }
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Returns early for non-Mob entities and whenever the mob's level m_5776_ check is true.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_()) {
            return;
        }
        // Any predator counts, not only stalkers, so killing a naturally spawned predator also
        // starts a breather.
        if (!mob.m_6095_().m_204039_(Wilds.PREDATORS) && !mob.m_19880_().contains(TAG)) {
            return;
        }
        // Credit goes to the source's m_7639_ entity if it is a ServerPlayer, else to the mob's
        // m_5448_ target if that is one. Any other death sets no breather.
        ServerPlayer player = event.getSource().m_7639_() instanceof ServerPlayer direct ? direct
                : mob.m_5448_() instanceof ServerPlayer targeted ? targeted : null;
        if (player != null) {
            // Stores an absolute tick. At tick 10000 with a breather of 60, the player gets no
            // stalkers until tick 11200. A later death overwrites the earlier entry.
            BREATHER.put(player.m_20148_(),
                    player.f_8924_.m_129921_() + TweaksConfig.WILDS_STALKER_BREATHER.get() * 20);
        }
    }

    /**
     * Shared by both spawn paths and onFinalizeSpawn. A spot is wild only when its BLOCK light is
     * zero and the block below matches one of the listed BlockTags or the Forge stone, sandstone
     * or gravel tags.
     */
    public static boolean wild(LevelAccessor level, BlockPos pos) {
        if (level.m_45517_(LightLayer.BLOCK, pos) > 0) {
            return false;
        }
        BlockState floor = level.m_8055_(pos.m_7495_());
        return floor.m_204336_(BlockTags.f_144283_) || floor.m_204336_(BlockTags.f_144274_)
                || floor.m_204336_(BlockTags.f_13029_) || floor.m_204336_(BlockTags.f_144279_)
                || floor.m_204336_(BlockTags.f_13061_) || floor.m_204336_(BlockTags.f_198156_)
                || floor.m_204336_(BlockTags.f_144276_) || floor.m_204336_(BlockTags.f_184228_)
                || floor.m_204336_(Tags.Blocks.STONE) || floor.m_204336_(Tags.Blocks.SANDSTONE)
                || floor.m_204336_(Tags.Blocks.GRAVEL);
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Filters only NATURAL spawns of predator types. Stalkers are finalized with EVENT in
        // spawn, so this handler ignores them; both spawn paths check wild before spawning.
        if (event.getSpawnType() != MobSpawnType.NATURAL || !event.getEntity().m_6095_().m_204039_(Wilds.PREDATORS)) {
            return;
        }
        if (!wild(event.getLevel(), event.getEntity().m_20183_())) {
            event.setSpawnCancelled(true);
        }
    }

    // Forgets dead or tamed stalkers and despawns idle ones that no player is near
    private static void cull(ServerLevel level) {
        var iterator = ALIVE.iterator();
        while (iterator.hasNext()) {
            Mob mob = iterator.next();
            // Entries that fail m_6084_ or belong to another level leave the set without the
            // entity being touched.
            if (!mob.m_6084_() || mob.m_9236_() != level) {
                iterator.remove();
                continue;
            }
            // A tamed stalker loses TAG, so onJoin keeps it across reloads and onDeath's tag check
            // no longer matches it.
            if (mob instanceof TamableAnimal tamed && tamed.m_21824_()) {
                mob.m_20137_(TAG);
                iterator.remove();
            } else if (mob.m_5448_() == null && level.m_45930_(mob, LEAVE) == null) {
                mob.m_146870_();
                iterator.remove();
            }
        }
    }

    private static int nearby(ServerLevel level, ServerPlayer player) {
        // Counts every PREDATORS-typed mob, stalker or not, so naturally spawned predators also
        // count toward WILDS_STALKER_MAX.
        return level.m_6443_(Mob.class, player.m_20191_().m_82400_(NEAR),
                mob -> mob.m_6095_().m_204039_(Wilds.PREDATORS)).size();
    }

    private static void trySpawn(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.f_46441_;
        // Picks a point on a ring 24 to 48 blocks from the player at a random angle. With angle 0
        // and distance 30, the spot lies 30 blocks along +x.
        double angle = random.m_188500_() * Math.PI * 2;
        double distance = 24 + random.m_188500_() * 24;
        int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
        int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
        // A single attempt: if the m_46805_ check on the column fails, no spot is tried, and the
        // heightmap lookup below is never reached.
        if (!level.m_46805_(new BlockPos(x, 0, z))) {
            return;
        }
        // The MOTION_BLOCKING_NO_LEAVES heightmap ignores leaves, so the spot lands on the surface
        // under tree canopy rather than on top of it. The spot must then pass m_45527_ and wild.
        BlockPos pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, 0, z));
        if (!level.m_45527_(pos) || !wild(level, pos)) {
            return;
        }
        // With requireWild true, pick draws only predators from the creature and monster lists. No
        // prey is passed, so the mob gets no target and the player no message.
        spawn(level, pos, pick(level, pos, random, player, true), null);
    }

    // Spawns only where the player's view of the spot is blocked
    private static void trySpawnCave(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.f_46441_;
        Vec3 eye = player.m_146892_();
        // Up to four random spots are tried, and the first successful spawn ends the loop.
        for (int attempt = 0; attempt < 4; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2;
            // A 16 to 32 block ring, starting 6 blocks above the player's y, so floor searches
            // from there down to 10 blocks below it.
            double distance = 16 + random.m_188500_() * 16;
            BlockPos at = BlockPos.m_274561_(player.m_20185_() + Math.cos(angle) * distance,
                    player.m_20186_() + 6, player.m_20189_() + Math.sin(angle) * distance);
            if (!level.m_46805_(at)) {
                continue;
            }
            BlockPos pos = floor(level, at);
            // The spot itself must also reach a cover of 8, as the player's position did.
            if (pos == null || Caves.cover(level, pos) < 8 || !wild(level, pos)) {
                continue;
            }
            // Casts a ray from the player's eye to the centre of the block above the floor spot. A
            // MISS means the view is clear, so that spot is skipped.
            Vec3 target = Vec3.m_82512_(pos.m_7494_());
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, target, ClipContext.Block.VISUAL,
                    ClipContext.Fluid.NONE, player));
            if (hit.m_6662_() == HitResult.Type.MISS) {
                continue;
            }
            // With requireWild false, pick takes any monster-list type the player's MobStages
            // allow, and the player is passed as prey.
            if (spawn(level, pos, pick(level, pos, random, player, false), player)) {
                return;
            }
        }
    }

    // Walks down up to 16 blocks for two air blocks above a sturdy floor
    private static @Nullable BlockPos floor(ServerLevel level, BlockPos start) {
        // Starting at y 70, it checks the air pairs 70/71 down to 55/56. The position returned is
        // the lower air block, where spawn places the mob.
        BlockPos.MutableBlockPos cursor = start.m_122032_();
        for (int step = 0; step < 16; step++) {
            if (level.m_8055_(cursor).m_60795_() && level.m_8055_(cursor.m_7494_()).m_60795_()) {
                BlockPos ground = cursor.m_7495_();
                // The block below the air pair must pass m_60783_ for Direction.UP; otherwise the
                // walk moves down one block.
                if (level.m_8055_(ground).m_60783_(level, ground, Direction.UP)) {
                    return cursor.m_7949_();
                }
            }
            cursor.m_122184_(0, -1, 0);
        }
        return null;
    }

    private static int monsters(ServerLevel level, ServerPlayer player) {
        // Counts every Monster within 32 of the player's box, whether or not it is a stalker.
        return level.m_45976_(Monster.class, player.m_20191_().m_82400_(32)).size();
    }

    private static boolean spawn(ServerLevel level, BlockPos pos, @Nullable EntityType<?> type,
                                 @Nullable ServerPlayer prey) {
        // Each rejected step returns false so trySpawnCave can try another spot; trySpawn ignores
        // the result.
        if (type == null) {
            return false;
        }
        // Checks the type's SpawnPlacements rule at pos with NaturalSpawner before any entity is
        // created.
        if (!NaturalSpawner.m_47051_(SpawnPlacements.m_21752_(type), level, pos, type)) {
            return false;
        }
        // Non-Mob results are refused; nothing has entered the level yet.
        if (!(type.m_20615_(level) instanceof Mob mob)) {
            return false;
        }
        // Centres the mob on the block and gives it a random yaw between 0 and 360.
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360, 0);
        // A mob refused by m_45786_ is discarded before it ever joins the level.
        if (!level.m_45786_(mob)) {
            mob.m_146870_();
            return false;
        }
        // Fires Forge's finalize-spawn with EVENT so other handlers may cancel it. A cancelled
        // mob, or one for which m_6162_ holds, is discarded.
        ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(pos), MobSpawnType.EVENT,
                null, null);
        if (mob.isSpawnCancelled() || mob.m_6162_()) {
            mob.m_146870_();
            return false;
        }
        // TAG is set before m_7967_, so the tag is already present when the entity joins.
        mob.m_20049_(TAG);
        if (!level.m_7967_(mob)) {
            return false;
        }
        // Only mobs that m_7967_ accepted are tracked for cull.
        ALIVE.add(mob);
        if (prey != null) {
            // A cave stalker targets the player at once, and Caves.say sends the "stalker" message
            // with the fixed arguments 3 and 1200.
            mob.m_6710_(prey);
            Caves.say(prey, "stalker", 3, 1200);
        }
        return true;
    }

    private static @Nullable EntityType<?> pick(Level level, BlockPos pos, RandomSource random,
                                                ServerPlayer allowed, boolean requireWild) {
        List<MobSpawnSettings.SpawnerData> entries = new ArrayList<>();
        int total = 0;
        // Spawn lists come from the biome at pos.
        MobSpawnSettings spawns = level.m_204166_(pos).m_203334_().m_47518_();
        for (MobCategory category : requireWild
                ? new MobCategory[]{MobCategory.CREATURE, MobCategory.MONSTER}
                : new MobCategory[]{MobCategory.MONSTER}) {
            for (MobSpawnSettings.SpawnerData entry : spawns.m_151798_(category).m_146338_()) {
                // Without requireWild, every monster entry passes this filter.
                if (requireWild && !entry.f_48404_.m_204039_(Wilds.PREDATORS)) {
                    continue;
                }
                if (!MobStages.allowed(allowed, entry.f_48404_)) {
                    continue;
                }
                entries.add(entry);
                // Weights below 1 count as 1, so every allowed entry keeps a chance.
                total += Math.max(1, entry.m_142631_().m_146281_());
            }
        }
        // When no entry is allowed, the method returns null, and spawn treats that as failure.
        if (total == 0) {
            return null;
        }
        // Weighted roll: with weights 3 and 1 the total is 4. Rolls 0 to 2 pick the first entry;
        // roll 3 drops to 0 and then to -1, picking the second.
        int roll = random.m_188503_(total);
        for (MobSpawnSettings.SpawnerData entry : entries) {
            roll -= Math.max(1, entry.m_142631_().m_146281_());
            if (roll < 0) {
                return entry.f_48404_;
            }
        }
        // Not reached while the total equals the summed weights, because the roll is always below
        // the total.
        return null;
    }
}
