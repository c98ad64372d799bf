/*
 * Guards a chest tied to the relic loot table and makes the player win a three-wave siege before
 * it can be opened or broken. A right-click or break on either half of such a chest is cancelled
 * unless the chest's saved state reads BROKEN. A right-click also creates a Siege, keyed by
 * dimension and position in SIEGES, and sets the state to ACTIVE. Every tenth server tick, tick
 * advances each siege: it counts down to a wave, spawns it through spawnWave, spawn and spot,
 * tracks the survivors on the boss bar and moves to the next wave. A siege ends once it is won or
 * left idle too long. The state lives in the chest's persistent data, while SIEGES is held only in
 * memory.
 */
package com.wellevo.linggango.linggango_tweaks.goety;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The church relic chest stays sealed until its siege is won.
 *
 * <p>Opening the relic chest starts a siege of three waves, tracked by a boss bar for the
 * players nearby. Clearing the last wave breaks the seal; if no player stays near the chest
 * for long enough, the siege is called off and the chest is sealed again.</p>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class ChurchSiege {

    /**
     * RELIC is matched against the chest's LootTable tag. STATE is the key under which the state
     * is stored on the chest, and it is also passed to each spawned mob.
     */
    private static final String RELIC = "linggango:chests/church_relic";
    private static final String STATE = "lt_church_siege";

    /**
     * A value of 0 means no state has been recorded yet. Only BROKEN lets the chest be used
     * normally.
     */
    private static final int SEALED = 1;
    private static final int ACTIVE = 2;
    private static final int BROKEN = 3;

    private static final int PURPLE = 0x8E5BD6;
    private static final double RANGE = 48.0;
    /**
     * Idle time grows by 10 per check, so 600 means 60 checks, about 30 seconds, with nobody in
     * range.
     */
    private static final int GIVE_UP_TICKS = 600;

    /**
     * The first two waves draw at random from their pool. The last wave repeats its first entry
     * and adds one shepherd.
     */
    private static final String[][] WAVES = {
            {"goety:piker", "goety:conquillager", "goety:inquillager", "goety:envioker"},
            {"goety:heretic", "goety:warlock", "goety:maverick", "goety:reprobate"},
            {"goety:sorcerer"}
    };
    private static final String[] SHEPHERDS = {"goety:vizier", "goety:minister"};
    /**
     * Indexed by wave, so this array must be at least as long as WAVES.
     */
    private static final String[] WAVE_NAMES = {"The Faithful", "The Coven", "The Shepherd"};

    /**
     * Keyed by GlobalPos, so chests at the same coordinates in different dimensions get separate
     * sieges.
     */
    private static final Map<GlobalPos, Siege> SIEGES = new HashMap<>();

    private ChurchSiege() {
    }

    /**
     * wave is an index into WAVES. delay counts ticks until the next spawn. total is the number of
     * mobs the current wave actually spawned. idle counts ticks with no player in range.
     */
    private static final class Siege {
        final ServerLevel level;
        final BlockPos chest;
        final Set<UUID> mobs = new HashSet<>();
        final ServerBossEvent bar = new ServerBossEvent(Component.m_237119_(),
                BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        int wave;
        int delay = 60;
        int total;
        int idle;

        Siege(ServerLevel level, BlockPos chest) {
            this.level = level;
            this.chest = chest;
        }
    }

    @SubscribeEvent
    public static void onOpen(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Either half of a double chest resolves to the half that holds the relic data.
        BlockPos chest = relic(level, event.getPos());
        if (chest == null) return;
        if (state(level, chest) == BROKEN) return;

        // The click is cancelled while the chest is sealed and also while it is active, so the
        // chest can't be opened during a siege.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        // A second click during a siege only shows a message and does not restart the siege.
        if (SIEGES.containsKey(GlobalPos.m_122643_(level.m_46472_(), chest))) {
            player.m_5661_(Component.m_237113_("The seal holds while the cult still stands.")
                    .m_130938_(s -> s.m_178520_(PURPLE)), true);
            return;
        }

        setState(level, chest, ACTIVE);
        SIEGES.put(GlobalPos.m_122643_(level.m_46472_(), chest), new Siege(level, chest));
        level.m_5594_(null, chest, SoundEvents.f_12355_.get(), SoundSource.HOSTILE, 4.0f, 0.8f);
        for (ServerPlayer near : players(level, chest)) {
            ApollyonArena.title(near, "The Relic is Sealed",
                    "The cult answers your touch. Hold the church through three waves.", 10, 70, 20);
        }
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos chest = relic(level, event.getPos());
        if (chest == null) return;
        if (state(level, chest) == BROKEN) return;
        event.setCanceled(true);
        event.getPlayer().m_5661_(Component.m_237113_("The seal will not break that way.")
                .m_130938_(s -> s.m_178520_(PURPLE)), true);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        // Sieges run every tenth tick, which is why every counter in tick moves in steps of 10.
        if (event.phase != TickEvent.Phase.END || SIEGES.isEmpty()) return;
        if (event.getServer().m_129921_() % 10 != 0) return;
        // The explicit iterator lets a finished siege be removed while the map is being walked.
        Iterator<Siege> it = SIEGES.values().iterator();
        while (it.hasNext()) {
            Siege siege = it.next();
            if (tick(siege)) {
                siege.bar.m_7706_();
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onStop(ServerStoppingEvent event) {
        // Bars are emptied before the map is dropped. A chest left ACTIVE can still start a new
        // siege after a restart, because it is not BROKEN.
        SIEGES.values().forEach(siege -> siege.bar.m_7706_());
        SIEGES.clear();
    }

    /** @return true when the siege is over (broken or abandoned) */
    private static boolean tick(Siege siege) {
        List<ServerPlayer> players = players(siege.level, siege.chest);
        // The bar's viewers are reset here and the players in range are added back below, so
        // anyone who walks away stops seeing it.
        siege.bar.m_7706_();
        if (players.isEmpty()) {
            siege.idle += 10;
            if (siege.idle >= GIVE_UP_TICKS) {
                // When the siege is abandoned, its remaining mobs are removed and the chest goes
                // back to SEALED.
                for (UUID id : siege.mobs) {
                    var mob = siege.level.m_8791_(id);
                    if (mob != null) mob.m_146870_();
                }
                setState(siege.level, siege.chest, SEALED);
                return true;
            }
            return false;
        }
        siege.idle = 0;
        players.forEach(siege.bar::m_6543_);

        // The first countdown of 60 lasts 6 checks. The gap of 100 between waves lasts 10 checks.
        // The wave spawns on the check where delay reaches 0.
        if (siege.delay > 0) {
            siege.delay -= 10;
            siege.bar.m_6456_(Component.m_237113_("Church Siege: " + WAVE_NAMES[siege.wave] + " approach"));
            siege.bar.m_142711_(1f);
            if (siege.delay <= 0) spawnWave(siege, players);
            return false;
        }

        // Mobs that died or can no longer be found in the level stop counting toward the wave.
        siege.mobs.removeIf(id -> {
            var e = siege.level.m_8791_(id);
            return e == null || !e.m_6084_();
        });
        // For example, 3 survivors out of 8 show 0.375. A wave that spawned nothing shows 0 and
        // ends at once.
        siege.bar.m_142711_(siege.total == 0 ? 0f : (float) siege.mobs.size() / siege.total);
        if (!siege.mobs.isEmpty()) return false;

        siege.wave++;
        if (siege.wave < WAVES.length) {
            siege.delay = 100;
            for (ServerPlayer player : players) {
                player.m_5661_(Component.m_237113_("Wave cleared. " + WAVE_NAMES[siege.wave] + " come next.")
                        .m_130938_(s -> s.m_178520_(PURPLE)), true);
            }
            return false;
        }

        // Once the last wave is cleared, the chest is marked BROKEN, so the handlers above let it
        // open and break normally.
        setState(siege.level, siege.chest, BROKEN);
        siege.level.m_5594_(null, siege.chest, SoundEvents.f_11736_, SoundSource.BLOCKS, 2.0f, 0.7f);
        for (ServerPlayer player : players) {
            ApollyonArena.title(player, "The Seal Breaks", "The relic is yours.", 10, 60, 20);
        }
        return true;
    }

    private static void spawnWave(Siege siege, List<ServerPlayer> players) {
        RandomSource random = siege.level.m_213780_();
        List<String> ids = new ArrayList<>();
        // Extra mobs per additional player: 1 player adds 0, 2 add 2, 4 or more are capped at 6.
        // An early wave spawns 6 plus extra. The last wave spawns one shepherd plus 3 plus extra/2
        // of its first entry, so 3 players (extra 4) get 1 + 5 = 6.
        int extra = Math.min(6, 2 * (players.size() - 1));
        if (siege.wave == WAVES.length - 1) {
            ids.add(SHEPHERDS[random.m_188503_(SHEPHERDS.length)]);
            for (int i = 0; i < 3 + extra / 2; i++) ids.add(WAVES[siege.wave][0]);
        } else {
            String[] pool = WAVES[siege.wave];
            for (int i = 0; i < 6 + extra; i++) {
                ids.add(pool[random.m_188503_(pool.length)]);
            }
        }

        // Each spawned mob targets a random player in range.
        siege.mobs.clear();
        for (String id : ids) {
            ServerPlayer target = players.get(random.m_188503_(players.size()));
            UUID spawned = spawn(siege.level, id, siege.chest, target);
            if (spawned != null) siege.mobs.add(spawned);
        }
        // total counts only the mobs that spawned successfully, so the bar is measured against
        // what really appeared.
        siege.total = siege.mobs.size();
        siege.bar.m_6456_(Component.m_237113_("Church Siege: " + WAVE_NAMES[siege.wave]
                + " (" + (siege.wave + 1) + "/" + WAVES.length + ")"));
        siege.level.m_5594_(null, siege.chest, SoundEvents.f_11868_, SoundSource.HOSTILE, 3.0f, 0.8f);
    }

    private static UUID spawn(ServerLevel level, String id, BlockPos near, ServerPlayer target) {
        // An unregistered id, or a type that isn't a Mob, yields null and is skipped.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        if (type == null) return null;
        if (!(type.m_20615_(level) instanceof Mob mob)) return null;
        BlockPos at = spot(level, near, mob);
        mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                level.m_213780_().m_188501_() * 360f, 0f);
        mob.m_6518_(level, level.m_6436_(at), MobSpawnType.EVENT, null, null);
        mob.m_21530_();
        mob.m_20049_(STATE);
        mob.m_6710_(target);
        // The UUID is returned only if the level accepted the entity.
        return level.m_7967_(mob) ? mob.m_20148_() : null;
    }

    /**
     * A random spot around the chest with solid ground, room for the mob and a clear line
     * from the chest; falls back to the block above the chest.
     */
    private static BlockPos spot(ServerLevel level, BlockPos near, Mob mob) {
        // Each attempt offsets 3 to 10 blocks on x and z with a random sign, so a spot is never
        // within 2 blocks of the chest. It tries heights +2 down to -2. A spot must have a solid
        // top face below it, no collision for the mob's box, and a clear line from the point above
        // the chest. After 32 failed attempts it uses the block above the chest.
        RandomSource random = level.m_213780_();
        Vec3 eye = Vec3.m_82512_(near).m_82520_(0.0, 1.0, 0.0);
        for (int attempt = 0; attempt < 32; attempt++) {
            int dx = (random.m_188499_() ? 1 : -1) * (3 + random.m_188503_(8));
            int dz = (random.m_188499_() ? 1 : -1) * (3 + random.m_188503_(8));
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos at = near.m_7918_(dx, dy, dz);
                if (!level.m_8055_(at.m_7495_()).m_60783_(level, at.m_7495_(), Direction.UP)) continue;
                if (!level.m_45772_(mob.m_6095_().m_20585_(at.m_123341_() + 0.5,
                        at.m_123342_(), at.m_123343_() + 0.5))) continue;
                Vec3 to = Vec3.m_82539_(at).m_82520_(0.0, 1.0, 0.0);
                var hit = level.m_45547_(new ClipContext(eye, to, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, mob));
                if (hit.m_6662_() == HitResult.Type.MISS) return at;
            }
        }
        return near.m_7494_();
    }

    private static List<ServerPlayer> players(ServerLevel level, BlockPos center) {
        // Counts living, non-spectator players within 48 blocks on every axis of the chest.
        return level.m_6443_(ServerPlayer.class, new AABB(center).m_82400_(RANGE),
                p -> p.m_6084_() && !p.m_5833_());
    }

    private static BlockPos relic(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof ChestBlock)) return null;
        if (isRelic(level, pos)) return pos;
        // A single chest has no other half to check, so a non-relic single chest returns null.
        if (state.m_61143_(ChestBlock.f_51479_) == ChestType.SINGLE) return null;
        BlockPos other = pos.m_121945_(ChestBlock.m_51584_(state));
        return isRelic(level, other) ? other : null;
    }

    /**
     * The first time a relic chest is seen, it is marked SEALED and flagged as changed so the
     * state is saved. After that, the stored state alone identifies it, whatever its loot table
     * tag holds.
     */
    private static boolean isRelic(ServerLevel level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof ChestBlockEntity chest)) return false;
        if (chest.getPersistentData().m_128451_(STATE) > 0) return true;
        if (!RELIC.equals(chest.m_187482_().m_128461_("LootTable"))) return false;
        chest.getPersistentData().m_128405_(STATE, SEALED);
        chest.m_6596_();
        return true;
    }

    /**
     * Returns 0 when there is no block entity, which the callers treat as neither BROKEN nor any
     * other state.
     */
    private static int state(ServerLevel level, BlockPos chest) {
        BlockEntity be = level.m_7702_(chest);
        return be == null ? 0 : be.getPersistentData().m_128451_(STATE);
    }

    /**
     * Does nothing if the block entity is gone.
     */
    private static void setState(ServerLevel level, BlockPos chest, int value) {
        BlockEntity be = level.m_7702_(chest);
        if (be == null) return;
        be.getPersistentData().m_128405_(STATE, value);
        be.m_6596_();
    }
}
