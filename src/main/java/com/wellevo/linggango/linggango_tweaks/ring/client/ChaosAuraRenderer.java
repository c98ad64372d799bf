/*
 * Draws a client-side aura around players whose UUID is in ChaosRings.CLIENT_DUAL, plus
 * short-lived sigils spawned at given positions. accept() keeps that collection in step with
 * incoming state, and sigil() queues a Sigil record. The tick handler expires sigils and spawns
 * drifting mote particles near the camera. The render handler, at the after-translucent-blocks
 * stage, draws sigil surges and, for each shown player, two tilted halos and rising strands into
 * one GLOW buffer. Shapes are built in shared static scratch arrays: positions, tangents and
 * brightness are filled first, then sides() derives edge directions, then ribbon() emits quads, so
 * these steps must not interleave.
 */
package com.wellevo.linggango.linggango_tweaks.ring.client;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.ring.ChaosRings;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ChaosAuraRenderer {

    /**
     * Render cutoff in blocks; the distance fade starts at 60% of this (38.4) and reaches zero at
     * 64.
     */
    private static final double RANGE = 64.0D;
    /**
     * Compared against squared distances, so the effective test is distance squared above 1024.
     */
    private static final double MOTE_RANGE = 32.0D;

    /**
     * Subdivisions of a full halo, disk or circle; the scratch arrays hold SEGMENTS + 1 points so
     * a closed loop repeats its first point, and STRAND_SEGMENTS must not exceed SEGMENTS because
     * strands reuse the same arrays.
     */
    private static final int SEGMENTS = 64;
    /**
     * The star joins point i to point i + STAR_STEP, so seven points with step 3 trace a
     * seven-pointed star.
     */
    private static final int STAR_POINTS = 7;
    private static final int STAR_STEP = 3;
    private static final int TICKS = 14;
    /**
     * Colours are packed 0xRRGGBB and split by shifting where drawn; each *_CORE colour is used
     * for a narrow bright line laid over a wider band of the matching base colour.
     */
    private static final int CURSE = 0xE0455A;
    private static final int CURSE_CORE = 0xFFB8C2;
    private static final int VIRTUE = 0xF0C14E;
    private static final int VIRTUE_CORE = 0xFFF4D2;
    private static final int CHAOS = 0xB15CE8;
    private static final int CHAOS_CORE = 0xEEDCFF;

    /**
     * The level is kept so sigils from a previous level are dropped on tick and skipped on render;
     * start is the level time at spawn.
     */
    private record Sigil(ClientLevel level, double x, double y, double z, long start) {}
    /**
     * 180 ticks is 9 seconds, matching the 9.0F life in surge() and the age cutoff in
     * onRenderLevel.
     */
    private static final int SIGIL_LIFE = 180;
    private static final float SIGIL_SCALE = 1.5f;
    /**
     * Mutated by sigil(), the tick expiry and logout, and read by the render pass.
     */
    private static final List<Sigil> SIGILS = new ArrayList<>();

    private static final int STRAND_SEGMENTS = 40;
    private static final int STRANDS = 3;
    private static final float STRAND_HEIGHT = 2.2f;

    /**
     * Per-point scratch data: T is the tangent, P the camera-relative position, S the unit side
     * vector and K a 0..1 brightness factor.
     */
    private static final float[] TX = new float[SEGMENTS + 1];
    private static final float[] TY = new float[SEGMENTS + 1];
    private static final float[] TZ = new float[SEGMENTS + 1];
    private static final float[] PX = new float[SEGMENTS + 1];
    private static final float[] PY = new float[SEGMENTS + 1];
    private static final float[] PZ = new float[SEGMENTS + 1];
    private static final float[] SX = new float[SEGMENTS + 1];
    private static final float[] SY = new float[SEGMENTS + 1];
    private static final float[] SZ = new float[SEGMENTS + 1];
    private static final float[] K = new float[SEGMENTS + 1];

    /**
     * Reused by halo() so no rotation or vector objects are allocated per frame.
     */
    private static final Quaternionf ROTATION = new Quaternionf();
    private static final Vector3f U = new Vector3f();
    private static final Vector3f V = new Vector3f();

    private ChaosAuraRenderer() {}

    /**
     * Without a loaded level the request is dropped rather than queued.
     */
    public static void sigil(double x, double y, double z) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) SIGILS.add(new Sigil(level, x, y, z, level.m_46467_()));
    }

    /**
     * dual true adds the player and false removes it; if that player's entity is loaded in the
     * current level its display name is refreshed so the change shows.
     */
    public static void accept(UUID player, boolean dual) {
        if (dual) ChaosRings.CLIENT_DUAL.add(player);
        else ChaosRings.CLIENT_DUAL.remove(player);

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            Player p = mc.f_91073_.m_46003_(player);
            if (p != null) p.refreshDisplayName();
        }
    }

    /**
     * Clearing both collections keeps auras and sigils from carrying over into the next session.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ChaosRings.CLIENT_DUAL.clear();
        SIGILS.clear();
    }

    /**
     * A player is shown only when the aura option is on, the self option is on if the player is
     * the local one, the UUID is in the dual collection, and both negated player checks pass.
     */
    private static boolean shown(Minecraft mc, Player player) {
        return DisplayClientConfig.CHAOS_AURA.get()
                && (player != mc.f_91074_ || DisplayClientConfig.CHAOS_AURA_SELF.get())
                && ChaosRings.CLIENT_DUAL.contains(player.m_20148_())
                && !player.m_5833_() && !player.m_20177_(mc.f_91074_);
    }

    /**
     * Players matching this get motes kept low and no halo or strand geometry.
     */
    private static boolean firstPerson(Minecraft mc, Player player) {
        return player == mc.m_91288_() && mc.f_91066_.m_92176_().m_90612_();
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at END, and does nothing while there is no aura or sigil to serve.
        if (event.phase != TickEvent.Phase.END || (ChaosRings.CLIENT_DUAL.isEmpty() && SIGILS.isEmpty())) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // With no level loaded the queued sigils can no longer be drawn, so they are discarded.
        if (level == null) {
            SIGILS.clear();
            return;
        }
        long now = level.m_46467_();
        // Removes sigils from another level, those aged 180 ticks or more, and those whose start
        // lies after the current time.
        SIGILS.removeIf(s -> s.level != level || now - s.start >= SIGIL_LIFE || now < s.start);

        // Expiry above runs first so sigils still age out while motes are suppressed by this
        // check.
        if (mc.f_91074_ == null || mc.m_91104_() || mc.f_91066_.m_231929_().m_231551_() == ParticleStatus.MINIMAL) return;

        Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
        RandomSource r = level.f_46441_;

        for (Sigil s : SIGILS) {
            long age = now - s.start;
            // Motes come only in the first 150 ticks and on even ages, so at most 76 per sigil.
            if (age > 150L || (age & 1L) != 0L) continue;
            if (cam.m_82531_(s.x, s.y, s.z) > MOTE_RANGE * MOTE_RANGE) continue;
            // Motes land on a ring 0.6 to 1.8 blocks from the sigil centre (1.5 times 0.4..1.2),
            // at a random angle over a full turn.
            float ang = r.m_188501_() * 6.2831855F;
            float rr = SIGIL_SCALE * (0.4f + r.m_188501_() * 0.8f);
            level.m_7106_(LinggangoParticles.CHAOS_MOTE.get(),
                    s.x + Mth.m_14089_(ang) * rr, s.y + 0.1D, s.z + Mth.m_14031_(ang) * rr,
                    0.0D, 0.04D + r.m_188501_() * 0.05D, 0.0D);
        }

        for (Player player : level.m_6907_()) {
            // Players with an odd f_19797_ skip this tick, halving the mote rate per player.
            if ((player.f_19797_ & 1) != 0 || !shown(mc, player)) continue;
            if (player.m_20182_().m_82557_(cam) > MOTE_RANGE * MOTE_RANGE) continue;
            // The velocity (-sin, cos) times 0.025 is tangent to the circle, so motes swirl around
            // the player while drifting upward.
            float a = r.m_188501_() * 6.2831855F;
            float rd = 0.45f + r.m_188501_() * 0.45f;
            // First-person motes stay between 0 and 0.5 above the feet; others spread from 0.1 to
            // 1.8.
            float y = firstPerson(mc, player) ? r.m_188501_() * 0.5f : 0.1f + r.m_188501_() * 1.7f;
            float cos = Mth.m_14089_(a);
            float sin = Mth.m_14031_(a);
            level.m_7106_(LinggangoParticles.CHAOS_MOTE.get(),
                    player.m_20185_() + cos * rd, player.m_20186_() + y, player.m_20189_() + sin * rd,
                    -sin * 0.025D, 0.012D + r.m_188501_() * 0.02D, cos * 0.025D);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (ChaosRings.CLIENT_DUAL.isEmpty() && SIGILS.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;

        Vec3 c = event.getCamera().m_90583_();
        float pt = event.getPartialTick();

        Matrix4f m = event.getPoseStack().m_85850_().m_252922_();
        // The GLOW buffer is fetched only once something is drawn, and ended once at the end only
        // if it was fetched.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer out = null;

        // Adding the partial tick makes sigil animation smooth between ticks.
        float now = level.m_46467_() + pt;

        for (Sigil s : SIGILS) {
            if (s.level != level) continue;
            // age in seconds
            float age = (now - s.start) / 20.0F;
            // All vertices are camera-relative offsets passed through the event's pose matrix, so
            // world positions are shifted by the camera position first.
            float dx = (float) (s.x - c.f_82479_);
            float dy = (float) (s.y - c.f_82480_);
            float dz = (float) (s.z - c.f_82481_);
            float d = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
            // Ages outside 0..9 seconds are skipped here, since tick expiry can lag a frame
            // behind.
            if (age < 0.0F || age >= 9.0F) continue;
            if (d > RANGE) continue;
            if (out == null) out = buffers.m_6299_(ChaosRenderType.GLOW);
            // Example: at d = 48 the input is (48 - 38.4) / 25.6 = 0.375, smooth gives 0.316, so
            // fade is 0.684; at 38.4 or closer fade is 1.
            float fade = 1.0F - smooth((d - (float) RANGE * 0.6f) / ((float) RANGE * 0.4f));
            surge(m, out, dx, dy + 0.04f, dz, age, fade);
        }

        for (Player player : level.m_6907_()) {
            if (!shown(mc, player)) continue;
            if (firstPerson(mc, player)) continue;
            // The bounding box is inflated by 1.5 so halos and strands reaching outside the
            // player's box are not culled early.
            if (!event.getFrustum().m_113029_(player.m_20191_().m_82400_(1.5D))) continue;

            // Blends previous and current positions by the partial tick so the aura follows the
            // player without stepping.
            float x = (float) (Mth.m_14139_(pt, player.f_19854_, player.m_20185_()) - c.f_82479_);
            float y = (float) (Mth.m_14139_(pt, player.f_19855_, player.m_20186_()) - c.f_82480_);
            float z = (float) (Mth.m_14139_(pt, player.f_19856_, player.m_20189_()) - c.f_82481_);
            float d = Mth.m_14116_(x * x + y * y + z * z);
            if (d > RANGE) continue;
            float fade = 1.0F - smooth((d - (float) RANGE * 0.6f) / ((float) RANGE * 0.4f));

            if (out == null) out = buffers.m_6299_(ChaosRenderType.GLOW);
            float t = (player.f_19797_ + pt) / 20.0F;

            strands(m, out, x, y + 0.05f, z, t, fade);

            // The two halos sit at 52% of the player's m_20206_ value with opposite tilts of 0.42
            // rad; their bright heads move at 2.6 and -2.3 rad/s, and the second starts half a
            // turn away.
            float cy = y + player.m_20206_() * 0.52f;
            halo(m, out, x, cy, z, 0.78f, 0.42f, t * 0.55f, t * 2.6f,
                    CURSE, CURSE_CORE, fade);
            halo(m, out, x, cy, z, 0.86f, -0.42f, 3.1415927F - t * 0.47f, -t * 2.3f,
                    VIRTUE, VIRTUE_CORE, fade);
        }

        if (out != null) buffers.m_109912_(ChaosRenderType.GLOW);
    }

    /**
     * Smoothstep over t clamped to 0..1: 0 gives 0, 0.5 gives 0.5, 1 gives 1, with flat ends.
     */
    private static float smooth(float t) {
        float c = Mth.m_14036_(t, 0.0F, 1.0F);
        return c * c * (3.0F - 2.0F * c);
    }

    private static void halo(Matrix4f m, VertexConsumer out, float cx, float cy, float cz,
                             float radius, float tilt, float spin, float head,
                             int glow, int core, float fade) {
        // U and V span the tilted plane, so the ring point is cos·U + sin·V and its tangent is
        // -sin·U + cos·V.
        ROTATION.identity().rotateY(spin).rotateX(tilt);
        ROTATION.transform(U.set(1, 0, 0));
        ROTATION.transform(V.set(0, 0, 1));

        float headAngle = Mth.m_14091_(head, 6.2831855F);
        for (int i = 0; i <= SEGMENTS; i++) {
            float th = 6.2831855F * i / SEGMENTS;
            float cos = Mth.m_14089_(th);
            float sin = Mth.m_14031_(th);
            PX[i] = cx + radius * (cos * U.x + sin * V.x);
            PY[i] = cy + radius * (cos * U.y + sin * V.y);
            PZ[i] = cz + radius * (cos * U.z + sin * V.z);
            TX[i] = -sin * U.x + cos * V.x;
            TY[i] = -sin * U.y + cos * V.y;
            TZ[i] = -sin * U.z + cos * V.z;
            // brightness trails off behind the moving head
            float gap = Mth.m_14091_(headAngle - th, 6.2831855F);
            K[i] = 0.18F + 0.82F * (float) Math.exp(-gap * 1.4F);
        }
        // sides() must run after P and T are filled and before any ribbon() call reads S.
        sides(SEGMENTS);
        // Three passes give a wide faint glow, a medium band, and a thin core in the core colour.
        ribbon(m, out, SEGMENTS, 0.22F, fade * 0.42F, glow);
        ribbon(m, out, SEGMENTS, 0.075F, fade * 0.75F, glow);
        ribbon(m, out, SEGMENTS, 0.022F, fade, core);
    }

    private static void strands(Matrix4f m, VertexConsumer out, float cx, float cy, float cz,
                                float t, float fade) {
        for (int s = 0; s < STRANDS; s++) {
            // The three strands start 120 degrees apart.
            float offset = s * 6.2831855F / STRANDS;
            for (int i = 0; i <= STRAND_SEGMENTS; i++) {
                float h = i * STRAND_HEIGHT / STRAND_SEGMENTS;
                // The helix tapers from radius 0.62 at the base to 0.40 at the top (h = 2.2).
                float radius = 0.62F - 0.22F * (h / STRAND_HEIGHT);
                // Each strand twists 2.4 rad per block of height and spins at 1.7 rad/s.
                float angle = offset + h * 2.4F + t * 1.7F;
                float cos = Mth.m_14089_(angle);
                float sin = Mth.m_14031_(angle);
                PX[i] = cx + radius * cos;
                PY[i] = cy + h;
                PZ[i] = cz + radius * sin;
                // tangent of the tapering helix
                TX[i] = -radius * sin * 2.4F - 0.22F / STRAND_HEIGHT * cos;
                TY[i] = 1.0F;
                TZ[i] = radius * cos * 2.4F - 0.22F / STRAND_HEIGHT * sin;
                float flicker = 0.5F + 0.5F * Mth.m_14031_(h * 5.5F - t * 6.0F + offset);
                // Brightness ramps in over the first 0.25 blocks and fades out toward the top,
                // e.g. h = 0.1 gives 0.4 × 0.994 ≈ 0.40 and h = 2.2 gives 0.
                float rise = Mth.m_14036_(h / 0.25F, 0.0F, 1.0F) * (1.0F - smooth(h / STRAND_HEIGHT));
                // Cubing the flicker sharpens the bright pulses; K stays between 0.25 and 1 times
                // rise.
                K[i] = rise * (0.25F + 0.75F * flicker * flicker * flicker);
            }
            sides(STRAND_SEGMENTS);
            ribbon(m, out, STRAND_SEGMENTS, 0.09F, fade * 0.35F, CHAOS);
            ribbon(m, out, STRAND_SEGMENTS, 0.016F, fade * 0.9F, CHAOS_CORE);
        }
    }

    // side vectors perpendicular to both the tangent and the view direction
    private static void sides(int segments) {
        // Because P is camera-relative it doubles as the view direction, so T × P lies across the
        // screen; when the two are nearly parallel the length nears zero and straight up is used
        // to avoid dividing by it.
        for (int i = 0; i <= segments; i++) {
            float sx = TY[i] * PZ[i] - TZ[i] * PY[i];
            float sy = TZ[i] * PX[i] - TX[i] * PZ[i];
            float sz = TX[i] * PY[i] - TY[i] * PX[i];
            float len = Mth.m_14116_(sx * sx + sy * sy + sz * sz);
            if (len < 1.0e-5F) {
                SX[i] = 0;
                SY[i] = 1.0F;
                SZ[i] = 0;
            } else {
                SX[i] = sx / len;
                SY[i] = sy / len;
                SZ[i] = sz / len;
            }
        }
    }

    private static void ribbon(Matrix4f m, VertexConsumer out, int segments, float width,
                               float alpha, int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        for (int i = 0; i < segments; i++) {
            int j = i + 1;
            int ai = alpha(alpha * K[i]);
            int aj = alpha(alpha * K[j]);
            // Skips a segment whose end alphas both round below 2 out of 255, as it would be
            // invisible.
            if (ai < 2 && aj < 2) continue;

            // Each segment is two quads, one from the back edge at alpha 0 to the centre line at
            // full alpha and one from the centre line out to the front edge, giving a soft falloff
            // across the width.
            vertex(out, m, PX[i] - SX[i] * width, PY[i] - SY[i] * width, PZ[i] - SZ[i] * width, r, g, b, 0);
            vertex(out, m, PX[i], PY[i], PZ[i], r, g, b, ai);
            vertex(out, m, PX[j], PY[j], PZ[j], r, g, b, aj);
            vertex(out, m, PX[j] - SX[j] * width, PY[j] - SY[j] * width, PZ[j] - SZ[j] * width, r, g, b, 0);

            vertex(out, m, PX[i], PY[i], PZ[i], r, g, b, ai);
            vertex(out, m, PX[i] + SX[i] * width, PY[i] + SY[i] * width, PZ[i] + SZ[i] * width, r, g, b, 0);
            vertex(out, m, PX[j] + SX[j] * width, PY[j] + SY[j] * width, PZ[j] + SZ[j] * width, r, g, b, 0);
            vertex(out, m, PX[j], PY[j], PZ[j], r, g, b, aj);
        }
    }

    private static void surge(Matrix4f m, VertexConsumer out, float cx, float cy, float cz,
                              float age, float fade) {
        // open eases in over the first 1.3 s, and close rises by smoothstep over the last 1.6 s
        // (7.4 to 9 s).
        float life = 9.0F;

        float open = 1.0F - cube(1.0F - Mth.m_14036_(age / 1.3F, 0.0F, 1.0F));
        float close = smooth((age - (life - 1.6F)) / 1.6F);

        // back() overshoots before settling: back(0) = 0, back(0.7) ≈ 1.08, back(1) = 1, so the
        // sigil pops slightly past full size.
        float grow = back(Mth.m_14036_(age / 0.9F, 0.0F, 1.0F));
        // Scale grows from 0.55 to 1.0 of SIGIL_SCALE, then widens by up to 0.35 more while it
        // fades out.
        float s = SIGIL_SCALE * (0.55F + 0.45F * grow + 0.35F * close * close);
        float a = fade * (1.0F - close) * (0.85F + 0.15F * Mth.m_14031_(age * 2.2F));
        // Rotation starts at -2.6 rad and unwinds as open reaches 1, then drifts at 0.4 rad/s.
        float turn = age * 0.4F - 2.6F * (1.0F - open) * (1.0F - open);

        // eye gives a bright, larger centre flash that dies out over the first 0.7 s.
        float eye = 1.0F - Mth.m_14036_(age / 0.7F, 0.0F, 1.0F);
        disk(m, out, cx, cy, cz, s * (1.45F + 0.6F * eye),
                alpha(fade * (0.24F * (1.0F - close) + 0.55F * eye * eye)), CHAOS);

        // A shockwave ring expands from radius 0.6 to 3.9 over 0.85 s while its alpha falls
        // quadratically.
        float ring = Mth.m_14036_(age / 0.85F, 0.0F, 1.0F);
        if (ring < 1.0F) {
            float rr = SIGIL_SCALE * (0.4F + 2.2F * (1.0F - cube(1.0F - ring)));
            float rf = fade * (1.0F - ring) * (1.0F - ring);
            circle(m, out, cx, cy, cz, rr, 0.28F, 0, 1.0F, 0.5F * rf, CHAOS);
            circle(m, out, cx, cy, cz, rr, 0.04F, 0, 1.0F, rf, CHAOS_CORE);
        }

        // Two counter-rotating arcs whose sweep follows open; the negative sweep draws the inner
        // arc in the opposite direction.
        circle(m, out, cx, cy, cz, 1.18F * s, 0.10F * s, turn, open, 0.34F * a, CHAOS);
        circle(m, out, cx, cy, cz, 1.18F * s, 0.020F * s, turn, open, a, CHAOS_CORE);
        circle(m, out, cx, cy, cz, 0.96F * s, 0.08F * s, 3.1415927F - turn, -open, 0.30F * a, CHAOS);
        circle(m, out, cx, cy, cz, 0.96F * s, 0.016F * s, 3.1415927F - turn, -open, 0.85F * a, CHAOS_CORE);

        for (int i = 0; i < STAR_POINTS; i++) {
            // Each star line lights 0.05 later than the previous one and grows from point i toward
            // point i + 3 by blending with lit.
            float lit = smooth((open - 0.25F - i * 0.05F) / 0.4F) * (1.0F - close);
            if (lit <= 0.0F) continue;
            float a0 = turn + i * 6.2831855F / STAR_POINTS;
            float a1 = turn + (i + STAR_STEP) * 6.2831855F / STAR_POINTS;
            float x0 = cx + 0.96F * s * Mth.m_14089_(a0);
            float z0 = cz + 0.96F * s * Mth.m_14031_(a0);
            float x1 = cx + 0.96F * s * Mth.m_14089_(a1);
            float z1 = cz + 0.96F * s * Mth.m_14031_(a1);
            float ex = Mth.m_14179_(lit, x0, x1);
            float ez = Mth.m_14179_(lit, z0, z1);
            line(m, out, x0, cy, z0, ex, ez, 0.08F * s, 0.32F * a, i % 2 == 0 ? CURSE : VIRTUE);
            line(m, out, x0, cy, z0, ex, ez, 0.016F * s, 0.9F * a, CHAOS_CORE);
        }

        for (int i = 0; i < TICKS; i++) {
            // Tick marks extend outward one after another, 0.025 of open apart, from radius s to
            // 1.14 s, turning opposite to the arcs.
            float p = smooth((open - 0.55F - i * 0.025F) / 0.15F);
            float a0 = -turn * 1.5F + i * 6.2831855F / TICKS;
            float cos = Mth.m_14089_(a0);
            float sin = Mth.m_14031_(a0);
            float r0 = 1.0F * s;
            float r1 = (1.0F + 0.14F * p) * s;
            line(m, out, cx + r0 * cos, cy, cz + r0 * sin, cx + r1 * cos, cz + r1 * sin,
                    0.010F * s, 0.6F * a * p, CHAOS_CORE);
        }
    }

    private static float cube(float t) {
        return t * t * t;
    }

    private static float back(float t) {
        float u = t - 1.0F;
        return 1.0F + 2.7F * u * u * u + 1.7F * u * u;
    }

    /**
     * Built as quads with the centre repeated twice, so each slice fades from holeAlpha at the
     * centre to 0 at the rim.
     */
    private static void disk(Matrix4f m, VertexConsumer out, float cx, float cy, float cz,
                             float radius, int holeAlpha, int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = 6.2831855F * i / SEGMENTS;
            float a1 = 6.2831855F * (i + 1) / SEGMENTS;
            vertex(out, m, cx, cy, cz, r, g, b, holeAlpha);
            vertex(out, m, cx, cy, cz, r, g, b, holeAlpha);
            vertex(out, m, cx + radius * Mth.m_14089_(a1), cy, cz + radius * Mth.m_14031_(a1), r, g, b, 0);
            vertex(out, m, cx + radius * Mth.m_14089_(a0), cy, cz + radius * Mth.m_14031_(a0), r, g, b, 0);
        }
    }

    private static void circle(Matrix4f m, VertexConsumer out, float cx, float cy, float cz,
                               float radius, float width, float start, float sweep, float alpha,
                               int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        int a = alpha(alpha);
        // The segment count follows the swept fraction, e.g. sweep 0.5 gives about 32; a zero
        // count or near-zero alpha draws nothing.
        int n = Mth.m_14167_(SEGMENTS * Math.abs(sweep));
        if (a < 2 || n == 0) return;
        // A negative sweep makes the step negative, so the arc runs the other way from start.
        float step = sweep * 6.2831855F / n;
        for (int i = 0; i < n; i++) {
            float a0 = start + i * step;
            float a1 = start + (i + 1) * step;
            float c0 = Mth.m_14089_(a0);
            float s0 = Mth.m_14031_(a0);
            float c1 = Mth.m_14089_(a1);
            float s1 = Mth.m_14031_(a1);

            vertex(out, m, cx + (radius - width) * c0, cy, cz + (radius - width) * s0, r, g, b, 0);
            vertex(out, m, cx + radius * c0, cy, cz + radius * s0, r, g, b, a);
            vertex(out, m, cx + radius * c1, cy, cz + radius * s1, r, g, b, a);
            vertex(out, m, cx + (radius - width) * c1, cy, cz + (radius - width) * s1, r, g, b, 0);

            vertex(out, m, cx + radius * c0, cy, cz + radius * s0, r, g, b, a);
            vertex(out, m, cx + (radius + width) * c0, cy, cz + (radius + width) * s0, r, g, b, 0);
            vertex(out, m, cx + (radius + width) * c1, cy, cz + (radius + width) * s1, r, g, b, 0);
            vertex(out, m, cx + radius * c1, cy, cz + radius * s1, r, g, b, a);
        }
    }

    private static void line(Matrix4f m, VertexConsumer out, float ax, float y, float az,
                             float bx, float bz, float width, float alpha, int rgb) {
        // The offset is the segment direction turned 90 degrees in the horizontal plane, scaled to
        // width; lines of near-zero length are skipped.
        int a = alpha(alpha);
        if (a < 2) return;
        float dx = bx - ax;
        float dz = bz - az;
        float len = Mth.m_14116_(dx * dx + dz * dz);
        if (len < 1.0e-5F) return;
        float nx = -dz / len * width;
        float nz = dx / len * width;
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        vertex(out, m, ax - nx, y, az - nz, r, g, b, 0);
        vertex(out, m, ax, y, az, r, g, b, a);
        vertex(out, m, bx, y, bz, r, g, b, a);
        vertex(out, m, bx - nx, y, bz - nz, r, g, b, 0);

        vertex(out, m, ax, y, az, r, g, b, a);
        vertex(out, m, ax + nx, y, az + nz, r, g, b, 0);
        vertex(out, m, bx + nx, y, bz + nz, r, g, b, 0);
        vertex(out, m, bx, y, bz, r, g, b, a);
    }

    /**
     * Clamps to 0..1 and scales to 0..255, e.g. 0.5 rounds to 128.
     */
    private static int alpha(float a) {
        return Math.round(Mth.m_14036_(a, 0.0F, 1.0F) * 255.0F);
    }

    private static void vertex(VertexConsumer out, Matrix4f m,
                               float x, float y, float z, int r, int g, int b, int a) {
        // Emits one vertex carrying only a transformed position and an RGBA colour.
        out.m_252986_(m, x, y, z).m_6122_(r, g, b, a).m_5752_();
    }
}
