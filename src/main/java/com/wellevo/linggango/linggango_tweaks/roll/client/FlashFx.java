package com.wellevo.linggango.linggango_tweaks.roll.client;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side displacement effect. While a trail is active the player's model (and, for the local
 * player, the first-person hand) is hidden; each tick a particle trail follows the entity's movement,
 * ending in an arrival burst, or for the shadow variant a smoke trail ending in an emerge burst.
 * Entries are dropped when the entity is gone or the client logs out.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlashFx {

    /** Extra hidden ticks for players other than the local one. */
    private static final int REMOTE_EXTRA_HIDDEN_TICKS = 2;
    // Trail density scales with travel length.
    private static final int SPARKS_PER_BLOCK = 2;
    private static final int SMOKE_PER_BLOCK = 4;
    /** Smoke puffs in the ring around the entity. */
    private static final int SHADOW_BURST = 16;

    /** One active displacement. {@code start} is the game time it began; {@code last} is the previous
     *  tick's trail point. */
    private static final class Trail {
        final long start;
        final boolean local;
        final int ticks;
        final boolean shadow;
        final Vec3 direction;
        Vec3 last;

        Trail(final long start, final boolean local, final int ticks, final boolean shadow,
              final Vec3 direction, final Vec3 last) {
            this.start = start;
            this.local = local;
            this.ticks = ticks;
            this.shadow = shadow;
            this.direction = direction;
            this.last = last;
        }

        /**
         * Example: ticks 5 gives 4 hidden ticks for the local player and 7 for a remote one.
         * begin() clamps ticks to at least 2, so the local count is never below 1.
         */
        long hiddenTicks() {
            // The local player reappears one tick early; remote players stay hidden a little longer.
            return local ? ticks - 1L : ticks + REMOTE_EXTRA_HIDDEN_TICKS;
        }
    }

    /**
     * Keyed by entity id, so there is one trail per entity, and a second begin() for the same
     * entity replaces its trail.
     */
    private static final Map<Integer, Trail> ACTIVE = new HashMap<>();

    private FlashFx() {
    }

    /** Begins one displacement effect; the model stays hidden for about {@code ticks} ticks (at least 2). */
    public static void begin(final AbstractClientPlayer player, final Vec3 direction, final int ticks,
                              final boolean shadow) {
        final ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return;
        final Vec3 mid = mid(player);
        final boolean local = player == Minecraft.m_91087_().f_91074_;
        // The clamp to 2 keeps the local player hidden for at least one tick.
        ACTIVE.put(player.m_19879_(), new Trail(level.m_46467_(), local, Math.max(2, ticks), shadow, direction, mid));
        if (shadow) {
            smokeBurst(level, player, direction);
        } else {
            // Flash at the origin.
            add(level, LinggangoParticles.PARRY_FLASH.get(), mid, Vec3.f_82478_);
            // Wind streak along the travel direction.
            add(level, LinggangoParticles.ROLL_WIND.get(), mid, direction.m_82541_().m_82490_(1.1));
        }
    }

    private static boolean hidden(final Player player) {
        final Trail trail = ACTIVE.get(player.m_19879_());
        // Compares elapsed game time against the same bound that onClientTick uses to expire the
        // trail, so the model reappears on the tick the end burst plays.
        return trail != null && player.m_9236_().m_46467_() - trail.start < trail.hiddenTicks();
    }

    private static Vec3 mid(final Entity entity) {
        // Example: a 1.8-block-tall entity gives a point 0.99 above its feet.
        return entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.55, 0.0);
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase, and skips all lookups when nothing is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        final Minecraft mc = Minecraft.m_91087_();
        final ClientLevel level = mc.f_91073_;
        // While paused, no trail is drawn or expired.
        if (level == null || mc.m_91104_()) return;
        final long now = level.m_46467_();
        final Iterator<Map.Entry<Integer, Trail>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<Integer, Trail> entry = it.next();
            final Trail trail = entry.getValue();
            final Entity entity = level.m_6815_(entry.getKey());
            // Entity no longer present in the client world: drop the entry.
            if (entity == null) {
                it.remove();
                continue;
            }
            final Vec3 pos = mid(entity);
            if (trail.shadow) {
                smoke(level, entity, trail.last, pos);
            } else {
                trace(level, trail.last, pos);
            }
            // Each tick's segment starts where the previous one ended, so the segments form one
            // continuous path.
            trail.last = pos;
            // The final segment is drawn before the end burst. Removal goes through the iterator
            // so the map is not changed mid-iteration.
            if (now - trail.start >= trail.hiddenTicks()) {
                if (trail.shadow) emerge(level, entity, trail.direction);
                else arrive(level, entity, pos);
                it.remove();
            }
        }
    }

    /** Line streak from the previous point to {@code to}, with sparks densified by distance. */
    private static void trace(final ClientLevel level, final Vec3 from, final Vec3 to) {
        final Vec3 path = to.m_82546_(from);
        final double dist = path.m_82553_();
        // Under 0.1 block of movement, neither the line nor sparks are drawn.
        if (dist < 0.1) return;                       // negligible movement
        add(level, LinggangoParticles.FLASH_LINE.get(), from, path);
        final RandomSource r = level.f_46441_;
        // Example: 2.3 blocks gives ceil(4.6) = 5 sparks.
        final int sparks = (int) Math.ceil(dist * SPARKS_PER_BLOCK);
        for (int i = 0; i < sparks; i++) {
            final Vec3 at = from.m_82549_(path.m_82490_(r.m_188500_()));
            final Vec3 fling = new Vec3(r.m_188583_() * 0.12, 0.05 + r.m_188500_() * 0.12, r.m_188583_() * 0.12);
            add(level, LinggangoParticles.PARRY_SPARK.get(), at, fling);
            // About one spark in three also gets a small star, moving at a fifth of the spark's
            // speed.
            if (r.m_188503_(3) == 0) {
                add(level, LinggangoParticles.PARRY_STAR_SMALL.get(), at, fling.m_82490_(0.2));
            }
        }
    }

    /** Smoke along the travelled path, plus an occasional puff at the new position. */
    private static void smoke(final ClientLevel level, final Entity entity, final Vec3 from, final Vec3 to) {
        final RandomSource r = level.f_46441_;
        final Vec3 path = to.m_82546_(from);
        // At least 3 puffs even when standing still. Example: 1.2 blocks gives ceil(4.8) = 5.
        final int puffs = Math.max(3, (int) Math.ceil(path.m_82553_() * SMOKE_PER_BLOCK));
        final double height = entity.m_20206_();
        for (int i = 0; i < puffs; i++) {
            // Spread over a body-height column around the path.
            final Vec3 at = from.m_82549_(path.m_82490_(r.m_188500_()))
                    .m_82520_(r.m_188583_() * 0.18, (r.m_188500_() - 0.55) * height * 0.8, r.m_188583_() * 0.18);
            // Slow drift against the travel direction, slightly upward.
            final Vec3 drift = path.m_82490_(-0.08).m_82520_(r.m_188583_() * 0.015, 0.01 + r.m_188500_() * 0.02,
                            r.m_188583_() * 0.015);
            // About one puff in three uses the first particle type.
            add(level, r.m_188503_(3) == 0 ? ParticleTypes.f_123765_ : ParticleTypes.f_123755_, at, drift);
        }
        // The extra puff at the new position appears on about half the ticks.
        if (r.m_188503_(2) == 0) {
            add(level, ParticleTypes.f_235898_,
                    to.m_82520_(r.m_188583_() * 0.2, r.m_188583_() * 0.3, r.m_188583_() * 0.2),
                    new Vec3(0.0, 0.02, 0.0));
        }
    }

    /** Expanding smoke ring around the entity, pushed slightly against {@code direction}. */
    private static void smokeBurst(final ClientLevel level, final Entity entity, final Vec3 direction) {
        final RandomSource r = level.f_46441_;
        for (int i = 0; i < SHADOW_BURST; i++) {
            // The 16 slots are 22.5 degrees apart, each jittered by up to half a slot, so the ring
            // has no gaps.
            final double ang = (i + r.m_188500_() * 0.5) / SHADOW_BURST * Math.PI * 2.0;
            final Vec3 out = new Vec3(Math.cos(ang), 0.0, Math.sin(ang));
            // Puffs start 0.3 blocks out from the feet, at a height between 0.1 and 0.1 plus body
            // height.
            final Vec3 at = entity.m_20182_().m_82549_(out.m_82490_(0.3))
                    .m_82520_(0.0, 0.1 + r.m_188500_() * entity.m_20206_(), 0.0);
            add(level, ParticleTypes.f_123755_, at,
                    out.m_82490_(0.08 + r.m_188500_() * 0.05).m_82549_(direction.m_82490_(-0.05)));
            // Puffs 0, 3, 6, 9, 12 and 15 get an extra particle, six in all.
            if (i % 3 == 0) add(level, ParticleTypes.f_123765_, at, out.m_82490_(0.05));
        }
        add(level, LinggangoParticles.ROLL_WIND.get(), mid(entity), direction.m_82541_().m_82490_(0.8));
    }

    /** End of a shadow trail: reverse smoke burst, a ground shock when grounded, two sounds, and a
     *  landing animation for grounded players. */
    private static void emerge(final ClientLevel level, final Entity entity, final Vec3 direction) {
        // The direction is reversed because smokeBurst pushes against its argument; this pushes
        // the emerge ring along the original travel.
        smokeBurst(level, entity, direction.m_82490_(-1.0));
        if (entity.m_20096_()) {
            add(level, LinggangoParticles.ROLL_SHOCK.get(), entity.m_20182_(), new Vec3(0.6, 0.0, 0.0));
        }
        level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12404_,
                SoundSource.PLAYERS, 1.0F, 1.3F, false);
        level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11678_,
                SoundSource.PLAYERS, 0.6F, 0.8F, false);
        // The landing clip (kind 15) plays only for grounded players.
        if (entity.m_20096_() && entity instanceof final AbstractClientPlayer player) {
            RollAnimation.play(player, 15, direction, 0);
        }
    }

    /** End of a flash trail: flash at the arrival point, plus a ground shock when grounded. */
    private static void arrive(final ClientLevel level, final Entity entity, final Vec3 pos) {
        add(level, LinggangoParticles.PARRY_FLASH.get(), pos, Vec3.f_82478_);
        if (entity.m_20096_()) {
            add(level, LinggangoParticles.ROLL_SHOCK.get(), entity.m_20182_(), new Vec3(0.8, 0.0, 0.0));
        }
    }

    private static void add(final ClientLevel level, final ParticleOptions type,
                             final Vec3 at, final Vec3 velocity) {
        level.m_7106_(type, at.f_82479_, at.f_82480_, at.f_82481_, velocity.f_82479_, velocity.f_82480_,
                velocity.f_82481_);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderPlayer(final RenderPlayerEvent.Pre event) {
        // The whole player model is skipped while hidden. The isEmpty check avoids the map lookup
        // in the common case.
        if (!ACTIVE.isEmpty() && hidden(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderHand(final RenderHandEvent event) {
        final Player player = Minecraft.m_91087_().f_91074_;
        // Only the local player's hand is hidden, and only while its own trail hides it.
        if (!ACTIVE.isEmpty() && player != null && hidden(player)) event.setCanceled(true);
    }

    /** Entries must not survive a logout. */
    @SubscribeEvent
    public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids from the old world must not match entities in the next one.
        ACTIVE.clear();
    }
}
