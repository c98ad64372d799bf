/*
 * Client-side particles, camera shake, screen flash and world-space drawing for the dragon boss's
 * attacks. Server messages arrive through add. Some update resident stores keyed by a server
 * handle: tracked projectiles, beams and locally simulated bullet volleys. Others become a timed
 * Fx, which may also fire a one-shot burst straight away. onClientTick advances all stores once
 * per unpaused tick: Fx age out by life(), and silent projectiles and beams retire. The same tick
 * expires scorch marks, scans the level for fireballs owned by an EnderDragon and moves bullets.
 * onRender draws every store each frame, using shader glow and haze layers when available, while
 * origin and anchor supply the mouth position that attached effects follow.
 */
package com.wellevo.linggango.linggango_tweaks.dragon.client;

import com.wellevo.linggango.linggango_tweaks.client.ShaderPackCompat;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonMoves;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonNetwork;
import com.wellevo.linggango.linggango_tweaks.parry.client.CameraShakeManager;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DragonVfx {

/**
 * Dust options take an RGB colour and a scale. VOID_DUST is the larger mote that default-style
 * projectiles leave behind. HOT_DUST is smaller and is used by cone jets, mouth charges and
 * non-fire puddles.
 */
private static final DustParticleOptions VOID_DUST = new DustParticleOptions(new Vector3f(0.75f, 0.25f, 1f), 2.4f);
private static final DustParticleOptions HOT_DUST = new DustParticleOptions(new Vector3f(1f, 0.45f, 0.95f), 1.6f);
/**
 * Block states handed to block-particle options as debris; STONE serves most ground breaks and
 * blade trails, SHARD only the crumbling lance.
 */
private static final BlockState STONE = Blocks.f_50259_.m_49966_();
private static final BlockState SHARD = Blocks.f_152490_.m_49966_();

/**
 * Holds only static state and event handlers, so it is never instantiated.
 */
private DragonVfx() {}

// --- events from the server -----------------------------------------------

private static final class Fx {
    /**
     * kind selects both the per-tick behaviour in tickFx and the drawing branch in onRender.
     * recipe is the sub-type for kind 10, copied from id, and is -1 for every other kind.
     */
    final int kind;
    final int recipe;
    /**
     * x, y, z is the origin. a, b and c mean different things per kind and recipe: a second point
     * read by to(), or a radius, palette, yaw, floor height or seed, as each branch reads them.
     */
    final double x, y, z;
    final float a, b, c;
    /**
     * ticks is the duration the server sends; life() turns it into the real lifetime, which for
     * several recipes adds a tail or ignores ticks altogether.
     */
    final int ticks;
    /**
     * id is the server's handle: a new kind 7 or 8 marker drops earlier markers of either kind
     * with the same id.
     */
    final int id;
    /**
     * ref names an entity id for effects attached to a dragon; for the meteor it flags the big
     * variant when it equals 1.
     */
    final int ref;
    /**
     * Drawn once from the level's random source at creation, so spike layouts, pulse phases and
     * tongue positions stay the same from frame to frame for one effect.
     */
    final long seed;
    /**
     * Recent attach points for recipe 13, newest first, capped at TRAIL entries by tickRecipe.
     */
    final Deque<Vec3> trail = new ArrayDeque<>();
    /**
     * Ticks since creation; only onClientTick advances it, so it stands still while the game is
     * paused.
     */
    int age;

    Fx(int kind, int recipe, double x, double y, double z, float a, float b, float c, int ticks, int id, int ref, long seed) {
        this.kind = kind;
        this.recipe = recipe;
        this.x = x;
        this.y = y;
        this.z = z;
        this.a = a;
        this.b = b;
        this.c = c;
        this.ticks = ticks;
        this.id = id;
        this.ref = ref;
        this.seed = seed;
    }

    /**
     * Both helpers allocate a fresh Vec3 on each call. The second point lives in float fields, so
     * targets carry float rather than double precision.
     */
    Vec3 at() { return new Vec3(x, y, z); }
    Vec3 to() { return new Vec3(a, b, c); }
}

/**
 * Points kept in an Fx trail and in a fireball's trail; server-tracked projectiles keep 14 points
 * instead.
 */
private static final int TRAIL = 10;

// resident effects, repositioned by the server every tick
private static final class Tracked {
    /**
     * pos is the latest position and old the one before it; projectile() interpolates from old to
     * pos with the partial tick.
     */
    Vec3 pos, old;
    /**
     * size scales both the particles and the drawing; style picks the look in projectileParticles
     * and projectile (1 fiery, 2 fireball, 4 and 5 blades, others the default).
     */
    float size;
    int style;
    /**
     * Ticks since the last fresh position. add and scanFireballs reset it to zero; the tick loops
     * retire the entry once it grows past their limit, and projectile() fades by it.
     */
    int quiet;
    int age;
    /**
     * Read and written only by blade, which keeps the last direction taken from real movement here
     * so a stalled blade still faces the way it was going.
     */
    Vec3 heading = Vec3.f_82478_;
    final Deque<Vec3> trail = new ArrayDeque<>();
    /**
     * old starts equal to pos, so the first frame sits at the spawn point instead of sweeping in
     * from an unset value.
     */
    Tracked(Vec3 pos, float size, int style) { this.pos = pos; this.old = pos; this.size = size; this.style = style; }
}

/**
 * Burns older than this many clock ticks are dropped. They emit particles only for their first 30
 * ticks, while burns() fades the drawn trail over the full span.
 */
private static final int BURN_LIFE = 110; // how long a scorch mark lasts

/**
 * The three phases add 25 ticks after the warning delay. life() for recipe 18, tickRecipe and
 * lance() all use these same constants, so changing one phase moves the crumble and the removal
 * together.
 */
private static final int LANCE_RISE = 3; // ticks for the spikes to push up
private static final int LANCE_STAND = 14; // ticks the spikes stand before they crumble
private static final int LANCE_BREAK = 8; // ticks for the crumble

private static final int SPLASH = 14;

// scorch marks left behind by a beam
private record Burn(int beam, Vec3 at, long born) {}

// boss bullets, simulated client-side from a single spawn packet
private static final class Bullet {
	/**
	 * Position moves by the fixed velocity each tick with no gravity or drag, so a bullet's path
	 * is fully set by its spawn values.
	 */
	double x, y, z;
	final double vx, vy, vz;
	/**
	 * Style picks the collision radius through DragonNetwork.bulletRadius and the colours and tail
	 * length in bullets().
	 */
	final int style; // see bulletRadius
	/**
	 * Tick budget after which the bullet dies even if it never hits anything.
	 */
	final int life;
	int age;
	/**
	 * Set by tickBullets and pop and swept out after the loop, so the list is never changed while
	 * it is being iterated.
	 */
	boolean dead;

	/**
	 * The velocity vector is copied into three doubles because it never changes after spawn.
	 */
	Bullet(double x, double y, double z, Vec3 vel, int style, int life) {
		this.x = x; this.y = y; this.z = z;
		this.vx = vel.f_82479_; this.vy = vel.f_82480_; this.vz = vel.f_82481_;
		this.style = style; this.life = life;
	}
}
/**
 * Hard cap on live bullets; a volley that would go past it is cut short in add rather than
 * displacing older bullets.
 */
private static final int MAX_BULLETS = 2000;
/**
 * Bullets farther than this from the camera are skipped when drawing; bullets() compares squared
 * distances, 128² = 16384.
 */
private static final double BULLET_VIEW = 128;

// beams stream as a moving target position; extinguished if the server goes quiet
private static final class Beam {
    /**
     * end is the latest target point and oldEnd the previous tick's, blended by the partial tick.
     * The start is always the dragon's mouth, computed each frame.
     */
    Vec3 end, oldEnd;
    float width;
    int style; // 0 = focused breath, otherwise a jet; 2 = cone
    float spread; // cone half-angle in degrees
    /**
     * Ticks without a server update. Above 1, particles stop and the drawing fades over seven
     * ticks; above 8 the beam is removed.
     */
    int quiet;
    int age;
    Beam(Vec3 end, float width, int style, float spread) { this.end = end; this.oldEnd = end; this.width = width; this.style = style; this.spread = spread; }
}

/**
 * Timed effects in arrival order; each is removed on the tick its age first exceeds life().
 */
private static final List<Fx> LIVE = new ArrayList<>();
/**
 * Server-driven projectiles keyed by the server's ref. FIREBALLS uses the same record type but is
 * keyed by the fireball's entity id and filled only by scanFireballs.
 */
private static final Int2ObjectMap<Tracked> TRACKED = new Int2ObjectOpenHashMap<>();
private static final Int2ObjectMap<Tracked> FIREBALLS = new Int2ObjectOpenHashMap<>();
/**
 * Keyed by the packed ref whose low 26 bits are the dragon's entity id, so beam() can find the
 * mouth to start from.
 */
private static final Int2ObjectMap<Beam> BEAMS = new Int2ObjectOpenHashMap<>();
/**
 * Scorch marks in creation order; burns() relies on this order to join consecutive marks of one
 * beam into trails.
 */
private static final List<Burn> BURNS = new ArrayList<>();
private static final List<Bullet> BULLETS = new ArrayList<>();
/**
 * Separate buffer sources for the shader glow and haze layers, ended by onRender after
 * DragonShaders has set up blending, apart from the game's own buffers.
 */
private static final MultiBufferSource.BufferSource GLOW_BUFFERS = MultiBufferSource.m_109898_(new BufferBuilder(65536));
private static final MultiBufferSource.BufferSource HAZE_BUFFERS = MultiBufferSource.m_109898_(new BufferBuilder(16384));
/**
 * clock counts unpaused client ticks and times ages and animations. frame counts render passes and
 * is used to date mouth anchors.
 */
private static long clock;
private static long frame;

/**
 * Entry point for effect messages. A kind 10 message with id 11, 21 or 9 updates the projectile,
 * bullet or beam store and returns. Every other message becomes a timed Fx, and only kind 10 ones
 * also play a one-shot burst. Messages arriving with no level loaded are dropped.
 */
public static void add(int kind, double x, double y, double z, float a, float b, float c, int ticks, int id, int ref) {
    Minecraft mc = Minecraft.m_91087_();
    ClientLevel level = mc.f_91073_;
    if (level == null) return;

    // only one ground marker of kinds 7/8 per id stands at a time
    if (kind == 7 || kind == 8)
        LIVE.removeIf(fx -> fx.id == id && (fx.kind == 7 || fx.kind == 8));

    // For kind 10, id doubles as the recipe; the three ids handled here never produce an Fx.
    if (kind == 10) {
        // Projectile update: a is size, b the style, ref the handle. An existing entry keeps its
        // original style, age and trail; the old position shifts into old for interpolation and
        // quiet resets.
        if (id == 11) {
            Tracked track = TRACKED.get(ref);
            Vec3 at = new Vec3(x, y, z);
            if (track == null) TRACKED.put(ref, new Tracked(at, a, (int) b));
            else { track.old = track.pos; track.pos = at; track.size = a; track.quiet = 0; }
            return;
        }
        if (id == 21) {
            // ref packs count, style, pitch and the number of ticks to skip ahead
            int n = ref & 0x3FF;
            // Worked example: ref = 5 | 2<<10 | 100<<14 | 3<<26 gives n = 5 bullets, style 2,
            // pitch 100 and skip 3. The masks bound n to 0..1023, style to 0..15, pitch to 0..4095
            // and skip to 0..31.
            int style = (ref >> 10) & 0xF;
            int pitch = (ref >> 14) & 0xFFF;
            int skip = (ref >> 26) & 31;
            // Each bullet takes its velocity from DragonNetwork.bulletVelocity by index and starts
            // as if it had already flown skip ticks. The loop stops at MAX_BULLETS without any
            // message.
            for (int i = 0; i < n && BULLETS.size() < MAX_BULLETS; i++) {
                Vec3 vel = DragonNetwork.bulletVelocity(a, b, c, i, pitch);
                BULLETS.add(new Bullet(x + vel.f_82479_ * skip, y + vel.f_82480_ * skip, z + vel.f_82481_ * skip, vel, style, ticks));
            }
            return;
        }
        // Beam update: a is width, b the style, c the cone spread in degrees. A style change
        // replaces the beam, resetting its age and so its opening ramp; otherwise only end, width
        // and spread change and quiet resets.
        if (id == 9) {
            Beam beam = BEAMS.get(ref);
            Vec3 end = new Vec3(x, y, z);
            if (beam == null || beam.style != (int) b) BEAMS.put(ref, new Beam(end, a, (int) b, c));
            else { beam.end = end; beam.width = a; beam.spread = c; beam.quiet = 0; }
            return;
        }
    }

    // The seed is drawn here once from the level random source and stays fixed for the effect's
    // life.
    Fx fx = new Fx(kind, kind == 10 ? id : -1, x, y, z, a, b, c, ticks, id, ref, level.m_213780_().m_188505_());
    LIVE.add(fx);
    // Only kind 10 effects get a burst on arrival; other kinds act only through tickFx and
    // drawing.
    if (kind == 10) spawn(level, fx);
}

/**
 * Lifetime in ticks. An Fx is ticked at ages 0 through life and removed once age exceeds it. Kinds
 * 1 and 3 are rings that end when radius a + age·c reaches b: a = 2, b = 20, c = 0.5 gives 36
 * ticks. A growth rate of zero or less gives 1 tick, avoiding a division by zero.
 */
private static int life(Fx fx) {
    return switch (fx.kind) {
        case 1, 3 -> fx.c <= 0.0F ? 1 : Mth.m_14167_((fx.b - fx.a) / fx.c);
        case 10 -> switch (fx.recipe) {
            // Impacts last longer with size: a = 4 gives 22 + 6 = 28 ticks.
            case 0, 1 -> 22 + (int) (fx.a * 1.5f);
            case 2 -> 34;
            case 3 -> 16;
            case 4 -> 22;
            case 5 -> 60;
            case 6 -> 50;
            case 7 -> 9;
            case 8 -> 14;
            // Meteor: ticks is the fall time, plus 14 ticks for the landing glow that meteorFx
            // draws.
            case 12 -> fx.ticks + 14;
            // Lance: ticks is the warning delay, followed by the rise, stand and crumble phases.
            case 18 -> fx.ticks + LANCE_RISE + LANCE_STAND + LANCE_BREAK;
            default -> fx.ticks;
        };
        default -> fx.ticks;
    };
}

// --- one-shot recipes ------------------------------------------------------

private static void spawn(ClientLevel level, Fx fx) {
    // One-shot burst for a kind 10 effect, played once when it arrives. Recipes not listed here
    // act only through tickRecipe and drawing.
    RandomSource rng = level.m_213780_();
    Vec3 at = fx.at();
    switch (fx.recipe) {
        // Recipe 0 takes the palette from b. Recipe 1 forces palette 2 and the alternate debris
        // block chosen by the obsidian flag.
        case 0 -> impactParticles(level, rng, at, fx.a, (int) fx.b, false);
        case 1 -> impactParticles(level, rng, at, fx.a, 2, true);
        // A ring of 40 debris particles on a 6-block circle thrown outward. Their height is a +
        // 0.3, not the effect's y, because a carries the ground height for this recipe, as roar()
        // also reads it.
        case 2 -> {
            shake(at, 40, 2.2f, 22);
            for (int i = 0; i < 40; i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                level.m_7107_(new BlockParticleOption(ParticleTypes.f_123794_, STONE),
                        fx.x + Math.cos(ang) * 6, fx.a + 0.3, fx.z + Math.sin(ang) * 6,
                        Math.cos(ang) * 0.6, 0.3 + rng.m_188500_() * 0.4, Math.sin(ang) * 0.6);
            }
        }
        // 80 particles start at the centre, each with a random direction scaled to a speed of 6 to
        // 10 as its motion.
        case 3 -> {
            for (int i = 0; i < 80; i++) {
                Vec3 off = new Vec3(rng.m_188583_(), rng.m_188583_(), rng.m_188583_()).m_82541_()
                        .m_82490_(6 + rng.m_188500_() * 4);
                level.m_7107_(ParticleTypes.f_123760_, at.f_82479_, at.f_82480_, at.f_82481_, off.f_82479_, off.f_82480_, off.f_82481_);
            }
        }
        // Recipe 4: medium shake and flash, 70 particles flung out on a flattened sphere, then 16
        // slower ones starting 2 blocks out and biased upward.
        case 4 -> {
            shake(at, 30, 1.4f, 14);
            flash(at, 24, 0.3f);
            for (int i = 0; i < 70; i++) {
                Vec3 dir = new Vec3(rng.m_188583_(), rng.m_188583_() * 0.6, rng.m_188583_()).m_82541_();
                level.m_7107_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_, at.f_82481_,
                        dir.f_82479_ * 0.9, dir.f_82480_ * 0.9, dir.f_82481_ * 0.9);
            }
            for (int i = 0; i < 16; i++) {
                Vec3 dir = new Vec3(rng.m_188583_(), rng.m_188500_() * 0.5, rng.m_188583_()).m_82541_();
                level.m_7107_(ParticleTypes.f_123765_, at.f_82479_ + dir.f_82479_ * 2, at.f_82480_ + dir.f_82480_ * 2,
                        at.f_82481_ + dir.f_82481_ * 2, dir.f_82479_ * 0.25, dir.f_82480_ * 0.2, dir.f_82481_ * 0.25);
            }
        }
        // Recipe 5: a heavy, long shake and 60 particles scattered up to 30 blocks above the
        // point, all drifting upward.
        case 5 -> {
            shake(at, 120, 2.6f, 40);
            for (int i = 0; i < 60; i++)
                level.m_7107_(ParticleTypes.f_123810_, at.f_82479_ + rng.m_188583_() * 3, at.f_82480_ + rng.m_188500_() * 30,
                        at.f_82481_ + rng.m_188583_() * 3, 0, 0.2 + rng.m_188500_() * 0.4, 0);
        }
        // Recipe 6 is the largest: shake and flash both reach 200 blocks, with impact debris at
        // size 10 and palette 0.
        case 6 -> {
            shake(at, 200, 3.5f, 60);
            flash(at, 200, 0.85f);
            impactParticles(level, rng, at, 10, 0, false);
        }
        // Recipe 7: a light shake and 14 sparks in random directions with a slight upward lift.
        case 7 -> {
            shake(at, 14, 0.9f, 8);
            for (int i = 0; i < 14; i++) {
                Vec3 dir = new Vec3(rng.m_188583_(), rng.m_188583_(), rng.m_188583_()).m_82541_().m_82490_(0.5);
                level.m_7107_(LinggangoParticles.PARRY_SPARK.get(), at.f_82479_, at.f_82480_, at.f_82481_,
                        dir.f_82479_, dir.f_82480_ + 0.2, dir.f_82481_);
            }
        }
        // Recipe 8: a light shake, 24 glow particles with a spark on every even index, then 5 slow
        // risers.
        case 8 -> {
            shake(at, 16, 0.8f, 8);
            for (int i = 0; i < 24; i++) {
                Vec3 dir = new Vec3(rng.m_188583_(), rng.m_188583_(), rng.m_188583_()).m_82541_();
                level.m_7107_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_,
                        dir.f_82479_ * 0.3, dir.f_82480_ * 0.3, dir.f_82481_ * 0.3);
                if (i % 2 == 0)
                    level.m_7107_(LinggangoParticles.PARRY_SPARK.get(), at.f_82479_, at.f_82480_, at.f_82481_,
                            dir.f_82479_ * 0.7, dir.f_82480_ * 0.5 + 0.3, dir.f_82481_ * 0.7);
            }
            for (int i = 0; i < 5; i++) level.m_7107_(ParticleTypes.f_123755_, at.f_82479_ + rng.m_188583_(), at.f_82480_ + rng.m_188583_() * 0.5, at.f_82481_ + rng.m_188583_(), 0, 0.05, 0);
        }
        // Recipe 19 only shakes here; tickRecipe emits its particles over its life.
        case 19 -> shake(at, 40, 0.8f, 10);
        // Recipe 20 shakes and flashes over 220 blocks; its drawing is done by sky().
        case 20 -> {
            shake(at, 220, 1.6f, 30);
            flash(at, 220, 0.5f);
        }
        default -> {}
    }
}

// debris, smoke, sparks and glow for a ground impact scaled by size
private static void impactParticles(ClientLevel level, RandomSource rng, Vec3 at, float size, int palette, boolean obsidian) {
    // Shake reach, strength and duration all grow with size, and strength is capped at 3. For size
    // 4: range 36, strength 1.48, 18 ticks. That size then emits 54 debris chunks, a ring of 14
    // puffs, 14 rising particles, 40 sparks and 46 glow particles.
    shake(at, size * 9.0, Math.min(3f, 0.6f + size * 0.22f), 10 + (int) (size * 2));
    // The obsidian flag wins over the palette; otherwise palette 1 picks its own block and
    // anything else falls back to STONE.
    BlockState debris = obsidian ? Blocks.f_50080_.m_49966_()
            : palette == 1 ? Blocks.f_50450_.m_49966_() : STONE;
    int chunks = (int) (14 + size * 10);
    for (int i = 0; i < chunks; i++) {
        double ang = rng.m_188500_() * Math.PI * 2;
        // Outward speed grows with the square root of size, so big impacts throw debris wider
        // without the spread growing in step with size.
        double out = 0.2 + rng.m_188500_() * 0.5 * Math.sqrt(size);
        level.m_7107_(new BlockParticleOption(ParticleTypes.f_123794_, debris),
                at.f_82479_ + Math.cos(ang) * size * 0.3, at.f_82480_ + 0.3, at.f_82481_ + Math.sin(ang) * size * 0.3,
                Math.cos(ang) * out, 0.5 + rng.m_188500_() * 0.9, Math.sin(ang) * out);
    }
    // a ring of puffs around larger impacts
    int puffs = size < 2.5f ? 0 : (int) (6 + size * 2);
    // Puff angles are evenly spaced with a little jitter so the ring stays closed; below size 2.5
    // no ring appears at all.
    for (int i = 0; i < puffs; i++) {
        double ang = i * Math.PI * 2 / puffs + rng.m_188500_() * 0.3;
        double reach = size * (0.6 + rng.m_188500_() * 0.6);
        level.m_7107_(ParticleTypes.f_123813_, at.f_82479_ + Math.cos(ang) * reach, at.f_82480_ + 0.8, at.f_82481_ + Math.sin(ang) * reach, 0, 0, 0);
    }
    for (int i = 0; i < 6 + (int) (size * 2); i++)
        level.m_7107_(ParticleTypes.f_123777_, at.f_82479_ + rng.m_188583_() * size * 0.4, at.f_82480_ + 0.5, at.f_82481_ + rng.m_188583_() * size * 0.4, 0, 0.06 + rng.m_188500_() * 0.05, 0);
    int sparks = (int) (16 + size * 6);
    for (int i = 0; i < sparks; i++) {
        Vec3 dir = new Vec3(rng.m_188583_(), Math.abs(rng.m_188583_()) + 0.3, rng.m_188583_()).m_82541_().m_82490_(0.5 + rng.m_188500_() * 0.6);
        level.m_7107_(LinggangoParticles.PARRY_SPARK.get(), at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, dir.f_82479_, dir.f_82480_, dir.f_82481_);
    }
    // The glow particle type follows the palette: 1, 2, or any other value.
    ParticleOptions glow = palette == 1 ? ParticleTypes.f_123744_ : palette == 2 ? ParticleTypes.f_123790_ : ParticleTypes.f_123789_;
    for (int i = 0; i < 30 + size * 4; i++) {
        Vec3 dir = new Vec3(rng.m_188583_(), Math.abs(rng.m_188583_()), rng.m_188583_()).m_82541_()
                .m_82490_(0.3 + rng.m_188500_() * 0.4);
        level.m_7107_(glow, at.f_82479_, at.f_82480_ + 0.6, at.f_82481_, dir.f_82479_, dir.f_82480_, dir.f_82481_);
    }
    level.m_7107_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_ + 1, at.f_82481_, 0, 0, 0);
}

// camera shake falling off with the local player's distance from the hit
private static void shake(Vec3 at, double range, float strength, int ticks) {
    // Hits beyond range do nothing, and neither does a range of zero or less or a missing local
    // player. Strength keeps a quarter at the edge and rises with the square of closeness: at half
    // range it is 0.25 + 0.75 × 0.25 = 0.4375 of full.
    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    if (player == null || range <= 0) return;
    double dist = player.m_20182_().m_82554_(at);
    if (dist > range) return;
    float falloff = (float) (1 - dist / range);
    CameraShakeManager.startShake(ticks, strength * (0.25f + 0.75f * falloff * falloff));
}

// white wash across the whole screen, brightest near the strike
private static float flash, flashOld;
@SubscribeEvent
public static void onRenderGui(RenderGuiEvent.Post event) {
	// The flash is blended between its last two tick values by partial tick, and nothing is drawn
	// below 0.01. The fill keeps colour 0xFFE8FB with alpha in the top byte: f = 0.5 gives alpha
	// 127, so the fill is 0x7FFFE8FB.
	float f = Mth.m_14179_(event.getPartialTick(), flashOld, flash);
	if (f <= 0.01f) return;
	int alpha = Mth.m_14045_((int) (f * 255), 0, 255);
	event.getGuiGraphics().m_280509_(0, 0, event.getWindow().m_85445_(), event.getWindow().m_85446_(),
			alpha << 24 | 0xFFE8FB);
}
/**
 * Only ever raises the flash, keeping the strongest of overlapping strikes. The value is strength
 * scaled down linearly with distance, reaching zero at range; onClientTick decays it.
 */
private static void flash(Vec3 at, double range, float strength) {
    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    if (player == null) return;
    double dist = player.m_20182_().m_82554_(at);
    if (dist < range) flash = Math.max(flash, strength * (float) (1 - dist / range));
}

// --- sustained effects, retired or extinguished by silence ----------------

@SubscribeEvent
public static void onClientTick(TickEvent.ClientTickEvent event) {
    // Runs once per tick at the END phase. With no level every store is cleared; while paused
    // nothing ages, clock stands still and the flash holds.
    if (event.phase != TickEvent.Phase.END) return;
    Minecraft mc = Minecraft.m_91087_();
    ClientLevel level = mc.f_91073_;
    if (level == null) {
        clear();
        return;
    }
    if (mc.m_91104_()) return;
    clock++;
    flashOld = flash;
    // The flash decays by 0.72 per tick, so 0.85 falls to about 0.61, 0.44 and 0.32. It drops
    // under 0.01 after about 14 ticks and then snaps to zero.
    flash = flash < 0.01f ? 0 : flash * 0.72f;
    RandomSource rng = level.m_213780_();

    // tickFx runs before the age increment, so an effect sees ages 0 through life(fx) and recipe
    // hooks keyed to age == ticks fire exactly once.
    Iterator<Fx> lives = LIVE.iterator();
    while (lives.hasNext()) {
        Fx fx = lives.next();
        tickFx(level, rng, fx);
        if (++fx.age > life(fx)) lives.remove();
    }

    var tracked = TRACKED.values().iterator();
    while (tracked.hasNext()) {
        Tracked t = tracked.next();
        if (t.quiet > 0) t.old = t.pos; // no fresh server position; hold still
        t.age++;
        // The trail takes pos every tick, even when quiet, so a stalled projectile repeats one
        // point; 14 points are kept, newest first.
        t.trail.addFirst(t.pos);
        while (t.trail.size() > 14) t.trail.removeLast();
        // quiet is zeroed by each update, so the entry is removed on the fourth tick in a row
        // without one, before it emits particles that tick.
        if (++t.quiet > 3) { tracked.remove(); continue; }
        projectileParticles(level, rng, t.pos, t.size, t.style);
    }

    var beams = BEAMS.int2ObjectEntrySet().iterator();
    while (beams.hasNext()) {
        var entry = beams.next();
        Beam beam = entry.getValue();
        // oldEnd catches up to end every tick, so between updates the drawn end holds still
        // instead of extrapolating.
        beam.oldEnd = beam.end;
        beam.age++;
        // Removed after nine silent ticks; from the second silent tick on it stops emitting
        // particles and shaking while its drawing fades.
        if (++beam.quiet > 8) { beams.remove(); continue; }
        if (beam.quiet > 1) continue;
        if (beam.style == 0) {
            beamParticles(level, rng, beam);
            // a hard shake when the beam opens, then a shiver while it holds
            if (beam.age == 1) { shake(beam.end, 56, 1.8f, 12); flash(beam.end, 48, 0.45f); }
            else if (beam.age % 3 == 0) shake(beam.end, 28, 0.6f, 5);
            // The map key is passed as the beam handle so burns() can join marks from the same
            // beam into one trail.
            scorch(level, entry.getIntKey(), beam.end);
        } else {
            // Jets and cones get particles only, with no shake and no scorch marks.
            jetParticles(level, rng, beam);
        }
    }

    // Expired burns are dropped first. Each remaining burn up to 30 ticks old emits one particle
    // with a 1-in-6 chance, switching particle type once it is 12 ticks old.
    BURNS.removeIf(b -> clock - b.born > BURN_LIFE);
    for (Burn b : BURNS) {
        long age = clock - b.born;
        if (age > 30 || rng.m_188503_(6) != 0) continue;
        Vec3 at = b.at;
        level.m_7106_(age < 12 ? ParticleTypes.f_123744_ : ParticleTypes.f_123762_,
                at.f_82479_ + rng.m_188583_() * 0.3, at.f_82480_ + 0.15, at.f_82481_ + rng.m_188583_() * 0.3,
                0, 0.03 + rng.m_188500_() * 0.03, 0);
    }

    // the dragon's fireballs arrive without any packet, so the client scans for them
    scanFireballs(level, rng);

    // Bullets advance last, after the particle work for the tick.
    if (!BULLETS.isEmpty()) tickBullets(level, rng);
}

// boss bullets: advance, die on solid blocks, and pop on any player in the way
private static void tickBullets(ClientLevel level, RandomSource rng) {
	// Each bullet moves by its velocity, then dies if it is over its life. It also dies on
	// entering a block the two state checks treat as solid, or on touching a player's box grown by
	// the style's radius. Block hits test the new position and player hits the previous one; pops
	// always appear at the previous position.
	List<? extends Player> players = level.m_6907_();
	BlockPos.MutableBlockPos cell = new BlockPos.MutableBlockPos();
	for (Bullet b : BULLETS) {
		b.age++;
		double px = b.x, py = b.y, pz = b.z;
		b.x += b.vx; b.y += b.vy; b.z += b.vz;
		if (b.age > b.life) { b.dead = true; continue; }
		cell.m_122169_(b.x, b.y, b.z);
		BlockState state = level.m_8055_(cell);
		if (!state.m_60795_() && !state.m_60812_(level, cell).m_83281_()) {
			pop(level, rng, b, px, py, pz);
			continue;
		}
		double r = DragonNetwork.bulletRadius(b.style);
		for (Player player : players) {
			// Players that fail any of the three entity checks are skipped; the first player
			// touched ends the loop, so a bullet pops at most once.
			if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) continue;
			if (player.m_20191_().m_82400_(r).m_82393_(px, py, pz)) {
				pop(level, rng, b, px, py, pz);
				break;
			}
		}
	}
	// Removal is done once after the loop, which is why pop only sets the flag.
	BULLETS.removeIf(b -> b.dead);
}

/**
 * Flags the bullet dead and leaves three sparks and one glow particle at the given point. Style 2
 * uses a different glow type, in line with its colours in bullets().
 */
private static void pop(ClientLevel level, RandomSource rng, Bullet b, double x, double y, double z) {
	b.dead = true;
	ParticleOptions glow = b.style == 2 ? ParticleTypes.f_123744_ : ParticleTypes.f_123789_;
	for (int i = 0; i < 3; i++)
		level.m_7106_(LinggangoParticles.PARRY_SPARK.get(), x, y, z,
				rng.m_188583_() * 0.15, 0.1 + rng.m_188500_() * 0.15, rng.m_188583_() * 0.15);
	level.m_7106_(glow, x, y, z,
			rng.m_188583_() * 0.05, 0.05, rng.m_188583_() * 0.05);
}

// leave a scorch mark where the beam touches the ground
private static void scorch(ClientLevel level, int beam, Vec3 end) {
    // Marks only where the beam end is within 1.2 blocks of the floor height DragonMoves.floor
    // gives for that column, and the mark is snapped to that floor. New marks stop once the list
    // holds more than 600.
    int ground = DragonMoves.floor(level, end.f_82479_, end.f_82481_);
    if (Math.abs(end.f_82480_ - ground) > 1.2 || BURNS.size() > 600) return;
    BURNS.add(new Burn(beam, new Vec3(end.f_82479_, ground, end.f_82481_), clock));
}

// track every dragon-owned LargeFireball near the player
private static void scanFireballs(ClientLevel level, RandomSource rng) {
    // Every known fireball first becomes one tick quieter. Those found again within 160 blocks of
    // the player's box and owned by an EnderDragon are reset to 0. Any not found reach quiet 2 and
    // are removed, so a fireball drops out on the first tick it is out of range or gone.
    LocalPlayer player = Minecraft.m_91087_().f_91074_;
    if (player == null) return;
    for (Tracked t : FIREBALLS.values()) t.quiet++;
    for (LargeFireball fb : level.m_45976_(LargeFireball.class, player.m_20191_().m_82400_(160))) {
        if (!(fb.m_19749_() instanceof EnderDragon)) continue;
        Tracked t = FIREBALLS.get(fb.m_19879_());
        // The fireball's centre: its position raised by half its height.
        Vec3 at = fb.m_20182_().m_82520_(0, fb.m_20206_() * 0.5, 0);
        // New fireballs use size 1 and style 2. old is then set to the same point, so the first
        // frame does not sweep in from elsewhere.
        if (t == null) FIREBALLS.put(fb.m_19879_(), t = new Tracked(at, 1, 2));
        t.old = t.pos;
        t.pos = at;
        t.quiet = 0;
        t.age++;
        t.trail.addFirst(at);
        while (t.trail.size() > TRAIL) t.trail.removeLast();
        projectileParticles(level, rng, at, 1, 2);
    }
    FIREBALLS.values().removeIf(t -> t.quiet > 1);
}

// --- particles for tracked projectiles and beams ---------------------------

private static void projectileParticles(ClientLevel level, RandomSource rng, Vec3 at, float size, int style) {
    // One particle recipe per style: 1 fiery with spread scaled by size, 2 the light fireball
    // trail, 3 a glow and a riser, 4 sparks and debris under a ground blade, 5 a single particle.
    // Anything else gets the default dust. Each branch returns, so only one runs.
    if (style == 1) {
        for (int i = 0; i < 10; i++)
            level.m_7107_(ParticleTypes.f_123744_, at.f_82479_ + rng.m_188583_() * size * 0.6,
                    at.f_82480_ + rng.m_188583_() * size * 0.6, at.f_82481_ + rng.m_188583_() * size * 0.6,
                    0, 0.05, 0);
        for (int i = 0; i < 4; i++)
            level.m_7107_(ParticleTypes.f_123778_, at.f_82479_ + rng.m_188583_() * size * 0.5,
                    at.f_82480_ + size * 0.6, at.f_82481_ + rng.m_188583_() * size * 0.5, 0, 0.12, 0);
        level.m_7107_(ParticleTypes.f_123756_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0);
        return;
    }
	if (style == 2) {
		level.m_7106_(ParticleTypes.f_123744_, at.f_82479_ + rng.m_188583_() * 0.3,
				at.f_82480_ + rng.m_188583_() * 0.3, at.f_82481_ + rng.m_188583_() * 0.3, 0, 0.02, 0);
		if (rng.m_188503_(3) == 0)
			level.m_7106_(ParticleTypes.f_123762_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0.03, 0);
		return;
	}
	if (style == 3) {
		level.m_7107_(ParticleTypes.f_123744_, at.f_82479_ + rng.m_188583_() * 0.4,
				at.f_82480_ + rng.m_188583_() * 0.4, at.f_82481_ + rng.m_188583_() * 0.4, 0, 0.05, 0);
		level.m_7107_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0.04, 0);
		return;
	}
    if (style == 4) {
        // a ground blade throws sparks and stone off the floor beneath it
        level.m_7107_(LinggangoParticles.PARRY_SPARK.get(), at.f_82479_ + rng.m_188583_() * size * 0.5, at.f_82480_ - 0.6,
                at.f_82481_ + rng.m_188583_() * size * 0.5, rng.m_188583_() * 0.1, 0.25 + rng.m_188500_() * 0.2, rng.m_188583_() * 0.1);
        if (rng.m_188499_())
            level.m_7107_(new BlockParticleOption(ParticleTypes.f_123794_, STONE), at.f_82479_, at.f_82480_ - 0.6,
                    at.f_82481_, rng.m_188583_() * 0.2, 0.3, rng.m_188583_() * 0.2);
        return;
    }
    if (style == 5) {
        level.m_7107_(ParticleTypes.f_123789_, at.f_82479_ + rng.m_188583_() * 0.3, at.f_82480_ + rng.m_188583_() * size * 0.6,
                at.f_82481_ + rng.m_188583_() * 0.3, 0, 0, 0);
        return;
    }
    level.m_7107_(VOID_DUST, at.f_82479_ + rng.m_188583_() * 0.2, at.f_82480_ + rng.m_188583_() * 0.2,
            at.f_82481_ + rng.m_188583_() * 0.2, 0, 0, 0);
    level.m_7107_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_, at.f_82481_,
            rng.m_188583_() * 0.04, rng.m_188583_() * 0.04, rng.m_188583_() * 0.04);
}

/**
 * Sparks and one rising particle at the beam end every tick, with extra particles on every third
 * and every second beam age to keep steady rates.
 */
private static void beamParticles(ClientLevel level, RandomSource rng, Beam beam) {
    Vec3 end = beam.end;
    for (int i = 0; i < 6; i++) {
        Vec3 dir = new Vec3(rng.m_188583_(), Math.abs(rng.m_188583_()) + 0.4, rng.m_188583_()).m_82541_()
                .m_82490_(0.4 + rng.m_188500_() * 0.5);
        level.m_7107_(LinggangoParticles.PARRY_SPARK.get(), end.f_82479_, end.f_82480_ + 0.2, end.f_82481_,
                dir.f_82479_, dir.f_82480_, dir.f_82481_);
    }
    level.m_7107_(ParticleTypes.f_123744_, end.f_82479_ + rng.m_188583_() * 0.6, end.f_82480_ + 0.1,
            end.f_82481_ + rng.m_188583_() * 0.6, 0, 0.08, 0);
    if (beam.age % 3 == 0)
        level.m_7107_(ParticleTypes.f_123777_, end.f_82479_ + rng.m_188583_() * 0.5, end.f_82480_ + 0.3,
                end.f_82481_ + rng.m_188583_() * 0.5, 0, 0.05, 0);
    if (beam.age % 2 == 0)
        level.m_7107_(new BlockParticleOption(ParticleTypes.f_123794_, STONE), end.f_82479_, end.f_82480_ + 0.3,
                end.f_82481_, rng.m_188583_() * 0.3, 0.5, rng.m_188583_() * 0.3);
}

/**
 * Cones jitter over 3 blocks instead of 1 and use HOT_DUST; both types add slower particles on the
 * same every-third and every-second cadence as the focused beam.
 */
private static void jetParticles(ClientLevel level, RandomSource rng, Beam beam) {
    Vec3 end = beam.end;
    boolean cone = beam.style == 2;
    float reach = cone ? 3.0f : 1.0f;
    for (int i = 0; i < 2; i++)
        level.m_7107_(cone ? HOT_DUST : ParticleTypes.f_123744_, end.f_82479_ + rng.m_188583_() * reach,
                end.f_82480_ + 0.2, end.f_82481_ + rng.m_188583_() * reach, 0, 0.06 + rng.m_188500_() * 0.06, 0);
    if (beam.age % 3 == 0)
        level.m_7107_(ParticleTypes.f_123777_, end.f_82479_ + rng.m_188583_() * reach, end.f_82480_ + 0.4,
                end.f_82481_ + rng.m_188583_() * reach, 0, 0.04, 0);
    if (beam.age % 2 == 0) {
        Vec3 dir = new Vec3(rng.m_188583_(), Math.abs(rng.m_188583_()) + 0.5, rng.m_188583_()).m_82541_().m_82490_(0.4);
        level.m_7107_(LinggangoParticles.PARRY_SPARK.get(), end.f_82479_, end.f_82480_ + 0.3, end.f_82481_,
                dir.f_82479_, dir.f_82480_, dir.f_82481_);
    }
}

private static Vec3 meteor(Fx fx, float partialTick) {
	// f is the share of ticks elapsed, capped at 1; ticks of 0 counts as 1. The ease f²·0.6 +
	// f·0.4 keeps both ends fixed but starts slowly: f = 0.5 gives 0.35 of the way.
	float f = Math.min(1, (fx.age + partialTick) / Math.max(1, fx.ticks));
	// ease in: the fall speeds up toward the ground
	f = f * f * 0.6f + f * 0.4f;
	return fx.at().m_165921_(fx.to(), f);
}

// where a macro's effect sits on the live dragon: a negative b means the
// mouth, otherwise b is a part index and c a vertical offset
private static Vec3 attach(ClientLevel level, Fx fx, float partialTick) {
	// Returns null when ref no longer resolves to an EnderDragon or the part index is past the end
	// of the parts array; callers skip drawing or particles then.
	if (!(level.m_6815_(fx.ref) instanceof EnderDragon dragon)) return null;
	int point = (int) fx.b;
	if (point < 0) return mouth(dragon, partialTick);
	EnderDragonPart[] parts = dragon.m_31156_();
	if (point >= parts.length) return null;
	Vec3 at = lerp(parts[point], partialTick);
	return at.m_82520_(0, fx.c, 0);
}

// interpolated centre of an entity's bounding box
private static Vec3 lerp(Entity entity, float partialTick) {
	// Blends the entity's previous and current coordinates by the partial tick, then raises y by
	// half the entity's height.
	return new Vec3(Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
			Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) + entity.m_20206_() * 0.5,
			Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
}

// the mouth tip in head-model space; the renderer reports the dragon's root
// pose and then the head pose, and the difference gives the mouth's offset
// from the dragon's position
private static final Vector3f MOUTH_TIP = new Vector3f(0, 0.21875f, -1.4375f);
/**
 * Inverse of the last root pose given to origin, and the id of the dragon it belongs to. It is
 * shared by all dragons, so anchor uses it only for that same id.
 */
private static final Matrix4f ORIGIN = new Matrix4f();
private static int originId = -1;

// each dragon's mouth offset, in world space relative to its position
private record Anchor(Vec3 offset, long frame) {}
/**
 * Each dragon's mouth offset, stored with the frame it was measured in so mouth() can reject stale
 * ones.
 */
private static final Int2ObjectMap<Anchor> MOUTHS = new Int2ObjectOpenHashMap<>();

/**
 * Must be called before anchor for the same dragon in a frame. A later origin call for another
 * dragon makes anchor ignore the first until its origin comes again.
 */
public static void origin(EnderDragon dragon, Matrix4f pose) {
	ORIGIN.set(pose).invert();
	originId = dragon.m_19879_();
}

/**
 * Multiplying the inverted root pose by the head pose leaves the head's transform relative to the
 * dragon. The mouth tip is moved through it to give an offset from the dragon's position, stored
 * with the current frame.
 */
public static void anchor(EnderDragon dragon, Matrix4f head) {
	if (dragon.m_19879_() != originId) return;
	Matrix4f local = new Matrix4f(ORIGIN).mul(head);
	Vector3f tip = local.transformPosition(MOUTH_TIP, new Vector3f());
	MOUTHS.put(dragon.m_19879_(), new Anchor(new Vec3(tip.x, tip.y, tip.z), frame));
}

/**
 * Prefers a rendered anchor measured within the last two frames, added to the dragon's
 * interpolated position. Otherwise it estimates from the head part: 0.2 up and 1.6 blocks along
 * the direction of the interpolated yaw.
 */
private static Vec3 mouth(EnderDragon dragon, float partialTick) {
	Anchor anchor = MOUTHS.get(dragon.m_19879_());
	if (anchor != null && frame - anchor.frame <= 2) // a stale anchor falls back to the head part
		return new Vec3(
				Mth.m_14139_(partialTick, dragon.f_19854_, dragon.m_20185_()),
				Mth.m_14139_(partialTick, dragon.f_19855_, dragon.m_20186_()),
				Mth.m_14139_(partialTick, dragon.f_19856_, dragon.m_20189_())).m_82549_(anchor.offset);
	Vec3 head = lerp(dragon.f_31080_, partialTick);
	// 0.017453292 converts degrees to radians.
	float yaw = Mth.m_14189_(partialTick, dragon.f_19859_, dragon.m_146908_()) * 0.017453292f;
	return head.m_82520_(Mth.m_14031_(yaw) * 1.6, 0.2, -Mth.m_14089_(yaw) * 1.6);
}

/**
 * Per-tick particles by kind. Kind 0 emits every third tick within about a·0.3 of the centre, and
 * kind 1 throws debris on the growing ring every second tick. Kind 10 hands off to the recipe, and
 * other kinds are only drawn.
 */
private static void tickFx(ClientLevel level, RandomSource rng, Fx fx) {
    switch (fx.kind) {
        case 0 -> {
            if (fx.age % 3 == 0)
                level.m_7107_(ParticleTypes.f_175834_, fx.x + rng.m_188583_() * fx.a * 0.3, fx.y + 0.2,
                        fx.z + rng.m_188583_() * fx.a * 0.3, 0, 0.08, 0);
        }
        case 1 -> {
            if (fx.age % 2 != 0) return;
            float r = fx.a + fx.age * fx.c;
            // Points scale with radius r at 0.2 each, kept within 3 to 10: r = 25 gives 5, and any
            // radius under 20 gives 3.
            int points = Mth.m_14045_((int) (r * 0.2f), 3, 10);
            for (int i = 0; i < points; i++) {
                double ang = rng.m_188500_() * Math.PI * 2;
                level.m_7107_(new BlockParticleOption(ParticleTypes.f_123794_, STONE),
                        fx.x + Math.cos(ang) * r, fx.y + 0.3, fx.z + Math.sin(ang) * r,
                        Math.cos(ang) * 0.2, 0.25 + rng.m_188500_() * 0.3, Math.sin(ang) * 0.2);
            }
        }
        case 10 -> tickRecipe(level, rng, fx);
        default -> {}
    }
}

private static void tickRecipe(ClientLevel level, RandomSource rng, Fx fx) {
    switch (fx.recipe) {
        // Charge at the attach point: the number of inward particles grows from 2 to 8 per tick as
        // age nears ticks, since life() for this recipe is ticks itself.
        case 10 -> {
            var host = attach(level, fx, 1f);
            if (host == null) return;
            float t = (float) fx.age / Math.max(1, fx.ticks);
            int points = 2 + (int) (t * 6);
            for (int i = 0; i < points; i++) {
                Vec3 off = new Vec3(rng.m_188583_(), rng.m_188583_(), rng.m_188583_()).m_82541_()
                        .m_82490_(3 + rng.m_188500_() * 3);
                level.m_7107_(ParticleTypes.f_123760_, host.f_82479_, host.f_82480_, host.f_82481_,
                        off.f_82479_, off.f_82480_, off.f_82481_);
            }
            if (fx.age % 2 == 0)
                level.m_7107_(HOT_DUST, host.f_82479_ + rng.m_188583_() * 0.4, host.f_82480_ + rng.m_188583_() * 0.4,
                        host.f_82481_ + rng.m_188583_() * 0.4, 0, 0, 0);
        }
        case 12 -> {
            // Trail particles while falling; land runs once, on the tick age equals ticks. With
            // ticks 0 the fall branch never runs and land fires on the first tick.
            if (fx.age < fx.ticks) {
                Vec3 at = meteor(fx, 0);
                level.m_7107_(ParticleTypes.f_123744_, at.f_82479_ + rng.m_188583_() * 0.4,
                        at.f_82480_ + rng.m_188583_() * 0.4, at.f_82481_ + rng.m_188583_() * 0.4, 0, 0.05, 0);
                if (fx.age % 3 == 0)
                    level.m_7107_(ParticleTypes.f_123755_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0.04, 0);
            } else if (fx.age == fx.ticks) {
                land(level, rng, fx);
            }
        }
        // Records the attach point each tick for the drawn trail; ticks where the dragon cannot be
        // found add nothing, so the trail just stops growing.
        case 13 -> {
            Vec3 at = attach(level, fx, 1f);
            if (at != null) {
                fx.trail.addFirst(at);
                while (fx.trail.size() > TRAIL) fx.trail.removeLast();
            }
        }
        // About one part in three emits a rising particle each tick, spread over that part's width
        // and height.
        case 14 -> {
            if (!(level.m_6815_(fx.ref) instanceof EnderDragon dragon)) return;
            for (EnderDragonPart part : dragon.m_31156_()) {
                if (rng.m_188503_(3) != 0) continue;
                Vec3 p = part.m_20182_();
                level.m_7107_(rng.m_188499_() ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_,
                        p.f_82479_ + rng.m_188583_() * part.m_20205_() * 0.4,
                        p.f_82480_ + rng.m_188500_() * part.m_20206_(),
                        p.f_82481_ + rng.m_188583_() * part.m_20205_() * 0.4, 0, 0.08 + rng.m_188500_() * 0.08, 0);
            }
        }
        case 15 -> {
            // the puddle shrinks to half its size as it burns down
            float shrink = 1.0f - 0.5f * fx.age / Math.max(1, fx.ticks);
            float r = fx.a * shrink;
            // b == 1 selects the fire particles, as puddle() selects the fire colours.
            boolean fire = (int) fx.b == 1;
            if (fx.age % 2 == 0) {
                double ang = rng.m_188500_() * Math.PI * 2;
                double reach = Math.sqrt(rng.m_188500_()) * r;
                level.m_7107_(fire ? ParticleTypes.f_123744_ : HOT_DUST, fx.x + Math.cos(ang) * reach, fx.y + 0.1,
                        fx.z + Math.sin(ang) * reach, 0, 0.03 + rng.m_188500_() * 0.04, 0);
            }
            if (fx.age % 6 == 0)
                level.m_7107_(ParticleTypes.f_123777_, fx.x + rng.m_188583_() * r * 0.4, fx.y + 0.2,
                        fx.z + rng.m_188583_() * r * 0.4, 0, 0.03, 0);
        }
        // Particles at two moments only: when the spike breaks the ground at the end of the delay,
        // and when the crumble begins after rise and stand.
        case 18 -> {
            int delay = Math.max(1, fx.ticks);
            Vec3 at = fx.at();
            if (fx.age == delay) {
                // the spike breaks the ground
                shake(at, 16, 0.9f, 6);
                for (int i = 0; i < 6; i++) {
                    double ang = rng.m_188500_() * Math.PI * 2;
                    level.m_7107_(new BlockParticleOption(ParticleTypes.f_123794_, STONE),
                            at.f_82479_ + Math.cos(ang) * fx.a, at.f_82480_ + 0.2, at.f_82481_ + Math.sin(ang) * fx.a,
                            Math.cos(ang) * 0.25, 0.4 + rng.m_188500_() * 0.4, Math.sin(ang) * 0.25);
                }
                for (int i = 0; i < 3; i++)
                    level.m_7107_(LinggangoParticles.PARRY_SPARK.get(), at.f_82479_, at.f_82480_ + 0.5, at.f_82481_,
                            rng.m_188583_() * 0.3, 0.5 + rng.m_188500_() * 0.5, rng.m_188583_() * 0.3);
            } else if (fx.age == delay + LANCE_RISE + LANCE_STAND) {
                // shards as the spike starts to crumble
                for (int i = 0; i < 8; i++)
                    level.m_7107_(new BlockParticleOption(ParticleTypes.f_123794_, SHARD),
                            at.f_82479_ + rng.m_188583_() * 0.4, at.f_82480_ + rng.m_188500_() * fx.b,
                            at.f_82481_ + rng.m_188583_() * 0.4, rng.m_188583_() * 0.15, 0.1, rng.m_188583_() * 0.15);
            }
        }
        case 19 -> {
            // Every second tick, stopping 6 ticks before the end, four particles start on the
            // vertical axis at heights spread by a and fly outward.
            if (fx.age % 2 != 0 || fx.age > fx.ticks - 6) return;
            for (int i = 0; i < 4; i++) {
                Vec3 off = new Vec3(rng.m_188583_(), rng.m_188583_() * 1.6, rng.m_188583_()).m_82541_()
                        .m_82490_(2.5 + rng.m_188500_() * 2.5);
                level.m_7107_(ParticleTypes.f_123760_, fx.x, fx.y + rng.m_188583_() * fx.a * 0.25, fx.z,
                        off.f_82479_, off.f_82480_, off.f_82481_);
            }
        }
        default -> {}
    }
}

// the meteor lands: debris, sparks and smoke at the target
private static void land(ClientLevel level, RandomSource rng, Fx fx) {
    // ref == 1 marks the big meteor: a shake over 26 blocks instead of 16, and 12 debris chunks
    // instead of 6, with a spark on every other chunk.
    boolean big = fx.ref == 1;
    Vec3 to = fx.to();
    shake(to, big ? 26 : 16, big ? 0.9f : 0.45f, big ? 8 : 5);
    BlockState rock = Blocks.f_50450_.m_49966_();
    int chunks = big ? 12 : 6;
    for (int i = 0; i < chunks; i++) {
        double ang = rng.m_188500_() * Math.PI * 2;
        double out = 0.15 + rng.m_188500_() * 0.3;
        level.m_7107_(new BlockParticleOption(ParticleTypes.f_123794_, rock), to.f_82479_, to.f_82480_ + 0.3, to.f_82481_,
                Math.cos(ang) * out, 0.4 + rng.m_188500_() * 0.5, Math.sin(ang) * out);
        if (i % 2 == 0) {
            Vec3 dir = new Vec3(rng.m_188583_(), Math.abs(rng.m_188583_()) + 0.4, rng.m_188583_())
                    .m_82541_().m_82490_(0.5);
            level.m_7107_(LinggangoParticles.PARRY_SPARK.get(), to.f_82479_, to.f_82480_ + 0.4, to.f_82481_,
                    dir.f_82479_, dir.f_82480_, dir.f_82481_);
        }
    }
    for (int i = 0; i < 3; i++)
        level.m_7107_(ParticleTypes.f_123744_, to.f_82479_ + rng.m_188583_() * 0.6, to.f_82480_ + 0.2,
                to.f_82481_ + rng.m_188583_() * 0.6, 0, 0.06 + rng.m_188500_() * 0.05, 0);
    level.m_7107_(ParticleTypes.f_123777_, to.f_82479_, to.f_82480_ + 0.4, to.f_82481_, 0, 0.05, 0);
}

// --- rendering -------------------------------------------------------------

@SubscribeEvent
public static void onRender(RenderLevelStageEvent event) {
    // Runs once per frame at the stage after translucent blocks. frame advances before the empty
    // check, so mouth anchors age even when nothing is drawn.
    if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
    frame++;
    if (LIVE.isEmpty() && TRACKED.isEmpty() && BEAMS.isEmpty() && FIREBALLS.isEmpty() && BURNS.isEmpty()
            && BULLETS.isEmpty()) return;
    Minecraft mc = Minecraft.m_91087_();
    ClientLevel level = mc.f_91073_;
    if (level == null) return;
    float partialTick = event.getPartialTick();
    Vec3 camera = event.getCamera().m_90583_();
    // Unshaded drawing goes into the game's buffer source under one translucent type; shaded
    // layers use the private buffer sources.
    MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
    // the shader pass is skipped under a shader pack
    boolean shaded = !ShaderPackCompat.isShaderPackActive() && DragonShaders.prepare();
    RenderType glowType = DragonShaders.energy();
    RenderType hazeType = DragonShaders.haze();
    // glow and haze stay null when shaders are off. haze is also null when DragonShaders.hazeReady
    // fails; DragonDraw receives them as they are.
    VertexConsumer glow = shaded ? GLOW_BUFFERS.m_6299_(glowType) : null;
    VertexConsumer haze = shaded && DragonShaders.hazeReady() ? HAZE_BUFFERS.m_6299_(hazeType) : null;
    VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
    PoseStack poses = event.getPoseStack();
    poses.m_85836_();
    // Translating by minus the camera makes world coordinates relative to the camera, so the
    // drawing code can pass world positions directly.
    poses.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
    Matrix4f matrix = poses.m_85850_().m_252922_();
    DragonDraw draw = new DragonDraw(matrix, consumer, glow, haze, camera);
    float time = clock + partialTick;
    for (Fx fx : LIVE) {
        float age = fx.age + partialTick;
        // t is progress through the effect's life, 0 to 1, from an age that includes the partial
        // tick.
        float t = Mth.m_14036_(age / Math.max(1, life(fx)), 0.0f, 1.0f);
        switch (fx.kind) {
            case 0 -> mark(draw, fx, t, time);
            case 1 -> wave(draw, fx, age);
            case 3 -> gust(draw, fx, age);
            case 4 -> fireLine(draw, fx, t);
            case 7 -> track(draw, fx, t, time);
            case 8 -> lane(draw, fx, t, time);
            case 10 -> recipe(draw, level, fx, t, age, partialTick, time);
            default -> {}
        }
    }
    // Projectiles, fireballs, beams, scorch marks and bullets draw after the timed effects, in
    // that order, into the same DragonDraw.
    for (Tracked t : TRACKED.values()) projectile(draw, t, partialTick, time);
    for (Tracked t : FIREBALLS.values()) projectile(draw, t, partialTick, time);
    for (var entry : BEAMS.int2ObjectEntrySet()) beam(draw, level, entry.getIntKey(), entry.getValue(), partialTick, time);
    burns(draw, time);
    bullets(draw, partialTick);
    poses.m_85849_();
    // Haze is ended before glow. DragonShaders.copyScene runs only when something wrote haze this
    // frame, and blending is reset before and after both.
    if (shaded) {
        DragonShaders.resetBlend();
        if (haze != null) {
            if (draw.hazed()) DragonShaders.copyScene();
            HAZE_BUFFERS.m_109912_(hazeType);
        }
        if (glow != null) GLOW_BUFFERS.m_109912_(glowType);
        DragonShaders.resetBlend();
    }
    // The plain translucent batch is ended last, after the shader layers.
    buffers.m_109912_(RenderType.m_110502_());
}

// scorch marks, drawn as one trail per run of consecutive marks of the same beam
private static void burns(DragonDraw draw, float time) {
    // start marks the first mark of the current run. A run goes on while the next mark has the
    // same beam and was born within 2 ticks of the one before. Index BURNS.size() acts as a
    // sentinel that flushes the last run, and single-mark runs are not drawn.
    int start = 0;
    for (int i = 1; i <= BURNS.size(); i++) {
        if (i < BURNS.size() && BURNS.get(i).beam == BURNS.get(start).beam
                && BURNS.get(i).born - BURNS.get(i - 1).born <= 2) continue;
        int n = i - start;
        if (n >= 2) {
            Vec3[] points = new Vec3[n];
            float[] hot = new float[n];
            float[] warm = new float[n];
            float[] cool = new float[n];
            for (int k = 0; k < n; k++) {
                Burn burn = BURNS.get(start + k);
                float age = time - burn.born;
                points[k] = burn.at.m_82520_(0, 0.06, 0);
                // The three layers fade on different clocks: hot over 35 ticks, warm over 75, cool
                // over 110. A scorch therefore loses its gold core first and its red edge last.
                hot[k] = DragonDraw.fade(age / 35.0f, 1.5f);
                warm[k] = DragonDraw.fade(age / 75.0f, 1.2f) * 0.85f;
                cool[k] = DragonDraw.fade(age / 110.0f, 1.0f) * 0.6f;
            }
            float[] us = DragonDraw.along(points);
            draw.glowTrail(points, DragonDraw.filled(n, 1.7f), cool, DragonDraw.RED, us);
            draw.glowTrail(points, DragonDraw.filled(n, 1.05f), warm, DragonDraw.FIRE, us);
            draw.glowTrail(points, DragonDraw.filled(n, 0.45f), hot, DragonDraw.GOLD, us);
        }
        start = i;
    }
}

/**
 * A ground warning that fills and closes as t rises. The pulse phase is offset by the low six bits
 * of seed, 0 to 63, so markers made together do not pulse in step. The shaded path turns the inner
 * ring white after t = 0.75.
 */
private static void mark(DragonDraw draw, Fx fx, float t, float time) {
    Vec3 at = fx.at();
    float pulse = 0.75f + 0.25f * Mth.m_14031_(time * 0.5f + (fx.seed & 0x3FL));
    if (draw.shaded()) {
        draw.glowGround(at, fx.a * 1.5f, DragonDraw.RED, 0.12f + 0.32f * t);
        draw.glowGroundRing(at, fx.a, 0.22f, DragonDraw.EMBER, 0.85f * pulse, time * 0.2f);
        draw.glowGroundRing(at, Math.max(0.1f, fx.a * (1.0f - t)), 0.18f,
                t > 0.75f ? DragonDraw.WHITE : DragonDraw.GOLD, 0.9f, 0.0f);
        return;
    }
    draw.groundDisc(at, fx.a, DragonDraw.DEEP, 0.12f + 0.25f * t);
    draw.groundRing(at, fx.a, 0.35f, DragonDraw.VIOLET, 0.85f * pulse);
    draw.groundRing(at, fx.a * (1.0f - t), 0.3f, DragonDraw.PINK, 0.9f);
}

/**
 * b > 0 draws a locked target: a filling disc, a closing inner ring and an outer ring. Otherwise
 * it draws a faint pulsing disc with four arcs a quarter turn apart, turning slowly.
 */
private static void track(DragonDraw draw, Fx fx, float t, float time) {
    Vec3 at = fx.at();
    boolean locked = fx.b > 0.0f;
    float radius = fx.a;
    if (locked) {
        draw.groundDisc(at, radius, DragonDraw.RED, 0.16f + 0.22f * t);
        draw.groundRing(at, radius, 0.45f, DragonDraw.RED, 1.0f);
        draw.groundRing(at, radius * (1.0f - t), 0.32f, DragonDraw.GOLD, 0.95f);
        draw.groundRing(at, radius + 0.6f, 0.2f, DragonDraw.EMBER, 0.6f);
        return;
    }
    float pulse = 0.6f + 0.4f * Mth.m_14031_(time * 0.6f);
    draw.groundDisc(at, radius, DragonDraw.RED, 0.08f);
    draw.groundRing(at, radius, 0.3f, DragonDraw.RED, 0.7f * pulse);
    Vec3 base = at.m_82520_(0, 0.08, 0);
    for (int i = 0; i < 4; i++)
        draw.ring(base, new Vec3(1, 0, 0), new Vec3(0, 0, 1), radius + 0.7f, 0.18f,
                DragonDraw.EMBER, 0.75f, 10, time * 0.08f + i * 1.5707964f, 0.8f);
}

/**
 * A flat strip from at() to to() in the horizontal plane, 2.6 blocks to each side, with edge lines
 * and scrolling chevrons. A horizontal length under 0.001 draws nothing. ticks above 8 counts as
 * locked, which makes it brighter and faster.
 */
private static void lane(DragonDraw draw, Fx fx, float t, float time) {
    Vec3 from = fx.at();
    Vec3 to = fx.to();
    Vec3 along = new Vec3(to.f_82479_ - from.f_82479_, 0, to.f_82481_ - from.f_82481_);
    double length = along.m_82553_();
    if (length < 0.001) return;
    Vec3 dir = along.m_82490_(1.0 / length);
    Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82490_(2.6);
    boolean locked = fx.ticks > 8;
    float strength = locked ? 1.0f : 0.7f;
    draw.flatFill(from, to, 2.6f, DragonDraw.RED, (locked ? 0.18f : 0.08f) + (locked ? 0.15f * t : 0.0f));
    draw.flatLine(from.m_82549_(side), to.m_82549_(side), 0.35f, DragonDraw.RED, strength);
    draw.flatLine(from.m_82546_(side), to.m_82546_(side), 0.35f, DragonDraw.RED, strength);
    // chevrons scrolling along the lane
    float spacing = 3.0f;
    // shift loops from 0 to 3, so chevrons keep their spacing while scrolling. They stop one block
    // short of the end and fade within 2 blocks of either end: d = 1 gives half strength.
    float shift = time * (locked ? 0.9f : 0.4f) % spacing;
    for (float d = shift; d < length - 1.0; d += spacing) {
        Vec3 tip = from.m_82549_(dir.m_82490_(d + 1.2));
        Vec3 back = from.m_82549_(dir.m_82490_(d));
        float fade = (float) Math.min(1.0, Math.min(d / 2.0, (length - d) / 2.0));
        draw.flatLine(back.m_82549_(side.m_82490_(0.6)), tip, 0.22f, DragonDraw.GOLD, 0.8f * fade * strength);
        draw.flatLine(back.m_82546_(side.m_82490_(0.6)), tip, 0.22f, DragonDraw.GOLD, 0.8f * fade * strength);
    }
}

private static void fireLine(DragonDraw draw, Fx fx, float t) {
    // Both lines share the fade, so the wide fire layer and the thin gold core vanish together as
    // t reaches its end.
    draw.flatLine(fx.at(), fx.to(), 0.8f, DragonDraw.FIRE, 0.8f * DragonDraw.fade(t, 1.0f));
    draw.flatLine(fx.at(), fx.to(), 0.3f, DragonDraw.GOLD, DragonDraw.fade(t, 1.0f));
}

private static void wave(DragonDraw draw, Fx fx, float age) {
    // The radius grows linearly with age and the wave draws nothing once it passes b, which
    // matches life() for this kind; alpha fades with progress t.
    float r = fx.a + age * fx.c;
    if (r > fx.b) return;
    float t = (r - fx.a) / Math.max(0.01f, fx.b - fx.a);
    Vec3 at = fx.at();
    float alpha = DragonDraw.fade(t, 0.6f);
    draw.hazeWall(at, r, 2.2f, 1.0f, alpha);
    draw.glowGroundRing(at, r, 0.7f, DragonDraw.PINK, 0.7f * alpha, age * 0.5f);
    draw.wall(at, r, 2.4f, DragonDraw.PINK, alpha);
    draw.wall(at, r - 0.1f, 1.3f, DragonDraw.WHITE, 0.9f * alpha);
    draw.groundRing(at, r, 0.8f, DragonDraw.WHITE, alpha);
    draw.groundRing(at, r * 0.93f, 2.0f, DragonDraw.VIOLET, 0.55f * alpha);
}

private static void gust(DragonDraw draw, Fx fx, float age) {
    // Same growth rule as wave, drawn lower and fainter with white only.
    float r = fx.a + age * fx.c;
    if (r > fx.b) return;
    float prog = (r - fx.a) / Math.max(0.01f, fx.b - fx.a);
    float alpha = DragonDraw.fade(prog, 0.8f);
    draw.hazeWall(fx.at(), r, 1.3f, 0.8f, 0.8f * alpha);
    draw.groundRing(fx.at(), r, 0.9f, DragonDraw.WHITE, 0.55f * alpha);
    draw.wall(fx.at(), r, 0.7f, DragonDraw.WHITE, 0.35f * alpha);
}

private static void recipe(DragonDraw draw, ClientLevel level, Fx fx, float t, float age, float partialTick, float time) {
    Vec3 at = fx.at();
    // Draws a kind 10 effect by recipe. Recipe 9 never reaches here, and recipes 19 and 20 have
    // their own helpers.
    switch (fx.recipe) {
        case 0, 1 -> impact(draw, at, fx.a, fx.recipe == 1 ? 2 : (int) fx.b, t, fx.seed);
        case 2 -> roar(draw, fx, age);
        // Recipe 3 implodes: shells shrink from 9 and 6 blocks toward a small core while alpha
        // rises with t, and the spikes shorten.
        case 3 -> {
            float shrink = DragonDraw.out(t);
            draw.shell(at, 9.0f * (1.0f - shrink) + 0.3f, DragonDraw.DEEP, 0.9f * t);
            draw.shell(at, 6.0f * (1.0f - shrink) + 0.2f, DragonDraw.VIOLET, 0.8f * t);
            draw.flare(at, 2.0f + 6.0f * t, DragonDraw.VIOLET, 0.5f * t);
            draw.spikes(at, 16, 1.0f + 8.0f * (1.0f - t), 2.0f + 10.0f * (1.0f - t), 0.2f, DragonDraw.PINK,
                    0.7f * t, fx.seed);
        }
        // Recipe 4 grows faster than t. c is the floor height, so its rings lie on the ground
        // below an airborne centre.
        case 4 -> {
            float grow = DragonDraw.out(t * 1.4f);
            draw.hazeDisc(at, 4.0f + 12.0f * grow, 1.0f, DragonDraw.fade(t, 1.0f));
            draw.flare(at, 4.0f + 10.0f * grow, DragonDraw.WHITE, DragonDraw.fade(t * 2.2f, 2.0f));
            draw.shell(at, 1.0f + 11.0f * grow, DragonDraw.VIOLET, 0.95f * DragonDraw.fade(t, 1.2f));
            draw.shell(at, 0.5f + 7.0f * grow, DragonDraw.PINK, 0.8f * DragonDraw.fade(t, 1.6f));
            draw.spikes(at, 20, 1.5f, 4.0f + 12.0f * grow, 0.3f, DragonDraw.PINK,
                    DragonDraw.fade(t * 1.6f, 2.0f), fx.seed);
            Vec3 floor = new Vec3(at.f_82479_, fx.c, at.f_82481_);
            draw.groundRing(floor, 2.0f + 16.0f * grow, 0.8f, DragonDraw.WHITE, DragonDraw.fade(t, 1.0f));
            draw.groundRing(floor, 1.0f + 11.0f * grow, 1.6f, DragonDraw.VIOLET, 0.5f * DragonDraw.fade(t, 1.0f));
        }
        // Recipe 5: c is the floor height; the columns reach 160 blocks up while the dome, wall
        // and ring spread to 40 to 48 blocks.
        case 5 -> {
            float grow = DragonDraw.out(t * 2.0f);
            float fade = DragonDraw.fade(t, 1.3f);
            Vec3 floor = new Vec3(at.f_82479_, fx.c, at.f_82481_);
            draw.hazeWall(floor, 4.0f + 44.0f * grow, 3.0f, 1.0f, fade);
            draw.column(floor, 5.0f * fade + 0.5f, 160.0f, DragonDraw.PINK, 0.9f * fade);
            draw.column(floor, 2.0f * fade + 0.3f, 160.0f, DragonDraw.WHITE, fade);
            draw.dome(floor, 4.0f + 36.0f * grow, DragonDraw.VIOLET, 0.9f * fade);
            draw.groundRing(floor, 4.0f + 44.0f * grow, 1.2f, DragonDraw.WHITE, fade);
            draw.flare(at, 6.0f + 10.0f * grow, DragonDraw.PINK, 0.8f * DragonDraw.fade(t * 2.0f, 1.5f));
        }
        // a is the blast's reach, and every ring, dome and wall scales with it.
        case 6 -> {
            float grow = DragonDraw.out(t * 1.2f);
            float fade = DragonDraw.fade(t, 1.1f);
            float reach = fx.a;
            draw.hazeDisc(at.m_82520_(0, 4, 0), 6.0f + reach * 1.3f * grow, 1.0f, fade);
            draw.hazeWall(at, 3.0f + reach * 1.15f * grow, 6.0f, 1.0f, fade);
            draw.dome(at, 3.0f + reach * grow, DragonDraw.WHITE, fade);
            draw.dome(at, 2.0f + reach * 0.75f * grow, DragonDraw.PINK, 0.9f * fade);
            draw.groundRing(at, 3.0f + reach * 1.15f * grow, 1.6f, DragonDraw.WHITE, fade);
            draw.groundRing(at, 2.0f + reach * 0.9f * grow, 3.0f, DragonDraw.VIOLET, 0.6f * fade);
            draw.column(at, 9.0f * fade + 1.0f, 200.0f, DragonDraw.WHITE, fade);
            draw.wall(at, 3.0f + reach * 1.1f * grow, 6.0f * fade + 1.0f, DragonDraw.PINK, 0.8f * fade);
            draw.wall(at, 2.5f + reach * 1.05f * grow, 3.0f * fade + 0.5f, DragonDraw.WHITE, 0.9f * fade);
            draw.spikes(at.m_82520_(0, 1, 0), 28, 2.0f, 10.0f + reach * 0.8f * grow, 0.8f,
                    DragonDraw.PINK, DragonDraw.fade(t * 1.8f, 2.0f), fx.seed);
            draw.flare(at.m_82520_(0, 4, 0), 10.0f + 30.0f * grow, DragonDraw.WHITE, DragonDraw.fade(t * 2.5f, 2.0f));
        }
        case 7 -> bite(draw, at, t);
        case 8 -> {
            float grow = DragonDraw.out(t * 2.0f);
            draw.flare(at, 1.5f + 4.5f * grow, DragonDraw.GOLD, DragonDraw.fade(t * 1.6f, 2.0f));
            draw.shell(at, 0.5f + 4.0f * grow, DragonDraw.FIRE, 0.9f * DragonDraw.fade(t, 1.3f));
            draw.spikes(at, 10, 0.5f, 2.0f + 3.5f * grow, 0.18f, DragonDraw.FIRE,
                    DragonDraw.fade(t * 2.0f, 2.0f), fx.seed);
        }
        // Drawn only while the dragon can still be found; the charge follows the attach point
        // frame by frame.
        case 10 -> {
            Vec3 mouth = attach(level, fx, partialTick);
            if (mouth != null) charge(draw, mouth, fx.a, t, time, fx.seed);
        }
        case 12 -> meteorFx(draw, fx, age, partialTick);
        // Needs at least two trail points. The live attach point, when found, is put in front, so
        // the ribbon starts at the current position rather than last tick's.
        case 13 -> {
            if (fx.trail.size() < 2) return;
            List<Vec3> points = new ArrayList<>(fx.trail.size() + 1);
            Vec3 head = attach(level, fx, partialTick);
            if (head != null) points.add(head);
            points.addAll(fx.trail);
            float alpha = DragonDraw.fade(t, 0.6f);
            draw.path(points, fx.a * 1.8f, DragonDraw.VIOLET, DragonDraw.DEEP, 0.55f * alpha, 0.3f);
            draw.path(points, fx.a, DragonDraw.WHITE, DragonDraw.PINK, 0.9f * alpha, 0.3f);
        }
        // Glow at the mouth and around part index 2 of the dragon; it fades in over 10 ticks and
        // out over the last 20.
        case 14 -> {
            if (!(level.m_6815_(fx.ref) instanceof EnderDragon dragon)) return;
            float pulse = 0.6f + 0.4f * Mth.m_14031_(time * 0.35f);
            float fade = Math.min(1.0f, (fx.ticks - age) / 20.0f) * Math.min(1.0f, age / 10.0f);
            draw.flare(mouth(dragon, partialTick), 3.0f + pulse, DragonDraw.RED, 0.55f * fade * pulse);
            draw.flare(lerp(dragon.m_31156_()[2], partialTick), 9.0f, DragonDraw.RED, 0.12f * fade * pulse);
        }
        case 15 -> puddle(draw, fx, age, time);
        // Shells around part index 2. A positive a gives a short flash that fades with t;
        // otherwise a shell that fades in and out over 6 ticks, with three rings turning
        // alternately one way and the other.
        case 16 -> {
            if (!(level.m_6815_(fx.ref) instanceof EnderDragon dragon)) return;
            Vec3 body = lerp(dragon.m_31156_()[2], partialTick);
            if (fx.a > 0.0f) {
                float flash = DragonDraw.fade(t, 1.5f);
                draw.shell(body, 7.5f + 1.5f * t, DragonDraw.WHITE, 0.55f * flash);
                draw.shell(body, 8.0f + 2.0f * t, DragonDraw.PINK, 0.4f * flash);
                return;
            }
            float edge = Math.min(1.0f, age / 6.0f) * Math.min(1.0f, (fx.ticks - age) / 6.0f);
            float pulse = 0.75f + 0.25f * Mth.m_14031_(time * 0.25f);
            draw.shell(body, 8.0f, DragonDraw.VIOLET, 0.35f * edge * pulse);
            draw.shell(body, 8.4f + 0.3f * Mth.m_14031_(time * 0.4f), DragonDraw.DEEP, 0.25f * edge);
            Vec3 base = body.m_82520_(0, -1, 0);
            for (int i = 0; i < 3; i++) {
                float spin = time * (0.03f + i * 0.015f) * (i % 2 == 0 ? 1.0f : -1.0f) + i * 2.1f;
                Vec3 u = new Vec3(Math.cos(spin), 0.35 * (i - 1), Math.sin(spin)).m_82541_();
                Vec3 v = new Vec3(0, 1, 0).m_82537_(u).m_82541_();
                draw.ring(base, u.m_82537_(v).m_82541_(), v, 8.2f, 0.12f, DragonDraw.PINK, 0.55f * edge, 48);
            }
        }
        // A crown 2.6 blocks above the mouth: a ring of radius 1.8 with five twinkling stars
        // orbiting on it. It fades in over 5 ticks and out over the last 8.
        case 17 -> {
            if (!(level.m_6815_(fx.ref) instanceof EnderDragon dragon)) return;
            float edge = Math.min(1.0f, age / 5.0f) * Math.min(1.0f, (fx.ticks - age) / 8.0f);
            Vec3 crown = mouth(dragon, partialTick).m_82520_(0, 2.6, 0);
            Vec3 x = new Vec3(1, 0, 0);
            Vec3 z = new Vec3(0, 0, 1);
            draw.ring(crown, x, z, 1.8f, 0.08f, DragonDraw.GOLD, 0.45f * edge, 32);
            for (int i = 0; i < 5; i++) {
                double angle = time * 0.22f + i * 6.2831855f / 5.0f;
                Vec3 star = crown.m_82520_(Math.cos(angle) * 1.8, 0.25 * Mth.m_14031_(time * 0.3f + i * 1.7f),
                        Math.sin(angle) * 1.8);
                float twinkle = 0.7f + 0.3f * Mth.m_14031_(time * 0.9f + i * 2.3f);
                draw.flare(star, 0.55f * twinkle, DragonDraw.GOLD, 0.8f * edge);
                draw.flare(star, 0.22f, DragonDraw.WHITE, edge);
            }
        }
        case 18 -> lance(draw, fx, age, time);
        case 19 -> rift(draw, level, fx, age, time);
        case 20 -> sky(draw, level, fx, age, time);
        default -> {}
    }
}

// a falling meteor with a tail, then the glow of its landing
private static void meteorFx(DragonDraw draw, Fx fx, float age, float partialTick) {
    // ref == 1 scales everything from 1.35 to 2.1. While falling, the tail points back along the
    // fall, or straight up when start and target coincide. The unshaded path uses ribbons and
    // flares, the shaded one a smoke strip and two glow strips. After landing, t runs 0 to 1 over
    // the last 14 ticks.
    float size = fx.ref == 1 ? 2.1f : 1.35f;
    Vec3 to = fx.to();
    if (age < fx.ticks) {
        Vec3 head = meteor(fx, partialTick);
        Vec3 dir = to.m_82546_(fx.at());
        Vec3 back = dir.m_82556_() < 1.0E-4 ? new Vec3(0, 1, 0) : dir.m_82541_().m_82490_(-1);
        if (!draw.shaded()) {
            Vec3 tail = head.m_82549_(back.m_82490_(9.0 * size));
            draw.ribbon(head, tail, size * 1.6f, 0.0f, DragonDraw.FIRE, DragonDraw.EMBER, 0.85f, 0.0f);
            draw.ribbon(head, tail, size * 0.6f, 0.0f, DragonDraw.GOLD, DragonDraw.FIRE, 1.0f, 0.0f);
            draw.flare(head, size * 2.6f, DragonDraw.FIRE, 0.9f);
            draw.flare(head, size * 1.1f, DragonDraw.WHITE, 1f);
            return;
        }
        Vec3[] smoke = { head, head.m_82549_(back.m_82490_(5 * size)), head.m_82549_(back.m_82490_(14 * size)) };
        draw.shadowStrip(smoke, new float[] { 0.9f * size, 1.5f * size, 2.2f * size }, new float[] { 0.7f, 0.4f, 0f });
        Vec3[] fire = { head, head.m_82549_(back.m_82490_(4 * size)), head.m_82549_(back.m_82490_(11 * size)) };
        float[] us = DragonDraw.along(fire);
        draw.glowStrip(fire, new float[] { 1.4f * size, 1.0f * size, 0.3f * size }, new float[] { 0.9f, 0.55f, 0f }, DragonDraw.FIRE, 0, us);
        draw.glowStrip(fire, new float[] { 0.45f * size, 0.3f * size, 0.05f * size }, new float[] { 1f, 0.6f, 0f }, DragonDraw.GOLD, 1, us);
        draw.glowFlare(head, 2.4f * size, DragonDraw.FIRE, 0.85f);
        draw.glowFlare(head, 1.0f * size, DragonDraw.WHITE, 1f);
        return;
    }
    float t = (age - fx.ticks) / 14.0f;
    float fade = DragonDraw.fade(t, 1.4f);
    float grow = DragonDraw.out(t * 1.6f);
    draw.hazeDisc(to.m_82520_(0, 1, 0), 3.0f * size * grow + 0.5f, 0.8f, fade);
    draw.glowFlare(to.m_82520_(0, 0.8, 0), (1.5f + 3.0f * grow) * size, DragonDraw.GOLD, 0.9f * fade);
    draw.glowGround(to, 3.2f * size, DragonDraw.FIRE, 0.8f * fade);
    draw.glowGroundRing(to, (0.6f + 4.2f * grow) * size, 0.35f, DragonDraw.GOLD, fade, 0.0f);
}

// a burning vortex opening in the sky
private static void sky(DragonDraw draw, ClientLevel level, Fx fx, float age, float time) {
	// open rises over the first 30 ticks and falls to zero over the last 30, and the radius grows
	// from 30% to full with it. Nothing draws while open is 0.01 or less.
	float life = Math.max(1, fx.ticks);
	float open = DragonDraw.out(Math.min(1f, age / 30f)) * Mth.m_14036_((life - age) / 30f, 0f, 1f);
	if (open <= 0.01f) return;

	Vec3 at = fx.at();
	float radius = fx.a * (0.3f + 0.7f * open);
	float pulse = 0.85f + 0.15f * Mth.m_14031_(time * 0.15f);
	Vec3 x = new Vec3(1, 0, 0);
	Vec3 z = new Vec3(0, 0, 1);
	draw.shadow(at, x.m_82490_(radius * 1.05), z.m_82490_(radius * 1.05), 0.9f * open);
	draw.glowRing(at, x, z, radius * 1.08f, 3.5f, DragonDraw.VIOLET, 0.35f * open, 96, time * 0.2f);
	draw.glowRing(at, x, z, radius, 2.6f, DragonDraw.EMBER, 0.75f * open, 96, time * 0.4f);
	draw.glowRing(at, x, z, radius * 0.96f, 0.9f, DragonDraw.GOLD, 0.9f * open * pulse, 96, -time * 0.6f);
	draw.glowRing(at, x, z, radius * 0.62f, 1.4f, DragonDraw.FIRE, 0.55f * open, 72, -time * 0.5f);
	draw.glowRing(at, x, z, radius * 0.3f, 1.0f, DragonDraw.GOLD, 0.7f * open, 48, time * 0.7f);
	// spiral arms winding toward the centre
	int arms = 6;
	// Six arms of 22 points each wind 2.4 radians inward while their radius shrinks to 15%. Alpha
	// follows a sine along the arm, so each arm is faint at both ends.
	int n = 22;
	for (int k = 0; k < arms; k++) {
		Vec3[] points = new Vec3[n];
		float[] widths = new float[n];
		float[] alphas = new float[n];
		for (int i = 0; i < n; i++) {
			float s = (float) i / (n - 1);
			double angle = -time * 0.02 + k * 6.2831855f / arms + s * 2.4;
			double reach = radius * (1.0 - 0.85 * s);
			points[i] = at.m_82520_(Math.cos(angle) * reach, 0, Math.sin(angle) * reach);
			widths[i] = 1.7f * (1.0f - 0.6f * s);
			alphas[i] = 0.7f * open * Mth.m_14031_(3.1415927f * s);
		}
		draw.glowStrip(points, widths, alphas, k % 2 == 0 ? DragonDraw.FIRE : DragonDraw.EMBER, 0,
				DragonDraw.along(points));
	}
	draw.glowFlare(at, radius * 0.38f * pulse, DragonDraw.FIRE, 0.7f * open);
	draw.glowFlare(at, radius * 0.16f, DragonDraw.WHITE, 0.9f * open);
	// The floor under the vortex is sampled 8 blocks along x from its centre, for a faint ground
	// glow.
	Vec3 floor = new Vec3(at.f_82479_, DragonMoves.floor(level, at.f_82479_ + 8.0, at.f_82481_), at.f_82481_);
	draw.glowGround(floor, radius * 1.7f, DragonDraw.EMBER, 0.14f * open * pulse);
}

private static void bullets(DragonDraw draw, float partialTick) {
    // fadeNear is set to 1.5 for the bullet pass and reset to -1 afterwards, so it applies to
    // bullets only.
    draw.fadeNear(1.5);
    double view = BULLET_VIEW * BULLET_VIEW;
    boolean shaded = draw.shaded();
    for (Bullet b : BULLETS) {
        // positions already advanced this tick, so interpolate back by one
        Vec3 at = new Vec3(b.x + b.vx * (partialTick - 1.0f), b.y + b.vy * (partialTick - 1.0f),
                b.z + b.vz * (partialTick - 1.0f));
        // Culls by squared distance: 128² = 16384.
        if (at.m_82557_(draw.camera) > view) continue;
        // Fades in over 3 ticks and out over the last 6 of life: life 40 at age 37 gives 1 × 0.5.
        float fade = Math.min(1.0f, (b.age + partialTick) / 3.0f)
                * Mth.m_14036_((b.life - b.age) / 6.0f, 0.0f, 1.0f);
        float size;
        float tail;
        float[] glow;
        float[] rim;
        // Style sets core size, tail length and the two colours; unknown styles use the default
        // row.
        switch (b.style) {
            case 1 -> { size = 0.42f; tail = 1.9f; glow = DragonDraw.PINK; rim = DragonDraw.WHITE; }
            case 2 -> { size = 0.5f; tail = 1.2f; glow = DragonDraw.FIRE; rim = DragonDraw.GOLD; }
            case 3 -> { size = 0.95f; tail = 1.0f; glow = DragonDraw.VIOLET; rim = DragonDraw.PINK; }
            default -> { size = 0.55f; tail = 1.1f; glow = DragonDraw.VIOLET; rim = DragonDraw.PINK; }
        }
        Vec3 vel = new Vec3(b.vx, b.vy, b.vz);
        // The tail points opposite the velocity and is tail blocks long; a near-zero velocity
        // points it straight down instead.
        Vec3 back = vel.m_82556_() < 1.0E-6 ? new Vec3(0, -1, 0) : vel.m_82541_().m_82490_(-tail);
        if (shaded) {
            draw.glowLine(at.m_82549_(back), at, size * 0.55f, rim, 0.75f * fade, 1);
            draw.glowFlare(at, size * 2.3f, glow, 0.85f * fade);
            draw.glowFlare(at, size * 0.95f, DragonDraw.WHITE, fade);
            continue;
        }
        draw.ribbon(at.m_82549_(back), at.m_82549_(back.m_82490_(-0.3)), size * 0.3f, size * 0.6f, glow, rim, 0.0f, fade);
    }
    draw.fadeNear(-1.0);
}

// a telegraphed crystal spike: a ground warning, then the spike rises,
// stands and crumbles
private static void lance(DragonDraw draw, Fx fx, float age, float time) {
	// Phases by age: before delay a ground warning, and in its last 5 ticks a thin beam rising to
	// 0.6 of the height. After that the spike rises over LANCE_RISE, stands, then crumbles over
	// LANCE_BREAK, halving in height as it fades. c serves as the seed for angles, tilt and twist.
	Vec3 at = fx.at();
	float radius = fx.a;
	float delay = Math.max(1, fx.ticks);
	int seed = (int) fx.c;
	if (age < delay) {
		float t = age / delay;
		float pulse = 0.7f + 0.3f * Mth.m_14031_(time * 0.9f + fx.c);
		draw.glowGround(at, radius * 1.7f, DragonDraw.VIOLET, 0.2f + 0.4f * t);
		draw.glowGroundRing(at, radius + 0.15f, 0.16f, DragonDraw.PINK, 0.8f * pulse, time * 0.2f);
		draw.glowGroundRing(at, Math.max(0.05f, radius * (1.0f - t)) + 0.1f, 0.12f,
				t > 0.75f ? DragonDraw.WHITE : DragonDraw.PINK, 0.9f, 0.0f);
		for (int i = 0; i < 5; i++) {
			// Five cracks spread around the centre, with angle and reach jittered by hash, so each
			// lance keeps its own pattern.
			double angle = fx.c + i * 6.2831855f / 5.0f + hash(i, seed) * 0.6;
			float reach = radius * (0.6f + 0.9f * t) * (0.8f + 0.4f * hash(i + 9, seed));
			Vec3 tip = at.m_82520_(Math.cos(angle) * reach, 0.07, Math.sin(angle) * reach);
			draw.glowTrail(new Vec3[] { at.m_82520_(0, 0.07, 0), tip }, new float[] { 0.14f, 0.02f },
					new float[] { 0.8f * t, 0.0f }, DragonDraw.PINK, new float[] { 0.0f, reach });
		}
		if (delay - age < 5.0f) {
			float soon = 1.0f - (delay - age) / 5.0f;
			draw.glowLine(at, at.m_82520_(0, fx.b * 0.6f * soon, 0), radius * 0.5f * soon, DragonDraw.VIOLET,
					0.6f * soon, 0);
		}
		return;
	}
	float e = age - delay;
	float rise = DragonDraw.out(Math.min(1.0f, e / LANCE_RISE));
	float crumble = Mth.m_14036_((e - LANCE_RISE - LANCE_STAND) / (float) LANCE_BREAK, 0.0f, 1.0f);
	float alpha = 1.0f - crumble;
	// A burst of haze, flare and an expanding ring over the first 10 ticks after the spike
	// appears.
	float burst = DragonDraw.fade(Math.min(1.0f, e / 10.0f), 1.5f);
	if (burst > 0.0f) {
		draw.hazeDisc(at.m_82520_(0, 1, 0), radius * 2.8f, 0.8f, burst);
		draw.glowFlare(at.m_82520_(0, 0.5, 0), radius * 3.2f * burst, DragonDraw.PINK, 0.8f * burst);
		draw.glowGroundRing(at, radius * (1.0f + 3.0f * DragonDraw.out(Math.min(1.0f, e / 8.0f))), 0.3f,
				DragonDraw.WHITE, 0.8f * burst, 0.0f);
	}
	if (alpha <= 0.0f) return;
	// Height follows the eased rise and loses up to half during the crumble.
	float height = fx.b * rise * (1.0f - 0.5f * crumble);
	Vec3 axis = tilt(fx.c, 0.12f);
	float twist = fx.c * 0.37f;
	draw.crystal(at.m_82520_(0, -0.4, 0), axis, height + 0.4f, radius * 0.75f, DragonDraw.VIOLET, 0.85f * alpha, twist);
	draw.glowLine(at, at.m_82549_(axis.m_82490_(height * 0.85)), radius * 0.35f, DragonDraw.PINK, 0.5f * alpha, 1);
	for (int i = 0; i < 2; i++) {
		Vec3 lean = tilt(fx.c + 2.1f + i * 2.6f, 0.55f);
		draw.crystal(at.m_82520_(lean.f_82479_ * radius * 0.6, -0.3, lean.f_82481_ * radius * 0.6), lean,
				height * (0.45f + 0.15f * i) + 0.3f, radius * 0.45f, DragonDraw.PINK, 0.75f * alpha, twist + i);
	}
	draw.glowFlare(at.m_82549_(axis.m_82490_(height)),
			radius * 0.8f * (0.8f + 0.2f * Mth.m_14031_(time * 0.7f + fx.c)), DragonDraw.WHITE, 0.6f * alpha);
	draw.glowGround(at, radius * 1.8f, DragonDraw.VIOLET, 0.45f * alpha);
}

// an up vector leaned by a seeded angle
private static Vec3 tilt(float seed, float lean) {
	// Angles advance 2.399 radians per unit of seed, and the lean sets how far the vector tips
	// from vertical before it is rescaled.
	double angle = seed * 2.399;
	return new Vec3(Math.cos(angle) * lean, 1, Math.sin(angle) * lean).m_82541_();
}

private static void rift(DragonDraw draw, ClientLevel level, Fx fx, float age, float time) {
	float life = Math.max(1, fx.ticks);
	// Opens over 8 ticks and closes over the last 6; nothing draws while open is 0.01 or less.
	float open = DragonDraw.out(Math.min(1f, age / 8f)) * Mth.m_14036_((life - age) / 6f, 0f, 1f);
	if (open <= 0.01f) return;

	Vec3 at = fx.at();
	float height = fx.a * (0.55f + 0.45f * open);
	// the seam shivers while it holds
	float width = fx.b * open * (1.0f + 0.06f * Mth.m_14031_(time * 0.5f));
	draw.hazeDisc(at, height * 0.55f, 0.6f, open);
	draw.rift(at, width, height, DragonDraw.PINK, 1.0f);
	draw.glowFlare(at, height * 0.42f, DragonDraw.DEEP, 0.45f * open);
	draw.glowFlare(at, height * 0.2f, DragonDraw.VIOLET, 0.35f * open);
	Vec3 floor = new Vec3(at.f_82479_, DragonMoves.floor(level, at.f_82479_, at.f_82481_), at.f_82481_);
	// The ground ring shows only when the rift sits less than 12 blocks above the floor.
	if (at.f_82480_ - floor.f_82480_ < 12.0)
		draw.glowGroundRing(floor, 2.0f + open, 0.4f, DragonDraw.VIOLET, 0.5f * open, time * 0.2f);
}

private static void impact(DragonDraw draw, Vec3 at, float size, int palette, float t, long seed) {
    // Palette 1 is fire, 2 a white glow, anything else pink. Almost every layer scales with size
    // and runs t at its own speed, so flares finish early while rings and walls last the whole
    // life.
    float[] glow = palette == 1 ? DragonDraw.FIRE : palette == 2 ? DragonDraw.WHITE : DragonDraw.PINK;
    float[] rim = palette == 1 ? DragonDraw.EMBER : DragonDraw.VIOLET;
    float[] core = palette == 1 ? DragonDraw.GOLD : DragonDraw.WHITE;
    Vec3 up = at.m_82520_(0, size * 0.3, 0);
    draw.hazeDisc(up, size * 3.4f * DragonDraw.out(t * 1.5f) + 0.5f, 1.0f, DragonDraw.fade(t, 1.2f));
    draw.hazeWall(at, size * (0.6f + 3.6f * DragonDraw.out(t)), size * 0.7f + 0.5f, 1.0f, DragonDraw.fade(t, 1.0f));
    draw.glowFlare(up, size * 2.6f * DragonDraw.out(t * 2.5f), glow, 0.8f * DragonDraw.fade(t * 1.4f, 2.0f));
    draw.flare(up, size * (1.4f + 2.6f * DragonDraw.out(t * 3.0f)), core, DragonDraw.fade(t * 1.5f, 2.0f));
    draw.flare(up, size * 4.5f * DragonDraw.out(t * 2.0f), glow, 0.7f * DragonDraw.fade(t, 1.6f));
    // Impacts above size 8 use a fainter outer dome.
    float veil = size > 8.0f ? 0.5f : 0.8f;
    draw.dome(at, size * (0.5f + 2.3f * DragonDraw.out(t * 1.4f)), glow, veil * DragonDraw.fade(t * 1.3f, 1.5f));
    draw.dome(at, size * (0.3f + 1.5f * DragonDraw.out(t * 2.0f)), core, 0.8f * DragonDraw.fade(t * 1.6f, 1.6f));
    draw.groundDisc(at, size * 1.8f, core, 0.75f * DragonDraw.fade(t * 2.5f, 2.0f));
    float front = size * (0.6f + 3.6f * DragonDraw.out(t));
    draw.wall(at, front, size * 1.1f * DragonDraw.fade(t, 0.7f) + 0.3f, glow, 0.75f * DragonDraw.fade(t, 1.0f));
    draw.groundRing(at, front, size * 0.22f + 0.5f, core, DragonDraw.fade(t, 1.0f));
    draw.groundRing(at, size * (0.4f + 5.0f * DragonDraw.out(t * 1.5f)), size * 0.08f + 0.25f, core,
            0.8f * DragonDraw.fade(t * 1.5f, 1.4f));
    // late starts at t = 0.1 and reaches 1 at t = 1, so the rim ring lags the rest.
    float late = Mth.m_14036_((t - 0.1f) / 0.9f, 0.0f, 1.0f);
    draw.groundRing(at, size * (0.4f + 2.7f * DragonDraw.out(late)), size * 0.45f + 0.7f, rim,
            0.7f * DragonDraw.fade(late, 1.0f));
    draw.spikes(at.m_82520_(0, 0.3, 0), 16, size * 0.3f, size * (0.8f + 2.4f * DragonDraw.out(t * 2.5f)),
            size * 0.08f + 0.08f, glow, DragonDraw.fade(t * 2.2f, 2.0f), seed);
    draw.column(at, size * 0.8f * DragonDraw.fade(t, 0.6f) + 0.2f, size * 8.0f * DragonDraw.out(t * 3.0f), core,
            DragonDraw.fade(t * 1.3f, 2.0f));
    draw.column(at, size * 1.6f * DragonDraw.fade(t, 0.6f) + 0.3f, size * 6.0f * DragonDraw.out(t * 3.0f), glow,
            0.6f * DragonDraw.fade(t * 1.2f, 2.0f));
}

// rings travelling forward out of the mouth; c is the yaw in degrees, a the ground height
private static void roar(DragonDraw draw, Fx fx, float age) {
    // Four rings start 4 ticks apart and each lives 20 ticks, so ring i shows from age 4i to 4i +
    // 20 and travels up to 22 blocks forward.
    double yaw = fx.c * 0.017453292f;
    Vec3 forward = new Vec3(Math.sin(yaw), 0, -Math.cos(yaw));
    Vec3 side = new Vec3(Math.cos(yaw), 0, Math.sin(yaw));
    Vec3 up = new Vec3(0, 1, 0);
    Vec3 mouth = fx.at();
    for (int i = 0; i < 4; i++) {
        float local = (age - i * 4.0f) / 20.0f;
        if (local < 0.0f || local > 1.0f) continue;
        float travel = DragonDraw.out(local) * 22.0f;
        float radius = 1.5f + DragonDraw.out(local) * 9.0f;
        float alpha = DragonDraw.fade(local, 1.3f);
        Vec3 center = mouth.m_82549_(forward.m_82490_(travel));
        draw.ring(center, side, up, radius, 0.5f + radius * 0.08f, DragonDraw.WHITE, 0.9f * alpha, 40);
        draw.ring(center, side, up, radius * 0.92f, 1.0f + radius * 0.1f, DragonDraw.PINK, 0.45f * alpha, 40);
    }
    float t = Mth.m_14036_(age / 30.0f, 0.0f, 1.0f);
    Vec3 ground = new Vec3(mouth.f_82479_, fx.a, mouth.f_82481_);
    draw.groundRing(ground, 2.0f + 20.0f * DragonDraw.out(t), 0.9f, DragonDraw.WHITE, 0.8f * DragonDraw.fade(t, 1.0f));
    draw.dome(ground, 1.0f + 12.0f * DragonDraw.out(t * 1.5f), DragonDraw.VIOLET, 0.7f * DragonDraw.fade(t * 1.3f, 1.2f));
    draw.flare(mouth, 3.0f + 3.0f * DragonDraw.out(t * 3.0f), DragonDraw.WHITE, 0.8f * DragonDraw.fade(t * 2.0f, 2.0f));
}

// two jaw arcs facing the camera snapping shut
private static void bite(DragonDraw draw, Vec3 at, float t) {
    // Builds a frame facing the camera and draws nothing with the camera at the point. close
    // reaches full at t = 0.4, and once it passes 0.9 a snap line and flare appear.
    Vec3 view = draw.camera.m_82546_(at);
    if (view.m_82556_() < 1.0E-4) return;
    Vec3 right = new Vec3(0, 1, 0).m_82537_(view);
    right = right.m_82556_() < 1.0E-6 ? new Vec3(1, 0, 0) : right.m_82541_();
    Vec3 up = view.m_82541_().m_82537_(right).m_82541_().m_82490_(-1);
    float close = DragonDraw.out(Mth.m_14036_(t * 2.5f, 0.0f, 1.0f));
    float fade = DragonDraw.fade(t, 1.4f);
    float gap = (1.0f - close) * 1.6f;
    float radius = 3.2f;
    Vec3 top = at.m_82549_(up.m_82490_(gap - radius * 0.55));
    Vec3 bottom = at.m_82546_(up.m_82490_(gap - radius * 0.55));
    draw.ring(top, right, up, radius, 0.3f, DragonDraw.WHITE, fade, 20, 0.5707964f, 2.0f);
    draw.ring(bottom, right, up, radius, 0.3f, DragonDraw.WHITE, fade, 20, -2.5707965f, 2.0f);
    draw.ring(top, right, up, radius, 0.75f, DragonDraw.PINK, 0.55f * fade, 20, 0.5707964f, 2.0f);
    draw.ring(bottom, right, up, radius, 0.75f, DragonDraw.PINK, 0.55f * fade, 20, -2.5707965f, 2.0f);
    if (close > 0.9f) {
        float snap = DragonDraw.fade(t * 1.5f, 1.5f);
        draw.ribbon(at.m_82546_(right.m_82490_(3.2)), at.m_82549_(right.m_82490_(3.2)), 0.35f * snap, 0.35f * snap,
                DragonDraw.WHITE, snap, snap);
        draw.flare(at, 2.8f * snap + 0.5f, DragonDraw.PINK, snap);
    }
}

// energy gathering at the mouth
private static void charge(DragonDraw draw, Vec3 at, float size, float t, float time, long seed) {
    // flicker mixes two sines and can reach about 1.1; the shaded path moves to gather.
    float grow = DragonDraw.out(t);
    float flicker = 0.8f + 0.2f * Mth.m_14031_(time * 2.7f) + 0.1f * Mth.m_14031_(time * 7.3f);
    if (draw.shaded()) {
        gather(draw, at, size, grow, flicker, time);
        return;
    }
    draw.flare(at, size * (0.4f + 1.4f * grow) * flicker, DragonDraw.VIOLET, 0.7f);
    draw.flare(at, size * (0.2f + 0.7f * grow) * flicker, DragonDraw.PINK, 0.9f);
    draw.flare(at, size * (0.1f + 0.35f * grow), DragonDraw.WHITE, 1.0f);
    Vec3 u1 = new Vec3(Math.cos(time * 0.21), 0.3, Math.sin(time * 0.21)).m_82541_();
    Vec3 v1 = u1.m_82537_(new Vec3(0.2, 1, 0.1)).m_82541_();
    Vec3 u2 = new Vec3(Math.cos(-time * 0.17 + 1.0), -0.4, Math.sin(-time * 0.17 + 1.0)).m_82541_();
    Vec3 v2 = u2.m_82537_(new Vec3(-0.3, 1, 0.2)).m_82541_();
    draw.ring(at, u1, v1, size * (0.6f + 0.8f * grow), 0.12f, DragonDraw.WHITE, 0.8f * grow, 32);
    draw.ring(at, u2, v2, size * (0.8f + 0.9f * grow), 0.1f, DragonDraw.PINK, 0.7f * grow, 32);
    // phase loops 0 to 1. The seed rises by one exactly when phase wraps, so each burst of spikes
    // gets a new layout.
    float phase = time * 0.12f % 1.0f;
    draw.spikes(at, 12, size * (0.3f + 2.5f * (1.0f - phase)), size * (0.8f + 3.2f * (1.0f - phase)), 0.08f,
            DragonDraw.PINK, 0.7f * grow * phase, seed + (long) (time * 0.12f));
}

// shader version of the charge: streaks drawn inward from random directions
private static void gather(DragonDraw draw, Vec3 at, float size, float grow, float flicker, float time) {
    // Fourteen streaks loop inward on offset clocks. Each new cycle rehashes the direction, so a
    // streak comes from a fresh direction every time.
    draw.hazeDisc(at, size * (1.0f + 1.6f * grow), 0.7f, grow);
    draw.glowFlare(at, size * (0.7f + 2.0f * grow) * flicker, DragonDraw.VIOLET, 0.7f);
    draw.glowFlare(at, size * (0.35f + 0.9f * grow) * flicker, DragonDraw.PINK, 0.9f);
    draw.glowFlare(at, size * (0.18f + 0.45f * grow), DragonDraw.WHITE, 1.0f);
    for (int k = 0; k < 14; k++) {
        float phase = time * 0.07f + k / 14.0f;
        int cycle = Mth.m_14143_(phase);
        float s = phase - cycle;
        double yaw = hash(k, cycle) * 6.2831855f;
        double pitch = (hash(k + 17, cycle) - 0.5) * Math.PI;
        Vec3 dir = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
        float reach = size * 3.6f * (1.0f - s);
        Vec3 head = at.m_82549_(dir.m_82490_(reach));
        Vec3 tail = at.m_82549_(dir.m_82490_(reach + size * 1.1f * (1.0f - 0.5f * s)));
        // alpha fades in over the first fifth of the loop and out as s².
        float alpha = Math.min(1.0f, s / 0.2f) * (1.0f - s * s) * grow;
        draw.glowLine(tail, head, 0.05f * size, k % 3 == 0 ? DragonDraw.WHITE : DragonDraw.PINK, alpha, 1);
    }
    Vec3 u1 = new Vec3(Math.cos(time * 0.21), 0.3, Math.sin(time * 0.21)).m_82541_();
    Vec3 v1 = u1.m_82537_(new Vec3(0.2, 1, 0.1)).m_82541_();
    Vec3 u2 = new Vec3(Math.cos(-time * 0.17 + 1.0), -0.4, Math.sin(-time * 0.17 + 1.0)).m_82541_();
    Vec3 v2 = u2.m_82537_(new Vec3(-0.3, 1, 0.2)).m_82541_();
    draw.glowRing(at, u1, v1, size * (0.6f + 0.8f * grow), 0.12f, DragonDraw.WHITE, 0.8f * grow, 32, time * 0.5f);
    draw.glowRing(at, u2, v2, size * (0.8f + 0.9f * grow), 0.1f, DragonDraw.PINK, 0.7f * grow, 32, -time * 0.4f);
}

private static void projectile(DragonDraw draw, Tracked t, float partialTick, float time) {
    // Position is blended from old to pos. Fade stays full while quiet is 1 or less; at quiet 2 it
    // drops from 2/3 to 1/3 across the frame, and the entry is removed at quiet 4.
    Vec3 at = t.old.m_165921_(t.pos, partialTick);
    float fade = Math.max(0.0f, 1.0f - (t.quiet - 1 + partialTick) / 3.0f);
    if (t.quiet <= 1) fade = 1.0f;
    // Points start with the blended head, followed by the trail, newest first.
    List<Vec3> points = new ArrayList<>(t.trail.size() + 1);
    points.add(at);
    points.addAll(t.trail);
    float flicker = 0.9f + 0.1f * Mth.m_14031_(time * 1.9f + t.age);
    if (t.style == 1) {
        float size = t.size;
        draw.flare(at, size * 2.4f * flicker, DragonDraw.FIRE, 0.75f * fade);
        draw.flare(at, size * 1.3f * flicker, DragonDraw.GOLD, 0.6f * fade);
        draw.shell(at, size * 1.1f, DragonDraw.EMBER, 0.9f * fade);
        draw.path(points, size * 1.2f, DragonDraw.FIRE, DragonDraw.EMBER, 0.6f * fade);
    } else if (t.style == 2) {
        draw.path(points, 0.7f, DragonDraw.GOLD, DragonDraw.EMBER, 0.75f * fade);
        draw.flare(at, 2.2f * flicker, DragonDraw.FIRE, 0.75f * fade);
        draw.flare(at, 1.0f, DragonDraw.GOLD, 0.9f * fade);
        draw.flare(at, 3.2f * flicker, DragonDraw.PINK, 0.25f * fade);
    } else if (t.style == 4 || t.style == 5) {
        blade(draw, t, at, fade * flicker);
    } else {
        float size = Math.max(0.6f, t.size);
        draw.path(points, 0.45f * size, DragonDraw.PINK, DragonDraw.DEEP, 0.8f * fade);
        draw.hazeDisc(at, 2.4f * size, 0.6f, fade);
        draw.glowFlare(at, 3.0f * size * flicker, DragonDraw.VIOLET, 0.8f * fade);
        draw.glowFlare(at, 1.35f * size, DragonDraw.WHITE, fade);
        draw.ring(at, new Vec3(Math.cos(time * 0.3), 0, Math.sin(time * 0.3)), new Vec3(0, 1, 0),
                1.2f * size, 0.1f, DragonDraw.PINK, 0.7f * fade, 20);
    }
}

// a flying crescent blade: flat on the ground for style 4, upright in the air
// otherwise, with fading afterimages along its trail
private static void blade(DragonDraw draw, Tracked t, Vec3 at, float alpha) {
    // keep the last heading while the blade is not moving
    Vec3 flight = t.pos.m_82546_(t.old);
    // heading updates only when the blade moved this tick and is kept otherwise; the 0.5 length
    // check skips drawing until a movement heading exists.
    if (flight.m_82556_() > 1.0E-6) t.heading = flight.m_82541_();
    if (t.heading.m_82556_() < 0.5) return;
    // out lies horizontal and crosswise to the heading; a vertical heading falls back to the x
    // axis.
    Vec3 out = t.heading.m_82537_(new Vec3(0, 1, 0));
    out = out.m_82556_() < 1.0E-6 ? new Vec3(1, 0, 0) : out.m_82541_();

    boolean ground = t.style == 4;
    // Ground blades lie flat with out as their span; air blades stand upright with the span
    // crosswise to both out and the heading.
    Vec3 span = ground ? out : out.m_82537_(t.heading).m_82541_();
	crescent(draw, at, t.heading, span, t.size, alpha, true);
	// Skips the first trail point and draws up to four afterimages, i = 2 to 5, each smaller and
	// fainter: i = 2 gives size × 0.88 and alpha × 0.225.
	int i = 0;
	for (Vec3 old : t.trail) {
		if (++i == 1) continue; // the current crescent already covers this position
		if (i > 5) break;
		crescent(draw, old, t.heading, span, t.size * (1 - 0.06f * i), alpha * 0.45f / i, false);
	}
	if (ground && t.trail.size() >= 2) {
		// the wake of a ground blade along the floor
		int n = Math.min(t.trail.size(), 10) + 1;
		// The wake holds at most 11 points: the head plus up to 10 trail points, lowered 0.69 to
		// lie on the floor, with widths and alphas tapering toward the end.
		Vec3[] wake = new Vec3[n];
		float[] widths = new float[n]; float[] alphas = new float[n];
		wake[0] = at.m_82520_(0, -0.69, 0);
		int k = 1;
		for (Vec3 old : t.trail) {
			if (k >= n) break;
			wake[k++] = old.m_82520_(0, -0.69, 0);
		}
		for (int j = 0; j < n; j++) {
			float f = (float) j / (n - 1);
			widths[j] = t.size * 0.55f * (1 - 0.6f * f); alphas[j] = alpha * 0.7f * (1 - f);
		}
		draw.glowTrail(wake, widths, alphas, DragonDraw.VIOLET, DragonDraw.along(wake));
		draw.glowTrail(wake, scaled(widths, 0.35f), alphas, DragonDraw.PINK, DragonDraw.along(wake));
	}
}

// a crescent bowed back along the flight direction, thickest in the middle
private static void crescent(DragonDraw draw, Vec3 center, Vec3 forward, Vec3 span, float half, float alpha, boolean full) {
	// 13 points with k from -1 to 1. body = (1 − k²)^0.7 is 1 at the middle and 0 at the tips, and
	// sets width and alpha. Tips are pulled back along forward by half·0.5·k², so the blade bows
	// backward.
	int n = 13;
	Vec3[] points = new Vec3[n];
	float[] widths = new float[n];
	float[] alphas = new float[n];
	float bow = half * 0.5f;
	for (int i = 0; i < n; i++) {
		float k = (float) i / (n - 1) * 2.0f - 1.0f;
		float body = (float) Math.pow(1.0f - k * k, 0.7f);
		points[i] = center.m_82549_(span.m_82490_(k * half)).m_82546_(forward.m_82490_(bow * k * k));
		widths[i] = 0.1f + 0.7f * body;
		alphas[i] = alpha * (0.25f + 0.75f * body);
	}
	float[] us = DragonDraw.along(points);
	// Only the full crescent gets haze and a bright leading edge 0.15 ahead; afterimages draw the
	// two glow layers alone.
	if (full) draw.hazeStrip(points, scaled(widths, 2.6f), 0.8f, alpha);
	draw.glowStrip(points, scaled(widths, 2.4f), scaled(alphas, 0.6f), DragonDraw.VIOLET, 0, us);
	draw.glowStrip(points, widths, alphas, DragonDraw.PINK, 0, scaled(us, 1.5f));
	if (!full) return;
	// a bright leading edge slightly ahead of the body
	Vec3 lead = forward.m_82490_(0.15);
	Vec3[] edge = new Vec3[n];
	for (int i = 0; i < n; i++) edge[i] = points[i].m_82549_(lead);
	draw.glowStrip(edge, scaled(widths, 0.4f), alphas, DragonDraw.WHITE, 1, us);
}

private static float[] scaled(float[] values, float by) {
	// Returns a new array, leaving the input unchanged, so one width array can be reused at
	// several scales.
	float[] out = new float[values.length];
	for (int i = 0; i < values.length; i++) out[i] = values[i] * by;
	return out;
}

// deterministic pseudo-random value in [0, 1) from two ints
private static float hash(int a, int b) {
	// Mixes the two ints with multiplies and xor shifts, where int overflow simply wraps. The low
	// 24 bits over 2^24 give 0 up to (2^24 − 1)/2^24, never 1. Equal inputs always give equal
	// output, which keeps a cycling element's layout stable through one cycle.
	int v = a * 0x27D4EB2D ^ b * 0x165667B1;
	v ^= v >>> 15;
	v *= 0x85EBCA6B;
	v ^= v >>> 13;
	return (v & 0xFFFFFF) / (float) 0x1000000;
}

// a puddle on the ground with tongues of flame rising out of it, shrinking as it burns down
private static void puddle(DragonDraw draw, Fx fx, float age, float time) {
    // The radius shrinks linearly to half over life. edge fades in over 4 ticks and out over the
    // last 12, and nothing draws once it reaches zero. b == 1 picks the fire colours.
    float life = Math.max(1, fx.ticks);
    float shrink = 1.0f - 0.5f * age / life;
    float r = fx.a * shrink;
    float edge = Math.min(1.0f, age / 4.0f) * Math.min(1.0f, (life - age) / 12.0f);
    if (edge <= 0) return;

    boolean fire = (int) fx.b == 1;
    float[] hot = fire ? DragonDraw.GOLD : DragonDraw.PINK;
    float[] body = fire ? DragonDraw.FIRE : DragonDraw.VIOLET;
    float[] cool = fire ? DragonDraw.EMBER : DragonDraw.DEEP;
    Vec3 at = fx.at();
    float flicker = 0.8f + 0.2f * Mth.m_14031_(time * 1.3f + fx.seed);
    draw.groundDisc(at, r * 1.15f, cool, 0.35f * edge);
    draw.groundDisc(at, r * 0.8f, body, 0.45f * edge * flicker);
    draw.groundRing(at, r * 0.95f, 0.6f, body, 0.22f * edge);
    // tongues that rise and fade, each on its own offset clock
    int tongues = 12;
    // s is the share of the tongue's current loop. Hashing with cycle moves the tongue to a new
    // spot each loop; its base rises 2.2 blocks over the loop and alpha fades in over the first
    // 0.15.
    for (int i = 0; i < tongues; i++) {
        float phase = time * 0.07f + (float) i / tongues;
        int cycle = Mth.m_14143_(phase);
        float s = phase - cycle;
        float h1 = hash(i + (int) fx.seed, cycle);
        float h2 = hash(i * 31 + 7, cycle);
        double ang = h1 * 6.2831855f;
        double reach = Math.sqrt(h2) * r * 0.8;
        Vec3 base = at.m_82520_(Math.cos(ang) * reach, 0.1 + s * 2.2, Math.sin(ang) * reach);
        float alpha = Math.min(1.0f, s / 0.15f) * (1.0f - s);
        draw.ribbon(base.m_82520_(0, -0.5 - 0.6 * (1.0f - s), 0), base.m_82520_(0, 0.4, 0),
                0.45f * (1.0f - s * 0.5f), 0.05f, hot, body, 0.6f * alpha * edge, 0.0f);
        draw.flare(base, 0.3f + 0.4f * (1.0f - s), DragonDraw.mix(hot, cool, s), 0.4f * alpha * edge);
    }
}

// a breath jet or cone of flame puffs streaming from the mouth
private static void jet(DragonDraw draw, EnderDragon dragon, Beam beam, float partialTick, float time) {
    // Puffs stream from the mouth to the blended end. strength combines the silence fade, a 3-tick
    // opening and the width; too weak a beam, or a span under 0.5 blocks, draws nothing.
    boolean cone = beam.style == 2;
    Vec3 start = mouth(dragon, partialTick);
    Vec3 end = beam.oldEnd.m_165921_(beam.end, partialTick);
    float fade = beam.quiet <= 1 ? 1.0f : Math.max(0.0f, 1.0f - (beam.quiet - 1 + partialTick) / 7.0f);
    float open = Math.min(1.0f, (beam.age + partialTick) / 3.0f);
    float strength = fade * open * beam.width;
    if (strength <= 0.01f) return;
    Vec3 span = end.m_82546_(start);
    double length = span.m_82553_();
    if (length < 0.5) return;
    Vec3 dir = span.m_82490_(1.0 / length);
    Vec3 u = Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0).m_82537_(dir).m_82541_()
            : new Vec3(0, 1, 0).m_82537_(dir).m_82541_();
    Vec3 v = dir.m_82537_(u);
    float[] hot = DragonDraw.WHITE;
    float[] mid = cone ? DragonDraw.PINK : DragonDraw.GOLD;
    float[] body = cone ? DragonDraw.VIOLET : DragonDraw.FIRE;
    float[] cool = cone ? DragonDraw.DEEP : DragonDraw.EMBER;
    int count = cone ? 60 : 44;
    // rate is divided by length so a puff travels about 1.5 blocks per tick in a cone or 2.3 in a
    // jet, whatever the beam length: a 20-block jet has rate 0.115 loops per tick.
    float rate = (float) ((cone ? 1.5 : 2.3) / length);
    double spread = Math.toRadians(beam.spread);
    for (int k = 0; k < count; k++) {
        float phase = time * rate + (float) k / count;
        int cycle = Mth.m_14143_(phase);
        float s = phase - cycle;
        float h1 = hash(k, cycle);
        float h2 = hash(k + 7919, cycle);
        float h3 = hash(k + 104729, cycle);
        Vec3 p;
        if (cone) {
            // rotate the span about the vertical axis within the cone
            double yaw = (h1 * 2.0 - 1.0) * spread;
            double cos = Math.cos(yaw);
            double sin = Math.sin(yaw);
            // Turns the span's x and z by yaw while keeping its height, so cone puffs fan out
            // within ± spread.
            Vec3 turned = new Vec3(span.f_82479_ * cos - span.f_82481_ * sin, span.f_82480_,
                    span.f_82481_ * cos + span.f_82479_ * sin);
            p = start.m_82549_(turned.m_82490_(s)).m_82549_(v.m_82490_((h2 - 0.5) * s * 2.4));
        } else {
            double wobble = Mth.m_14031_(time * 0.7f + k * 1.3f) * 0.25 * s;
            p = start.m_82549_(span.m_82490_(s)).m_82549_(u.m_82490_((h1 - 0.5) * s * 1.4 + wobble))
                    .m_82549_(v.m_82490_((h2 - 0.5) * s * 1.0));
        }
        float radius = (cone ? 0.45f + s * 3.4f : 0.35f + s * 1.8f) * (0.75f + 0.5f * h3) * strength;
        // Colour passes from hot to mid over the first 18% of travel, mid to body up to 55%, then
        // body to cool.
        float[] color = s < 0.18f ? DragonDraw.mix(hot, mid, s / 0.18f)
                : s < 0.55f ? DragonDraw.mix(mid, body, (s - 0.18f) / 0.37f)
                : DragonDraw.mix(body, cool, (s - 0.55f) / 0.45f);
        // alpha ramps in over the first 5% of travel, falls as (1 − s)^0.8 and is lower for cones.
        float alpha = Math.min(1.0f, s / 0.05f) * (float) Math.pow(1.0f - s, 0.8f)
                * (cone ? 0.4f : 0.5f) * fade;
        draw.flare(p, radius, color, alpha);
    }
    float core = cone ? 0.22f : 0.4f;
    Vec3 coreEnd = start.m_82549_(span.m_82490_(core));
    draw.ribbon(start, coreEnd, 0.9f * strength, 1.8f * strength, body, cool, 0.45f * fade, 0.0f);
    draw.ribbon(start, coreEnd, 0.35f * strength, 0.8f * strength, hot, mid, 0.9f * fade, 0.0f);
    float pulse = 0.85f + 0.15f * Mth.m_14031_(time * 2.7f);
    draw.flare(start, 1.7f * pulse * strength, mid, 0.85f * fade);
    draw.flare(start, 0.7f * strength, hot, fade);
    if (cone) {
        // Cones get three ground discs at −0.6, 0 and +0.6 of the spread, 0.8 of the way along and
        // at the end's height.
        for (int i = -1; i <= 1; i++) {
            double yaw = i * spread * 0.6;
            double cos = Math.cos(yaw);
            double sin = Math.sin(yaw);
            Vec3 turned = new Vec3(span.f_82479_ * cos - span.f_82481_ * sin, 0,
                    span.f_82481_ * cos + span.f_82479_ * sin).m_82490_(0.8);
            Vec3 spot = new Vec3(start.f_82479_ + turned.f_82479_, end.f_82480_, start.f_82481_ + turned.f_82481_);
            draw.groundDisc(spot, (float) length * 0.17f, body, 0.2f * strength);
        }
    } else {
        // The jet's ground ring expands and fades on a loop every 5 ticks.
        float ringT = time * 0.2f % 1.0f;
        draw.groundDisc(end, 2.4f * strength, body, 0.45f * fade);
        draw.groundRing(end, 0.8f + 2.4f * ringT, 0.3f, mid, 0.55f * (1.0f - ringT) * fade);
        draw.flare(end.m_82520_(0, 0.6, 0), 2.3f * pulse * strength, body, 0.55f * fade);
        draw.flare(end.m_82520_(0, 0.4, 0), 1.0f * strength, mid, 0.8f * fade);
    }
}

private static void beam(DragonDraw draw, ClientLevel level, int ref, Beam beam, float partialTick, float time) {
    // the low 26 bits of ref are the dragon's entity id
    if (!(level.m_6815_(ref & 0x3FFFFFF) instanceof EnderDragon dragon)) return;
    // Non-zero styles are jets. The focused breath uses laser when shaders are active, and
    // otherwise the ribbon drawing below.
    if (beam.style != 0) {
        jet(draw, dragon, beam, partialTick, time);
        return;
    }
    if (draw.shaded()) {
        laser(draw, level, dragon, beam, partialTick, time);
        return;
    }
    Vec3 start = mouth(dragon, partialTick);
    Vec3 end = beam.oldEnd.m_165921_(beam.end, partialTick);
    float fade = beam.quiet <= 1 ? 1.0f : Math.max(0.0f, 1.0f - (beam.quiet - 1 + partialTick) / 7.0f);
    float open = Math.min(1.0f, (beam.age + partialTick) / 4.0f);
    float strength = fade * open * beam.width;
    if (strength <= 0.01f) return;
    Vec3 span = end.m_82546_(start);
    double length = span.m_82553_();
    if (length < 0.5) return;
    // One segment per 1.5 blocks, kept within 4 to 48: a 30-block beam gets 20.
    int segments = Mth.m_14045_((int) (length / 1.5), 4, 48);
    for (int i = 0; i < segments; i++) {
        float s0 = (float) i / segments;
        float s1 = (float) (i + 1) / segments;
        Vec3 a = start.m_82549_(span.m_82490_(s0));
        Vec3 b = start.m_82549_(span.m_82490_(s1));
        // Each segment end takes its own rippled width, so the ribbons swell smoothly along the
        // beam.
        float w0 = width(time, s0, length);
        float w1 = width(time, s1, length);
        draw.ribbon(a, b, 2.8f * w0 * strength, 2.8f * w1 * strength, DragonDraw.DEEP, 0.45f * fade, 0.45f * fade);
        draw.ribbon(a, b, 1.35f * w0 * strength, 1.35f * w1 * strength, DragonDraw.VIOLET, 0.8f * fade, 0.8f * fade);
        draw.ribbon(a, b, 0.6f * w0 * strength, 0.6f * w1 * strength, DragonDraw.PINK, fade, fade);
        draw.ribbon(a, b, 0.24f * strength, 0.24f * strength, DragonDraw.WHITE, fade, fade);
    }
    Vec3 dir = span.m_82490_(1.0 / length);
    Vec3 u = Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0).m_82537_(dir).m_82541_()
            : new Vec3(0, 1, 0).m_82537_(dir).m_82541_();
    Vec3 v = dir.m_82537_(u);
    // two helical strands wound around the beam
    for (int strand = 0; strand < 2; strand++) {
        Vec3 prev = null;
        for (int i = 0; i <= segments * 2; i++) {
            float s = (float) i / (segments * 2);
            // Two strands half a turn apart twist 1.3 radians per block and scroll with time.
            double angle = s * length * 1.3 - time * 0.9 + strand * Math.PI;
            double radius = 0.75 * strength;
            Vec3 p = start.m_82549_(span.m_82490_(s)).m_82549_(u.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(v.m_82490_(Math.sin(angle) * radius));
            if (prev != null)
                draw.ribbon(prev, p, 0.06f * strength, 0.06f * strength, DragonDraw.WHITE, 0.7f * fade, 0.7f * fade);
            prev = p;
        }
    }
    float pulse = 0.85f + 0.15f * Mth.m_14031_(time * 3.1f);
    draw.flare(start, 2.0f * pulse * strength, DragonDraw.PINK, 0.9f * fade);
    draw.flare(start, 0.9f * strength, DragonDraw.WHITE, fade);
    draw.flare(end, 3.6f * pulse * strength, DragonDraw.VIOLET, 0.8f * fade);
    draw.flare(end, 1.6f * pulse * strength, DragonDraw.WHITE, fade);
    // The pink ground ring loops every 6.25 ticks.
    float ringT = time * 0.16f % 1.0f;
    Vec3 ground = new Vec3(end.f_82479_, end.f_82480_, end.f_82481_);
    draw.groundRing(ground, 0.6f + 2.6f * ringT, 0.3f, DragonDraw.PINK, 0.45f * (1.0f - ringT) * fade);
    draw.groundDisc(ground, 2.2f, DragonDraw.FIRE, 0.45f * fade);
}

// shader version of the focused breath
private static void laser(DragonDraw draw, ClientLevel level, EnderDragon dragon, Beam beam, float partialTick, float time) {
    Vec3 start = mouth(dragon, partialTick);
    Vec3 end = beam.oldEnd.m_165921_(beam.end, partialTick);
    float fade = beam.quiet <= 1 ? 1.0f : Math.max(0.0f, 1.0f - (beam.quiet - 1 + partialTick) / 7.0f);
    float open = Math.min(1.0f, (beam.age + partialTick) / 4.0f);
    float strength = fade * open * beam.width;
    if (strength <= 0.01f) return;
    Vec3 span = end.m_82546_(start);
    double length = span.m_82553_();
    if (length < 0.5) return;
    Vec3 dir = span.m_82490_(1.0 / length);
    Vec3 u = (Math.abs(dir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).m_82537_(dir).m_82541_();
    Vec3 v = dir.m_82537_(u);
    // Points come from length / 1.2, kept within 6 to 64, plus one: a 30-block beam uses 26. us is
    // the distance from the mouth, and lead fades the first 1.5 blocks so the beam grows out of
    // the mouth.
    int n = Mth.m_14045_((int) (length / 1.2), 6, 64) + 1;
    Vec3[] points = new Vec3[n];
    float[] us = new float[n];
    float[] swell = new float[n];
    float[] lead = new float[n];
    for (int i = 0; i < n; i++) {
        float s = (float) i / (n - 1);
        points[i] = start.m_82549_(span.m_82490_(s));
        us[i] = (float) (s * length);
        swell[i] = width(time, s, length) * strength;
        lead[i] = Math.min(1.0f, us[i] / 1.5f) * fade;
    }
    draw.hazeStrip(points, scaled(swell, 3.0f), 1.0f, fade);
    draw.glowStrip(points, scaled(swell, 4.4f), scaled(lead, 0.45f), DragonDraw.VIOLET, 0, us);
    draw.glowStrip(points, scaled(swell, 2.3f), scaled(lead, 0.8f), DragonDraw.PINK, 0, scaled(us, 1.4f));
    draw.glowStrip(points, scaled(swell, 1.0f), lead, DragonDraw.PINK, 1, us);
    draw.glowStrip(points, scaled(swell, 0.42f), lead, DragonDraw.WHITE, 1, scaled(us, 0.7f));
    // Each coil has twice as many points, and its radius grows from 0.55 to 0.9 times strength
    // over the first 4 blocks.
    for (int strand = 0; strand < 2; strand++) {
        int m = n * 2;
        Vec3[] coil = new Vec3[m];
        float[] widths = new float[m];
        float[] alphas = new float[m];
        for (int i = 0; i < m; i++) {
            float s = (float) i / (m - 1);
            double angle = s * length * 1.1 - time * 0.8 + strand * Math.PI;
            double radius = (0.55 + 0.35 * Math.min(1.0, s * length / 4.0)) * strength;
            coil[i] = start.m_82549_(span.m_82490_(s)).m_82549_(u.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(v.m_82490_(Math.sin(angle) * radius));
            widths[i] = 0.07f * strength;
            alphas[i] = 0.8f * fade * (1.0f - 0.5f * s);
        }
        draw.glowStrip(coil, widths, alphas, DragonDraw.WHITE, 1, DragonDraw.along(coil));
    }
    // Three rings travel from mouth to end on a loop of about 14 ticks, spaced a third of a loop
    // apart.
    for (int k = 0; k < 3; k++) {
        float s = (time * 0.07f + k / 3.0f) % 1.0f;
        draw.glowRing(start.m_82549_(span.m_82490_(s)), u, v, (0.9f + 0.5f * s) * strength, 0.22f, DragonDraw.PINK,
                0.75f * fade * (1.0f - 0.7f * s), 28, time * 0.4f);
    }
    float pulse = 0.85f + 0.15f * Mth.m_14031_(time * 3.1f);
    draw.glowFlare(start, 3.0f * pulse * strength, DragonDraw.VIOLET, 0.8f * fade);
    draw.glowFlare(start, 1.3f * strength, DragonDraw.WHITE, fade);
    draw.glowRing(start.m_82549_(dir.m_82490_(0.8)), u, v, 1.3f * strength, 0.25f, DragonDraw.WHITE, 0.7f * fade,
            32, -time * 0.9f);
    draw.hazeDisc(end.m_82520_(0, 1.2, 0), 4.8f * strength, 1.0f, fade);
    draw.glowFlare(end, 5.8f * pulse * strength, DragonDraw.VIOLET, 0.75f * fade);
    draw.glowFlare(end, 2.6f * pulse * strength, DragonDraw.WHITE, fade);
    // ground rings only when the beam actually hits the floor
    if (Math.abs(end.f_82480_ - DragonMoves.floor(level, end.f_82479_, end.f_82481_)) < 1.5) {
        draw.glowGround(end, 4.2f * strength, DragonDraw.PINK, 0.7f * fade);
        for (int k = 0; k < 3; k++) {
            float rt = (time * 0.11f + k / 3.0f) % 1.0f;
            draw.glowGroundRing(end, 0.8f + 4.6f * rt, 0.35f, DragonDraw.PINK, 0.7f * (1.0f - rt) * fade, time * 0.3f);
        }
    }
    // sparks arcing away from the impact
    for (int k = 0; k < 10; k++) {
        // Ten sparks loop every 11 or so ticks, each flying out 2.4·s sideways at a hashed angle
        // while its height follows rise·3.2·s − 2·s², a parabola.
        float phase = time * 0.09f + k / 10.0f;
        int cycle = Mth.m_14143_(phase);
        float s = phase - cycle;
        double angle = hash(k, cycle) * 6.2831855f;
        float rise = 0.5f + hash(k + 31, cycle);
        Vec3 arc = new Vec3(Math.cos(angle) * 2.4 * s, rise * 3.2 * s - 2.0 * s * s, Math.sin(angle) * 2.4 * s);
        draw.glowLine(end.m_82549_(arc.m_82490_(0.6)), end.m_82549_(arc), 0.08f * strength, DragonDraw.GOLD,
                (1.0f - s) * fade, 1);
    }
}

// beam width along its length, rippling with time
private static float width(float time, float s, double length) {
    // Returns 0.85 plus two travelling sine ripples, so the width stays between 0.67 and 1.03.
    float wave = Mth.m_14031_((float) (s * length * 0.9 - time * 1.4f));
    float ripple = Mth.m_14031_((float) (s * length * 2.3 + time * 2.1f));
    return 0.85f + 0.12f * wave + 0.06f * ripple;
}

/**
 * Empties every store, the mouth anchors and the flash; clock, frame and the stored origin pose
 * are kept.
 */
public static void clear() {
    LIVE.clear();
    TRACKED.clear();
	FIREBALLS.clear();
	BEAMS.clear();
	MOUTHS.clear();
	BURNS.clear();
	BULLETS.clear();
	flash = flashOld = 0;
}

// leaving a world drops the old world's effects
@SubscribeEvent
public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
    // Clearing here stops effects from one world from carrying over, since all state is static.
    clear();
}

}
