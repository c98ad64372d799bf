package com.wellevo.linggango.linggango_tweaks.invasion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

//one live event, bound to the player who started it
public final class Invasion {
    public static final String TAG = "lt_invasion";
    //extra entity tag put on every mob of the event, in the hit_indicator family
    public static final String UNCROWDED = "hit_indicator.uncrowded";
    //players farther than this from the owner get neither the bar nor the messages
    static final double RANGE = 128.0;
    //no progress for this long ends the event
    private static final int STALL_TICKS = 6000;
    private static final int SPAWNS_PER_SECOND = 4;

    //fixed ids for the finale's attribute modifiers
    private static final UUID FINALE_HEALTH = UUID.fromString("5f0c2d1e-8a4b-4c6d-9e2f-1a3b5c7d9e0f");
    private static final UUID FINALE_DAMAGE = UUID.fromString("6a1d3e2f-9b5c-4d7e-8f30-2b4c6d8e0f1a");
    //a hostile appearing this soon and this close to where a finale was lost takes its place
    private static final int HANDOFF_TICKS = 40;
    private static final double HANDOFF_RANGE = 8.0;
    //hostiles this close to a living finale join the event
    private static final double MINION_RANGE = 12.0;

    final InvasionDef def;
    final ServerLevel level;
    final UUID owner;
    //a fresh id every event, stamped on each mob it marks
    final UUID run = UUID.randomUUID();
    private final long startedAt;
    //the difficulty tier is fixed at start
    private final int tier;
    private final ServerBossEvent bar;
    //the mobs this event has spawned or adopted and that are still alive
    private final Set<UUID> alive = new HashSet<>();
    private int points;
    //the finale bosses still part of the event
    private final Set<UUID> finales = new HashSet<>();
    private boolean finaleSpawned;
    //where and when the last finale was lost, so a mob appearing there can take its place
    private @Nullable Vec3 handoff;
    private long handoffAt;
    private long lastProgress;
    //only set for an erasure, null for an ordinary invasion
    private @Nullable Phase phase;

    Invasion(InvasionDef def, ServerLevel level, UUID owner) {
        this.def = def;
        this.level = level;
        this.owner = owner;
        this.bar = new ServerBossEvent(Component.m_237115_(def.key()), def.color(), BossEvent.BossBarOverlay.NOTCHED_10);
        this.bar.m_7003_(def.night());
        this.bar.m_142711_(0F);
        this.startedAt = level.m_46467_();
        this.lastProgress = startedAt;
        this.tier = DifficultyTier.current(level.m_7654_());
    }

    //the stages of an erasure, in order
    public enum Phase { WARNING, ONSET, STORM }

    //fraction of the points needed for the finale, capped at 1
    float progress() {
        // Fraction of the points needed for the finale, capped at 1; def.points() is the divisor
        // so it must not be zero.
        return Math.min(1F, (float) points / def.points());
    }

    @Nullable ServerPlayer ownerPlayer() {
        return level.m_7654_().m_6846_().m_11259_(owner);
    }

    //true once the event is over
    boolean tick() {
        ServerPlayer player = ownerPlayer();
        // The event ends if its owner is offline or has left this level.
        if (player == null || player.m_9236_() != level) {
            finish(false);
            return true;
        }

        //a night event ends with the night
        if (def.night() && !level.m_46462_()) {
            finish(false);
            return true;
        }

        long now = level.m_46467_();

        // Dead or unloaded mobs are pruned before counting room for new spawns.
        alive.removeIf(id -> {
            Entity entity = level.m_8791_(id);
            return entity == null || !entity.m_6084_();
        });
        updateBarPlayers(player);

        if (def.erasure() != null) {
            //an erasure ends once it runs past its maximum length
            if (now - startedAt > def.erasure().max()) {
                finish(false);
                return true;
            }

            Invasion.Phase next = phaseAt(now);
            if (next != phase) {
                phase = next;
                phaseChanged(player, next);
            }

            //during the warning nothing else runs
            if (next == Invasion.Phase.WARNING) {
                // Progress is pushed forward during the warning so the quiet time never counts
                // toward a stall.
                lastProgress = now;
                return false;
            }
        }

        LivingEntity boss = strongestFinale();
        if (boss != null) {
            bar.m_142711_(Mth.m_14036_(boss.m_21223_() / boss.m_21233_(), 0F, 1F));
            //a boss needing several rounds of hits is not a stall
            lastProgress = now;
        }

        if (!player.m_6084_()) {
            //dying pauses it, the bar stays for when they are back
            lastProgress = now;
            return false;
        }

        // STALL_TICKS is 6000 ticks, five minutes with no kills, boss, or death pause.
        if (now - lastProgress > STALL_TICKS) {
            finish(false);
            return true;
        }

        if (!finaleSpawned) {
            // Once the points are met the finale is tried each tick until a spot is found, and no
            // more invaders spawn after it appears.
            if (points >= def.points()) spawnFinale(player);
            else spawnInvaders(player);
        }

        chase(player);
        return false;
    }

    //null for an ordinary invasion
    @Nullable Phase phase() { return phase; }

    private Invasion.Phase phaseAt(long now) {
        InvasionDef.Erasure erasure = def.erasure();
        long elapsed = now - startedAt;
        if (elapsed < erasure.warning()) return Invasion.Phase.WARNING;
        // Warning runs from start to warning ticks, onset for the next onset ticks, and storm
        // after that until the maximum length.
        return elapsed < (long) erasure.warning() + erasure.onset() ? Invasion.Phase.ONSET : Invasion.Phase.STORM;
    }

    //announces the onset and the storm to everyone near, with a sound at the owner
    private void phaseChanged(ServerPlayer center, Invasion.Phase next) {
        if (next == Invasion.Phase.WARNING) return;

        String key = def.key() + (next == Invasion.Phase.ONSET ? ".onset" : ".storm");
        for (ServerPlayer player : level.m_6907_()) {
            if (near(player)) player.m_213846_(Component.m_237115_(key).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }

        level.m_5594_(null, center.m_20183_(), next == Invasion.Phase.ONSET ? SoundEvents.f_215767_ : SoundEvents.f_215762_, SoundSource.AMBIENT, 4F, 0.6F);
    }

    void killed(int value) {
        points += value;
        lastProgress = level.m_46467_();
        // Once the finale is up, the bar tracks the boss's health instead of points.
        if (!finaleSpawned) bar.m_142711_(progress());
    }

    //true once no finale boss remains
    boolean finaleKilled(UUID id) {
        // Removing an unknown id leaves the set as is, so the result only reports whether any
        // finale remains.
        finales.remove(id);
        return finales.isEmpty();
    }

    void finish(boolean won) {
        String suffix = won ? ".win" : ".end";
        ChatFormatting color = won ? ChatFormatting.GOLD : ChatFormatting.GRAY;

        for (ServerPlayer player : level.m_6907_()) {
            if (!near(player)) continue;
            player.m_213846_(Component.m_237115_(def.key() + suffix).m_130940_(color));
            if (won) award(player);
        }

        if (won) {
            ServerPlayer player = ownerPlayer();
            if (player != null) level.m_5594_(null, player.m_20183_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1F, 1F);
        }

        // Mobs are removed before the bar, so players see the event vanish together.
        retreat();
        bar.m_7706_();
    }

    //the event's mobs vanish when it ends
    private void retreat() {
        for (UUID id : alive) {
            Entity entity = level.m_8791_(id);
            if (entity == null || !entity.m_6084_()) continue;
            level.m_8767_(ParticleTypes.f_123759_, entity.m_20185_(), entity.m_20227_(0.5), entity.m_20189_(), 10, 0.3, 0.5, 0.3, 0.02);
            entity.m_146870_();
        }
        alive.clear();
    }

    void announce(ServerPlayer player) {
        for (ServerPlayer other : level.m_6907_()) {
            if (near(other)) other.m_213846_(Component.m_237115_(def.key() + ".start").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        }
        //an erasure starts quietly, an ordinary invasion is heard from far off
        if (def.erasure() != null) level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.AMBIENT, 4F, 0.5F);
        else level.m_5594_(null, player.m_20183_(), SoundEvents.f_12355_.m_203334_(), SoundSource.HOSTILE, 64F, 1F);
        updateBarPlayers(player);
    }

    boolean near(ServerPlayer player) {
        ServerPlayer center = ownerPlayer();
        // Range is measured from the owner, and players in other levels never count as near.
        return center != null && player.m_9236_() == level && player.m_20280_(center) < RANGE * RANGE;
    }

    private void award(ServerPlayer player) {
        Advancement advancement = level.m_7654_().m_129889_().m_136041_(def.advancement());
        if (advancement == null) return;
        List<String> remaining = new ArrayList<>();
        //copied first, awarding changes the remaining criteria
        player.m_8960_().m_135996_(advancement).m_8219_().forEach(remaining::add);
        for (String criterion : remaining) player.m_8960_().m_135988_(advancement, criterion);
    }

    private void updateBarPlayers(ServerPlayer center) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(center) < RANGE * RANGE) bar.m_6543_(player);
            else bar.m_6539_(player);
        }
    }

    private void chase(ServerPlayer player) {
        for (UUID id : alive) {
            if (!(level.m_8791_(id) instanceof Mob mob)) continue;
            // Mobs only switch to the owner when they have no living target, so mobs already
            // fighting someone keep their target.
            if (mob.m_5448_() == null || !mob.m_5448_().m_6084_()) mob.m_6710_(player);
        }
    }

    private void spawnInvaders(ServerPlayer player) {
        //half the rate during the onset
        int rate = phase == Invasion.Phase.ONSET ? SPAWNS_PER_SECOND / 2 : SPAWNS_PER_SECOND;
        // Room can be zero or negative when the cap is reached, in which case the loop does not
        // run.
        int room = Math.min(rate, def.maxAlive() - alive.size());
        for (int i = 0; i < room; i++) {
            InvasionDef.Entry entry = def.pick(progress(), tier, level.f_46441_);
            if (entry != null) spawn(player, entry.type(), entry.points(), false);
        }
    }

    private void spawnFinale(ServerPlayer player) {
        Mob boss = spawn(player, def.finale().type(), 0, true);
        if (boss == null) return;
        // The finale counts as spawned only once a boss actually entered the world, so a failed
        // attempt is retried next tick.
        finaleSpawned = true;
        finales.add(boss.m_20148_());
        bar.m_6456_(Component.m_237115_(def.key() + ".finale"));
        bar.m_142711_(1F);
        for (ServerPlayer other : level.m_6907_()) {
            if (near(other)) other.m_213846_(Component.m_237115_(def.key() + ".finale.start").m_130940_(ChatFormatting.DARK_RED));
        }
    }

    private @Nullable Mob spawn(ServerPlayer player, EntityType<?> type, int value, boolean isFinale) {
        BlockPos pos = findSpot(player, type);
        if (pos == null) return null;

        Entity entity = type.m_20615_(level);
        if (!(entity instanceof Mob mob)) {
            if (entity != null) entity.m_146870_();
            return null;
        }

        RandomSource random = level.f_46441_;
        // The mob is centred in the block with a random facing.
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, random.m_188501_() * 360F, 0F);
        mark(mob, value, isFinale);

        //the tags go on before spawn finalization so its handlers see them
        net.minecraftforge.event.ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        if (mob.isSpawnCancelled()) {
            mob.m_146870_();
            return null;
        }

        if (isFinale) {
            scale(mob, Attributes.f_22276_, FINALE_HEALTH, def.finale().health());
            scale(mob, Attributes.f_22281_, FINALE_DAMAGE, def.finale().damage());
            if (def.finale().name() != null) mob.m_6593_(Component.m_237115_(def.finale().name()));
            //the finale never despawns
            mob.m_21530_();
        }

        // If adding to the level fails, the mob is not tracked at all.
        if (!level.m_8860_(mob)) return null;
        // Health is topped up after the max health modifier so the boss starts full.
        if (isFinale) mob.m_21153_(mob.m_21233_());
        mob.m_6710_(player);
        alive.add(mob.m_20148_());
        return mob;
    }

    //stamps the mob as part of this run
    private void mark(Mob mob, int value, boolean isFinale) {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("owner", owner);
        tag.m_128362_("run", run);
        tag.m_128405_("points", value);
        tag.m_128379_("finale", isFinale);
        tag.m_128359_("id", def.id().toString());

        mob.getPersistentData().m_128365_(TAG, tag);
        mob.m_20049_(TAG);
        // Tagging the entity lets other code recognise event mobs without reading the persistent
        // data.
        mob.m_20049_(UNCROWDED);
    }

    private static void scale(Mob mob, net.minecraft.world.entity.ai.attributes.Attribute attribute, UUID id, double factor) {
        AttributeInstance instance = mob.m_21051_(attribute);
        if (instance == null || factor == 1D) return;
        // The factor becomes a total multiplier, so a factor of 2 adds 1.0 and doubles the
        // attribute; a fixed id keeps it a single modifier.
        instance.m_22125_(new AttributeModifier(id, "Invasion finale", factor - 1D, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    //remembers where and when a finale left the event, for an heir to take over
    void lostFinale(Entity entity) {
        // Only a real finale records a handoff point, so ordinary mobs dying leave it unchanged.
        if (finales.remove(entity.m_20148_())) {
            handoff = entity.m_20182_();
            handoffAt = level.m_46467_();
        }
    }

    //takes in a hostile that appears as a lost finale's heir or near a living finale, worth no points
    boolean adopt(Mob mob) {
        if (!finaleSpawned || !(mob instanceof Enemy) || mob.m_9236_() != level) return false;

        // An heir must appear within 40 ticks, two seconds, and within 8 blocks of where the
        // finale was lost.
        boolean heir = handoff != null && level.m_46467_() - handoffAt <= HANDOFF_TICKS && mob.m_20238_(handoff) < HANDOFF_RANGE * HANDOFF_RANGE;
        //or it stands near a living finale
        if (!heir && !nearFinale(mob)) return false;

        // Heirs are marked as finales and worth no points; mobs near a finale join as plain event
        // mobs.
        mark(mob, 0, heir);
        alive.add(mob.m_20148_());
        if (heir) finales.add(mob.m_20148_());
        return true;
    }

    private boolean nearFinale(Mob mob) {
        for (UUID id : finales) {
            if (!(level.m_8791_(id) instanceof LivingEntity boss) || !boss.m_6084_()) continue;
            // 12 here matches MINION_RANGE, compared squared to avoid a square root.
            if (mob.m_20280_(boss) < 12.0 * 12.0) return true;
        }
        return false;
    }

    //the living finale with the most max health drives the bar
    private @Nullable LivingEntity strongestFinale() {
        LivingEntity best = null;
        for (UUID id : finales) {
            if (!(level.m_8791_(id) instanceof LivingEntity boss) || !boss.m_6084_()) continue;
            if (best == null || boss.m_21233_() > best.m_21233_()) best = boss;
        }
        return best;
    }

    private @Nullable BlockPos findSpot(ServerPlayer player, EntityType<?> type) {
        RandomSource random = level.f_46441_;
        int py = player.m_146904_();

        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2;
            // Spawns land 14 to 27 blocks from the player, outside close range but within view.
            int distance = 14 + random.m_188503_(14);
            int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
            int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
            // Unloaded columns are skipped so the search never forces chunk loading.
            if (!level.m_46805_(new BlockPos(x, py, z))) continue;

            // Heights are tried from six above to six below the player, so higher spots win.
            for (int dy = 6; dy >= -6; dy--) {
                BlockPos pos = new BlockPos(x, py + dy, z);
                if (fits(pos, type)) return pos;
            }
        }
        return null;
    }

    private boolean fits(BlockPos pos, EntityType<?> type) {
        BlockPos below = pos.m_7495_();
        // The block below must have a sturdy top face to stand on.
        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) return false;
        //no spawning inside fluid
        if (!level.m_6425_(pos).m_76178_()) return false;
        // The mob's full bounding box, centred in the block, must be free of collisions.
        return level.m_45772_(type.m_20585_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
    }
}
