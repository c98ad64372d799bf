package com.wellevo.linggango.linggango_tweaks.roll.client;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client half of the technique charge: per-entity charge auras, skid dust and
 * full-charge pops for every charging player, plus the dash-destination marker,
 * charge hum and charge bar for the local player.
 */
@Mod.EventBusSubscriber(
        modid = "linggango_tweaks",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ChargeFx {
    private ChargeFx() {}

    /** Step of the reach scan, also the marker's lift before it is dropped to the ground. */
    private static final double PATH_STEP = 0.5;

    /** How far the dash-destination marker is traced down to find ground. */
    private static final double MARKER_DROP = 8.0;

    /** Marker size range, scaled by charge power. */
    private static final double MARKER_MIN = 0.55;

    private static final double MARKER_MAX = 1.0;

    /** Pulse depth of the marker once fully charged. */
    private static final double MARKER_PULSE = 0.08;

    /** Charge-bar size. */
    private static final int BAR_W = 40;

    private static final int BAR_H = 4;

    /** Ticks the white full-charge flash takes to fade. */
    private static final float BAR_FLASH_TICKS = 6f;

    /** Gap between the crosshair and the bar. */
    private static final int BAR_BELOW_CROSSHAIR = 14;

    /** Minimum horizontal speed for skid dust. */
    private static final double SKID_DUST_SPEED = 0.05;

    /** Scrape rhythm in charge ticks: first stroke, cycle length, strokes per cycle and their spacing. */
    public static final int FIRST_SCRAPE = 14;

    /**
     * With these values strokes land at charge ticks 14, 21, 28, then 54, 61, 68, and so on every
     * 40 ticks.
     */
    public static final int SCRAPE_EVERY = 40;
    public static final int SCRAPE_STROKES = 3;
    public static final int SCRAPE_STROKE_TICKS = 7;
    /** Delay of the bash aura's scrape behind the scrape rhythm. */
    public static final int SCRAPE_KICK_TICKS = 5;

    /** One charging entity: the charge kind and the world time it started. */
    private static final class Charger {
        final int kind;
        final long start;

        Charger(int kind, long start) {
            this.kind = kind;
            this.start = start;
        }
    }

    /**
     * Keyed by entity id, not UUID; it is emptied on disconnect since ids do not carry across
     * connections.
     */
    private static final Int2ObjectOpenHashMap<Charger> ACTIVE = new Int2ObjectOpenHashMap<>();

    static void begin(int entityId, int kind) {
        var mc = Minecraft.m_91087_();
        // Without a level there is no world time to stamp the start with, so nothing is tracked.
        if (mc.f_91073_ == null) return;
        // Recorded before the player check, so an id that is not a loaded player is still stored
        // and later pruned by the tick.
        ACTIVE.put(entityId, new Charger(kind, mc.f_91073_.m_46467_()));

        Entity entity = mc.f_91073_.m_6815_(entityId);
        if (!(entity instanceof Player who)) return;
        boolean zapper = kind == 16;
        BlockState stance = floor(mc.f_91073_, who);
        // Skid sounds only when actually moving over a solid floor.
        if (!stance.m_60795_() && horizontalSpeed(who) > 0.05) {
            sound(who, stance.m_60827_().m_56776_(), 0.90f, 0.60f);
            sound(who, SoundEvents.f_11997_, 0.40f, 0.70f);
        }
        if (who == mc.f_91074_) {
            // Charging cue for the local player.
            if (zapper) {
                sound(who, SoundEvents.f_12517_, 0.50f, 0.60f);
                sound(who, SoundEvents.f_11672_, 0.80f, 1.30f);
            } else {
                sound(who, SoundEvents.f_11677_, 0.80f, 0.70f);
                sound(who, SoundEvents.f_144169_, 0.50f, 0.90f);
            }
            // Only the zap charge gets the hum; it stops itself once the charge ends.
            if (zapper) mc.m_91106_().m_120367_(new Hum((LocalPlayer) who));
        }
    }

    static void end(int entityId) {
        ACTIVE.remove(entityId);
    }

    /** Whether a scrape stroke falls on this charge tick. */
    public static boolean scrapeAt(long ticksHeld) {
        if (ticksHeld < FIRST_SCRAPE) return false;
        // Example: held 58 gives (58 - 14) % 40 = 4, which is not a stroke tick; held 68 gives 14,
        // the third stroke.
        long t = (ticksHeld - FIRST_SCRAPE) % SCRAPE_EVERY;
        // Only the first 3 * 7 = 21 ticks of each 40-tick cycle can hold strokes, one every 7
        // ticks.
        return t < SCRAPE_STROKES * SCRAPE_STROKE_TICKS && t % SCRAPE_STROKE_TICKS == 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Bails out before touching the client when nothing is charging.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        var mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Nothing is emitted while the game is paused, so held time jumps rather than bursting
        // effects on resume.
        if (level == null || mc.m_91104_()) return;
        LocalPlayer localPlayer = mc.f_91074_;
        long worldNow = level.m_46467_();

        // Drop chargers that no longer resolve to a player in this level.
        ACTIVE.int2ObjectEntrySet().removeIf(entry ->
                !(level.m_6815_(entry.getIntKey()) instanceof Player));

        for (Int2ObjectMap.Entry<Charger> entry : ACTIVE.int2ObjectEntrySet()) {
            if (!(level.m_6815_(entry.getIntKey()) instanceof Player who)) continue;
            Charger charger = entry.getValue();
            // The local charge runs on the client's own press stamp; others use the stamp from begin.
            boolean localCast = who == localPlayer;
            // While the local player is charging, its own press stamp is used so the effects match
            // the charge bar.
            long held = worldNow - (localCast && RollClient.isCharging()
                    ? RollClient.chargeStart() : entry.getValue().start);
            double power = RollTuning.chargePower(held);
            boolean zapper = charger.kind == 16;

            skidDust(level, who);

            // kind 16 picks the zap effects; every other kind gets the bash effects.
            if (zapper) zapAura(level, who, power, held);
            else bashAura(level, who, power, held);

            // One-shot pop the tick the charge is full.
            if (held == 40) full(level, who, zapper);

            if (localCast && zapper) guide(level, localPlayer, power, held);
        }
    }

    /** Marks where the local zap dash would land, sized by charge power. */
    private static void guide(ClientLevel level, LocalPlayer p, double power, long held) {
        Vec3 dir = RollClient.facing(p);
        Vec3 end = ground(p, reach(p, dir, RollTuning.flashDistance(p, power), true));
        // Power 0 gives radius 0.55 and power 1 gives 1.0, linear between.
        double r = MARKER_MIN + (MARKER_MAX - MARKER_MIN) * power;
        if (held >= 40) {
            // Once full, the radius swings by up to plus or minus 8 percent with a sine of half
            // the held ticks.
            r *= 1.0 + MARKER_PULSE * Mth.m_14031_(held * 0.5f);
        }
        add(level, LinggangoParticles.ZAP_GUIDE.get(), end, new Vec3(r, 0, 0));
        if (held == 40) {
            add(level, LinggangoParticles.ROLL_SHOCK.get(), end, new Vec3(1.2, 0, 0));
        }
    }

    // ---- Full charge ----

    private static void full(ClientLevel level, Player who, boolean zapper) {
        if (zapper) {
            Vec3 hilt = hilt(who);
            add(level, LinggangoParticles.PARRY_FLASH.get(), hilt, Vec3.f_82478_);
            add(level, LinggangoParticles.PARRY_STAR_SMALL.get(), hilt.m_82520_(0, 0.15, 0), new Vec3(0, 0.03, 0));
            sound(who, SoundEvents.f_12524_, 1.0f, 1.70f);
            sound(who, SoundEvents.f_144243_, 1.0f, 1.90f);
            sound(who, SoundEvents.f_12089_, 0.15f, 2.0f);
        } else {
            add(level, LinggangoParticles.ROLL_SHOCK.get(), who.m_20182_(), new Vec3(1.2, 0, 0));
            add(level, LinggangoParticles.ROLL_WIND.get(), who.m_20182_().m_82520_(0, 0.20, 0), new Vec3(0, 1.0, 0));
            sound(who, SoundEvents.f_144170_, 0.40f, 0.60f);
            sound(who, SoundEvents.f_11679_, 0.80f, 0.80f);
        }
    }

    // ---- Skid ----

    /** Floor dust and a puff streaming out along the movement of a player moving on the ground. */
    private static void skidDust(ClientLevel level, Player who) {
        double speed = horizontalSpeed(who);
        if (speed < SKID_DUST_SPEED || !who.m_20096_()) return;
        BlockState state = floor(level, who);
        if (state.m_60795_()) return;
        var rng = level.f_46441_;
        var block = new BlockParticleOption(ParticleTypes.f_123794_, state);
        // Normalised, so a player who has not moved gives a zero vector and the dust has no
        // forward push; the speed check above keeps this rare.
        Vec3 m = new Vec3(who.m_20185_() - who.f_19854_, 0, who.m_20189_() - who.f_19856_).m_82541_();
        // Example: speed 0.25 gives 2 + 3 = 5 dust particles.
        int count = 2 + (int) Math.round(speed * 10.0);
        for (int i = 0; i < count; i++) {
            Vec3 at = who.m_20182_().m_82549_(m.m_82490_(0.25))
                    .m_82520_(rng.m_188583_() * 0.2, 0.05, rng.m_188583_() * 0.2);
            Vec3 out = m.m_82490_(0.12 + rng.m_188500_() * 0.10)
                    .m_82520_(0, 0.06 + rng.m_188500_() * 0.06, 0);
            add(level, block, at, out);
        }
        if (rng.m_188503_(2) == 0) {
            add(level, ParticleTypes.f_123759_,
                    who.m_20182_().m_82549_(m.m_82490_(0.3)),
                    m.m_82490_(0.03).m_82520_(0, 0.01, 0));
        }
    }

    // ---- Geometry ----

    /** Body yaw as a horizontal forward vector. */
    private static Vec3 forward(Player who) {
        float yaw = who.m_6080_() * ((float) Math.PI / 180f);
        // Minecraft yaw: 0 faces +Z, so forward is (-sin, 0, cos).
        return new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
    }

    /** World position of the blade's hilt at the player's side. */
    private static Vec3 hilt(Player who) {
        Vec3 fwd = forward(who);
        // Forward rotated a quarter turn about the vertical axis gives the side vector.
        Vec3 right = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_);
        return who.m_20182_()
                .m_82549_(right.m_82490_(0.30))
                .m_82549_(fwd.m_82490_(0.05))
                .m_82520_(0, 0.62, 0);
    }

    // ---- Aura ----

    /** The zap charge-up: blade sparks, arcs and a ground ring, all growing with charge power. */
    private static void zapAura(ClientLevel level, Player who, double power, long held) {
        var rng = level.f_46441_;
        Vec3 fwd = forward(who);
        Vec3 right = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_);
        Vec3 hilt = hilt(who);
        // Blade runs back and outward from the hilt and slightly up.
        Vec3 tip = hilt.m_82546_(fwd.m_82490_(0.95)).m_82546_(right.m_82490_(0.35)).m_82520_(0, 0.10, 0);
        Vec3 blade = tip.m_82546_(hilt);

        // Sparks along the blade, more often with more power.
        if (rng.m_188500_() < 0.25 + power * 0.65) {
            Vec3 at = hilt.m_82549_(blade.m_82490_(rng.m_188500_()));
            add(level, LinggangoParticles.PARRY_SPARK.get(), at,
                    new Vec3(rng.m_188583_() * 0.03, 0.03 + rng.m_188500_() * 0.05, rng.m_188583_() * 0.03));
        }

        // Arcs off the blade, faster as power rises.
        int arcEvery = power >= 1.0 ? 3 : 8 - (int) Math.round(power * 4.0);
        if (held % arcEvery == 0) {
            Vec3 at = hilt.m_82549_(blade.m_82490_(rng.m_188500_() * 0.7));
            Vec3 jolt = new Vec3(rng.m_188583_(), rng.m_188583_() * 0.5, rng.m_188583_())
                    .m_82541_().m_82490_(0.25 + power * 0.25);
            add(level, LinggangoParticles.FLASH_CUT.get(), at, jolt);
        }

        // Stars around the feet every 4th tick once there is any power.
        if (held % 4 == 0 && power > 0) {
            double ang = rng.m_188500_() * Math.PI * 2.0;
            double r = 0.5 + rng.m_188500_() * 0.3;
            Vec3 at = who.m_20182_().m_82520_(Math.cos(ang) * r, 0.05, Math.sin(ang) * r);
            add(level, LinggangoParticles.PARRY_STAR_SMALL.get(), at,
                    new Vec3(0, 0.02 + power * 0.04, 0));
        }
    }

    /** The bash charge-up: rhythmic floor scrapes and puffs in front of the body. */
    private static void bashAura(ClientLevel level, Player who, double power, long held) {
        var rng = level.f_46441_;
        // Shifting held by the kick delay makes bash strokes land 5 ticks after the scrape rhythm.
        if (scrapeAt(held - SCRAPE_KICK_TICKS)) scrape(level, who, power);
        // Puffs every 3rd tick once there is any power.
        if (held % 3 == 0 && power > 0) {
            Vec3 fwd = forward(who);
            Vec3 at = who.m_20182_().m_82549_(fwd.m_82490_(0.3))
                    .m_82520_(rng.m_188583_() * 0.15, 1.2 + rng.m_188500_() * 0.3, rng.m_188583_() * 0.15);
            add(level, ParticleTypes.f_123796_, at,
                    fwd.m_82490_(0.02).m_82520_(0, 0.01, 0));
        }
    }

    /** One scrape stroke: floor dust kicked backwards, a puff and the floor's sound. */
    private static void scrape(ClientLevel level, Player who, double power) {
        BlockState state = floor(level, who);
        if (state.m_60795_()) return;
        var rng = level.f_46441_;
        Vec3 fwd = forward(who);
        // The opposite sign from hilt, so the scrape uses the other side of the body.
        Vec3 right = new Vec3(-fwd.f_82481_, 0, fwd.f_82479_);
        Vec3 hoof = who.m_20182_().m_82546_(fwd.m_82490_(0.45)).m_82549_(right.m_82490_(0.15))
                .m_82520_(0, 0.05, 0);
        var block = new BlockParticleOption(ParticleTypes.f_123794_, state);
        // 3 particles at no power, up to 6 at full.
        int n = 3 + (int) Math.round(power * 3.0);
        for (int i = 0; i < n; i++) {
            // Kicked backwards and up, with a little spread.
            Vec3 out = fwd.m_82490_(-(0.15 + rng.m_188500_() * 0.15))
                    .m_82520_(rng.m_188583_() * 0.05, 0.12 + rng.m_188500_() * 0.12, rng.m_188583_() * 0.05);
            add(level, block, hoof, out);
        }
        add(level, ParticleTypes.f_123759_, hoof, fwd.m_82490_(-0.05));
        sound(who, state.m_60827_().m_56776_(), 0.80f, 0.55f + (float) power * 0.2f);
        sound(who, SoundEvents.f_144151_, 0.50f, 0.70f + (float) power * 0.3f);
    }

    // ---- Shared helpers ----

    /** The block just below the entity's feet. */
    private static BlockState floor(ClientLevel level, Entity e) {
        // 0.2 below the feet so a player standing on a block edge or slab finds the block under
        // them.
        return level.m_8055_(BlockPos.m_274561_(e.m_20185_(), e.m_20186_() - 0.2, e.m_20189_()));
    }

    private static double horizontalSpeed(Entity e) {
        double dx = e.m_20185_() - e.f_19854_;
        double dz = e.m_20189_() - e.f_19856_;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static void sound(Entity who, SoundEvent event, float volume, float pitch) {
        who.m_9236_().m_7785_(who.m_20185_(), who.m_20186_(), who.m_20189_(), event,
                SoundSource.PLAYERS, volume, pitch, false);
    }

    /**
     * Steps the player's hitbox along {@code dir} up to {@code maxDist}, climbing
     * a blocked step if {@code stepUp} allows, and returns the farthest free position.
     */
    private static Vec3 reach(LocalPlayer p, Vec3 dir, double maxDist, boolean stepUp) {
        AABB box = p.m_20191_();
        double lift = 0;
        double ok = 0;
        // The 1e-6 slack lets the last step land exactly on maxDist despite float drift;
        // non-positive maxDist tests no step and returns the start.
        for (double d = PATH_STEP; d <= maxDist + 1e-6; d += PATH_STEP) {
            AABB moved = box.m_82386_(dir.f_82479_ * d, lift, dir.f_82481_ * d);
            if (!p.m_9236_().m_45756_(p, moved)) {
                // A blocked step is retried 1.05 higher, and the lift carries to all later steps.
                if (stepUp && p.m_9236_().m_45756_(p, moved.m_82386_(0, 1.05, 0))) {
                    lift += 1.05;
                } else break;
            }
            // Stores the last distance whose box was free, so the result stops one step short of
            // the first blocked step.
            ok = d;
        }
        return p.m_20182_().m_82520_(dir.f_82479_ * ok, lift, dir.f_82481_ * ok);
    }

    /** Snaps a point down to the ground below it, or leaves it if none is found. */
    private static Vec3 ground(LocalPlayer p, Vec3 at) {
        // Starts the trace half a step up so a point resting on a block surface still hits that
        // surface.
        Vec3 top = at.m_82520_(0, PATH_STEP, 0);
        var hit = p.m_9236_().m_45547_(new ClipContext(top, top.m_82492_(0, MARKER_DROP, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // If no ground is within 8 blocks, the marker stays in mid-air at the reached point.
        return hit.m_6662_() == HitResult.Type.MISS ? at : hit.m_82450_();
    }

    private static void add(ClientLevel level, ParticleOptions type, Vec3 at, Vec3 d) {
        level.m_7106_(type, at.f_82479_, at.f_82480_, at.f_82481_, d.f_82479_, d.f_82480_, d.f_82481_);
    }

    /**
     * Looping hum under the local player's zap charge; it follows the player,
     * swells with charge power and stops when the charge ends.
     */
    private static final class Hum extends AbstractTickableSoundInstance {
        private final LocalPlayer player;

        Hum(LocalPlayer player) {
            super(SoundEvents.f_11737_, SoundSource.PLAYERS, SoundInstance.m_235150_());
            this.player = player;
            this.f_119578_ = true; // loop
            this.f_119579_ = 0;
            this.f_119573_ = 0.2f;
            this.f_119574_ = 0.8f;
            this.f_119575_ = player.m_20185_();
            this.f_119576_ = player.m_20186_();
            this.f_119577_ = player.m_20189_();
        }

        @Override
        public void m_7788_() {
            // Stopping here covers a removed player, the end of the charge and a lost level.
            if (player.m_213877_() || !RollClient.isCharging() || player.m_9236_() == null) {
                m_119609_();
                return;
            }
            double power = RollTuning.chargePower(player.m_9236_().m_46467_() - RollClient.chargeStart());
            // Louder and higher as the charge climbs.
            this.f_119573_ = 0.2f + 0.5f * (float) power;
            this.f_119574_ = 0.8f + 1.0f * (float) power;
            this.f_119575_ = player.m_20185_();
            this.f_119576_ = player.m_20186_();
            this.f_119577_ = player.m_20189_();
        }
    }

    /**
     * The local player's charge bar under the crosshair: fill up to full charge,
     * a tick at the minimum charge, and a flash and pulsing border once full.
     */
    private static final IGuiOverlay BAR = (gui, g, pt, sw, sh) -> {
        var mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || mc.f_91073_ == null) return;
        if (!RollClient.isCharging()) return;

        // Partial ticks added so the fill moves smoothly between ticks.
        float elapsed = (mc.f_91073_.m_46467_() - RollClient.chargeStart()) + pt;
        // 40 ticks make a full bar; for example 20 elapsed fills half.
        float fill = Mth.m_14036_(elapsed / 40f, 0f, 1f);
        boolean zapper = RollClient.chargeKind() == 16;
        boolean dashable = elapsed >= RollTuning.chargeMinTicks();

        final int w = BAR_W, h = BAR_H;
        int x = sw / 2 - w / 2;
        int y = sh / 2 + BAR_BELOW_CROSSHAIR;
        boolean pulsing = fill >= 1f;
        // Fill colours: muted until dashable, then by charge kind.
        int rose = !dashable ? 0x6E6A66 : zapper ? 0x5FAEE0 : 0xE0953A;
        int shine = !dashable ? 0x9A958F : zapper ? 0xB8E6FF : 0xFFD08A;
        // Frame: outer shadow, border, trough.
        g.m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, 0x55000000);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0xDD16101A);
        g.m_280509_(x, y, x + w, y + h, 0x22FFFFFF);

        int filled = Math.round(w * fill);
        g.m_280509_(x, y, x + filled, y + h, 0xFF000000 | rose);
        // Lighter top line over the fill.
        g.m_280509_(x, y, x + filled, y + 1, 0xFF000000 | shine);
        // Bright leading edge only while filling; hidden once full.
        if (filled > 0 && !pulsing) g.m_280509_(x + filled - 1, y, x + filled, y + h, 0xFFFFFFFF);

        // Minimum-charge tick: dim until reached, bright after.
        int keyX = x + Math.round(w * RollTuning.chargeMinTicks() / 40.0F);
        int keyColor = dashable ? 0xCCFFFFFF : 0x88FFFFFF;
        g.m_280509_(keyX, y + h, keyX + 1, y + h + 2, keyColor);

        if (pulsing) {
            // White flash fading out after full charge, then a pulsing border in the shine colour.
            float since = elapsed - 40f;
            // Alpha goes from 255 to 0 over 6 ticks after reaching full; for example 3 ticks in
            // gives about 128.
            int flash = Math.round(255f * Math.max(0f, 1f - since / BAR_FLASH_TICKS));
            if (flash > 0) g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, (flash << 24) | 0xFFFFFF);
            // Alpha swings between about 13 and 115 as the sine runs from -1 to 1.
            int glow = Math.round(255f * (0.25f + 0.2f * Mth.m_14031_(elapsed * 0.5f)));
            g.m_280509_(x - 2, y - 2, x + w + 2, y - 1, (glow << 24) | shine);
            g.m_280509_(x - 2, y + h + 1, x + w + 2, y + h + 2, (glow << 24) | shine);
        }
    };

    /** Drops all tracked chargers on disconnect. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ACTIVE.clear();
    }

    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("technique_charge", BAR);
    }
}
