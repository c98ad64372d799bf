package com.wellevo.linggango.linggango_tweaks.arts.client;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Client-side visual effects for combat arts: trails behind tracked held items, one-shot
 * primitive effects (rings, bursts, streaks, sigils, pillars, spirals, plates), and flying items.
 *
 * <p>Effects are tinted by the {@code DamageKind} they are given; without one they use a plain
 * steel colour.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArtFx {

    /** Ticks a trail sample stays visible. */
    private static final float TRAIL_LIFE = 7;
    /** Tip speed (blocks/tick relative to the body) below which a trail shows nothing. */
    private static final float MIN_SPEED = 0.18f;
    /** Speed at which the trail reaches full brightness. */
    private static final float FULL_SPEED = 0.55f;
    /** Colour used when no damage kind is given: #dce6f5. */
    private static final int STEEL = 0xdce6f5;

    /** An entity whose held item is traced until a game time, in a colour. */
    record Tracked(long until, int color) {}

    /** One sampled pose of a held item: hilt and tip in world space, with the body's anchor and yaw. */
    record Sample(float time, Vec3 base, Vec3 tip, Vec3 anchor, float yaw) {}

    /** Per-item streaks each carry their own recent history. */
    static final class Trail {
        final ArrayDeque<Sample> samples = new ArrayDeque<>();
        int color;
        float width = 1f;
    }

    /** A one-shot primitive effect drawn until it retires. */
    abstract static class Fx {
        final float born, life; // life in ticks, age may exceed 1 fractionally at the edges
        final int color;
        Fx(float born, float life, int color) { this.born = born; this.life = life; this.color = color; }
        /** Age as a 0..1 fraction (> 1 once finished). */
        float age(float now) { return (now - born) / life; }
        abstract void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now);
    }

    /** An item drawn flying in a straight line for a fixed number of ticks. */
    static final class Flyer {
        final int id;
        final ItemStack stack;
        final Vec3 from, velocity;
        final float born;
        final int ticks, style, color;
        Flyer(int id, ItemStack stack, Vec3 from, Vec3 velocity, float born, int ticks, int style, int color) {
            this.id = id; this.stack = stack; this.from = from; this.velocity = velocity;
            this.born = born; this.ticks = ticks; this.style = style; this.color = color;
        }
        /** Where its centre is at the given time, held at the end once its ticks run out. */
        Vec3 at(float now) {
            float k = Mth.clamp(now - born, 0, ticks);
            return from.add(velocity.scale(k));
        }
    }

    private static final Map<Integer, Tracked> TRACKED = new HashMap<>();
    private static final Map<Integer, Trail> TRAILS = new HashMap<>();
    private static final List<Fx> EFFECTS = new ArrayList<>();
    private static final List<Flyer> FLYERS = new ArrayList<>();
    /** Flyer ids run downward from here so they can never collide with an entity id. */
    private static int nextFlyer = -1;

    /** Inverse of the current view matrix, to take view-space points back to world-aligned offsets. */
    private static final Matrix4f VIEW_INVERSE = new Matrix4f();
    /** Camera position of the current frame, so view-space points can be put back in the world. */
    private static Vec3 cameraPos = Vec3.ZERO;
    /** Game time (ticks) of the frame being recorded, so trail and effect ages share one clock. */
    private static float frameTime;

    private static @Nullable ClientLevel lastLevel;

    private ArtFx() {}

    // ---- The tinge -------------------------------------------------------

    public static int color(@Nullable DamageKind kind) {
        return kind == null ? STEEL : kind.color;
    }

    /** Ask that this entity's held item be traced for the given ticks, tinged by kind. */
    public static void track(Entity entity, int ticks, @Nullable DamageKind kind) {
        if (entity.level() == null) return;
        long until = entity.level().getGameTime() + ticks;
        Tracked old = TRACKED.get(entity.getId());
        // The longer of the old and new end time wins, while the colour is always replaced by the
        // newest kind.
        if (old != null && old.until > until) until = old.until; // an nth hit doesn't shorten a running tinge
        TRACKED.put(entity.getId(), new Tracked(until, color(kind)));
    }

    // ---- Sampling, from the item render ------------------------------------

    /**
     * Sample a held item's hilt and tip at its actual transform. Called with the same pose and
     * display context the item is drawn with.
     */
    public static void sample(LivingEntity entity, ItemStack stack, ItemDisplayContext context, HumanoidArm arm, PoseStack pose) {
        if (!(entity instanceof Player player) || stack.isEmpty()) return;
        Tracked tracked = TRACKED.get(entity.getId());
        // Only tracked players are sampled, and only for the main arm, so each entity gets at most
        // one trail.
        if (tracked == null || arm != player.getMainArm()) return; // main hand only
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        boolean left = arm == HumanoidArm.LEFT;

        // Apply the display transform on a scratch pose (the item model itself draws separately,
        // unchanged). Base and tip lie on the model's diagonal, from near the hilt to the corner.
        PoseStack local = new PoseStack();
        // Both matrices are copied so the display transform never changes the caller's pose, which
        // is still used to draw the real item.
        local.last().pose().set(pose.last().pose());
        local.last().normal().set(pose.last().normal());
        BakedModel model = mc.getItemRenderer().getModel(stack, mc.level, entity, 0);
        model.applyTransform(context, local, left);
        // This shifts the model's unit cube so that coordinates 0..1 below run corner to corner
        // across it.
        local.translate(-0.5f, -0.5f, -0.5f);
        Matrix4f m = local.last().pose();
        // Near-hilt and far corner of the item's diagonal at depth 0.5, the middle of the model.
        // For a sword-like item this runs along the blade.
        Vec3 base = world(m, 0.42f, 0.42f, 0.5f);
        Vec3 tip = world(m, 1.0f, 1.0f, 0.5f);

        float partial = mc.getFrameTime();
        record(entity.getId(), tracked.color,
                base, tip,
                entity.getPosition(partial),
                Mth.rotLerp(partial, entity.yBodyRotO, entity.yBodyRot) * Mth.DEG_TO_RAD,
                1f);
    }

    private static void record(int id, int color, Vec3 base, Vec3 tip, Vec3 anchor, float yaw, float width) {
        // The colour and width are refreshed on every call, even when the sample itself is then
        // dropped.
        Trail trail = TRAILS.computeIfAbsent(id, k -> new Trail());
        trail.color = color;
        trail.width = width;
        Sample last = trail.samples.peekLast();
        // frameTime is set once per frame at the sky stage, so a second sample in the same frame
        // finds a time equal to its last one and is dropped.
        if (last != null && last.time >= frameTime) return; // one sample per frame
        // A gap this wide means the item was put away and drawn again: don't bridge it.
        if (last != null && last.tip.distanceToSqr(tip) > 36) trail.samples.clear();
        trail.samples.addLast(new Sample(frameTime, base, tip, anchor, yaw));
        while (trail.samples.size() > 160) trail.samples.pollFirst();
    }

    /** Pose-space point to world space: into view space, through the view inverse, then offset by the camera. */
    private static Vec3 world(Matrix4f m, float x, float y, float z) {
        // The point goes through the pose into view space, is rotated back to world axes by
        // VIEW_INVERSE, and is then offset by this frame's camera position.
        Vector4f v = m.transform(new Vector4f(x, y, z, 1));
        Vector4f w = VIEW_INVERSE.transform(new Vector4f(v.x(), v.y(), v.z(), 1));
        return cameraPos.add(w.x(), w.y(), w.z());
    }

    // ---- Effects, from the server handoff ---------------------------------

    /** A flat ring on the ground, expanding from {@code from} to {@code to} blocks. */
    public static void ring(Vec3 center, float from, float to, float ticks, @Nullable DamageKind kind) {
        EFFECTS.add(new Ring(now(), ticks, color(kind), center, from, to));
    }

    /** A short, bright burst of shards from one point; {@code seed} fixes their scatter. */
    public static void burst(Vec3 center, float size, float ticks, @Nullable DamageKind kind, long seed) {
        EFFECTS.add(new Burst(now(), ticks, color(kind), center, size, seed));
    }

    /** A one-shot streak between two points. */
    public static void streak(Vec3 from, Vec3 to, float width, float ticks, boolean split, @Nullable DamageKind kind) {
        EFFECTS.add(new Streak(now(), ticks, color(kind), from, to, width, split));
    }

    /** Lay a flat rune circle on the ground. */
    public static void sigil(Vec3 center, float radius, int points, float ticks, @Nullable DamageKind kind) {
        EFFECTS.add(new Sigil(now(), ticks, color(kind), center, radius, points));
    }

    /** A pillar of light rising from a point. */
    public static void pillar(Vec3 base, float radius, float height, float ticks, @Nullable DamageKind kind) {
        EFFECTS.add(new Pillar(now(), ticks, color(kind), base, radius, height));
    }

    /** Bands of force climbing a point, reaching altitude as they age. */
    public static void spiral(Vec3 base, float radius, float height, float ticks, @Nullable DamageKind kind) {
        EFFECTS.add(new Spiral(now(), ticks, color(kind), base, radius, height));
    }

    /** A curved, upright plate of force facing along {@code yaw}. */
    public static void plate(Vec3 center, float yaw, float width, float height, float ticks, @Nullable DamageKind kind) {
        EFFECTS.add(new Plate(now(), ticks, color(kind), center, yaw, width, height));
    }

    /** A ring standing in the plane with the given normal. */
    public static void vring(Vec3 center, Vec3 normal, float from, float to, float ticks, @Nullable DamageKind kind) {
        EFFECTS.add(new VRing(now(), ticks, color(kind), center, normal, from, to));
    }

    // ---- Item flight, from the server handoff -------------------------------

    /**
     * Fly a copy of an item from {@code from} along {@code velocity} (blocks per tick) for
     * {@code ticks} ticks, leaving a trail behind it.
     *
     * @param style {@code 0} spins about the flight line (a throw), anything else flies at a
     *              fixed angle without spinning
     */
    public static void fly(ItemStack stack, Vec3 from, Vec3 velocity, int ticks, int style, @Nullable DamageKind kind) {
        if (stack.isEmpty()) return;
        // The stack is copied so later changes to the caller's stack do not change the flyer. Ids
        // count down from -1: -1, -2, ...
        FLYERS.add(new Flyer(nextFlyer--, stack.copy(), from, velocity, now(), ticks, style, color(kind)));
    }

    /** The current frame clock, continuous across frames so effect ages advance smoothly. */
    private static float now() {
        Minecraft mc = Minecraft.getInstance();
        // Without a level the clock is 0. Effects added then are cleared on the next tick anyway.
        return mc.level == null ? 0 : mc.level.getGameTime() + mc.getFrameTime();
    }

    // ---- Aging -------------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.getInstance();
        // A new or missing level drops every tracked entity, trail, effect and flyer. Entity ids
        // and game times from the old level would otherwise match the wrong things. The first tick
        // after a switch does only this and ages nothing.
        if (mc.level == null || mc.level != lastLevel) {
            TRACKED.clear(); TRAILS.clear(); EFFECTS.clear(); FLYERS.clear();
            lastLevel = mc.level;
            return;
        }
        long now = mc.level.getGameTime();
        TRACKED.values().removeIf(t -> t.until < now);
        // This keeps samples one tick past TRAIL_LIFE. A sample of age 7 already draws at alpha 0,
        // so the oldest band can fade out fully before its end sample is removed.
        float cut = now - TRAIL_LIFE - 1;
        Iterator<Map.Entry<Integer, Trail>> it = TRAILS.entrySet().iterator();
        while (it.hasNext()) {
            Trail trail = it.next().getValue();
            while (!trail.samples.isEmpty() && trail.samples.peekFirst().time < cut) trail.samples.pollFirst();
            if (trail.samples.isEmpty()) it.remove();
        }
        // Effects retire once their age passes 1. The tick clock is whole, so an effect can still
        // draw for a partial tick past its life.
        EFFECTS.removeIf(fx -> fx.age(now) > 1);
        // One extra tick lets the flyer's last frames draw before it goes. drawFlyer itself stops
        // drawing it after its ticks run out.
        FLYERS.removeIf(f -> now - f.born > f.ticks + 1);
    }

    // ---- Drawing ------------------------------------------------------------

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        // At the first world stage, capture the camera, frame clock and view inverse that the
        // item samples taken during this frame are converted with.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            Camera camera = event.getCamera();
            cameraPos = camera.getPosition();
            frameTime = mc.level.getGameTime() + event.getPartialTick();
            // This is inverted at AFTER_SKY, while the stage pose still holds only the camera's
            // view rotation. Item samples taken later in the frame rely on it to turn view space
            // back into world-aligned offsets.
            event.getPoseStack().last().pose().invert(VIEW_INVERSE);
            return;
        }

        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        if (TRAILS.isEmpty() && EFFECTS.isEmpty() && FLYERS.isEmpty()) return;

        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        Vector3f lookF = camera.getLookVector();
        Vec3 look = new Vec3(lookF.x(), lookF.y(), lookF.z());
        float now = mc.level.getGameTime() + event.getPartialTick();
        PoseStack pose = event.getPoseStack();

        // The flight, on the regular item renderer. This pass ends (flushing every buffer)
        // before the batch below begins.
        if (!FLYERS.isEmpty()) {
            MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
            for (Flyer f : FLYERS) drawFlyer(mc, f, pose, buffers, cam, now);
            // The item batch must be flushed here, before the shared Tesselator builder is begun
            // below.
            buffers.endBatch();
        }

        // The vertices below are written relative to the camera but not rotated. Pushing the stage
        // pose onto the model-view stack applies the camera rotation to them. The stack is popped
        // and reapplied at the end, so later rendering is unaffected.
        PoseStack view = RenderSystem.getModelViewStack();
        view.pushPose();
        view.mulPoseMatrix(pose.last().pose());
        RenderSystem.applyModelViewMatrix();

        RenderSystem.enableDepthTest();
        // Depth is tested but not written, so overlapping translucent strips do not hide one
        // another, while solid world geometry still hides them.
        RenderSystem.depthMask(false);
        // Culling is off because the quads are wound in whichever order their points come out.
        // Each one must show from both sides.
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Tesselator tesselator = Tesselator.getInstance();
        BufferBuilder b = tesselator.getBuilder();
        b.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);

        for (Trail trail : TRAILS.values()) drawTrail(b, trail, cam, now);
        for (Fx fx : EFFECTS) {
            // An effect stamped with a clock slightly ahead of this frame's time has a negative
            // age and waits until that time is reached.
            if (fx.age(now) < 0) continue;
            fx.draw(b, cam, look, now);
        }

        tesselator.end();
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();

        view.popPose();
        RenderSystem.applyModelViewMatrix();
    }

    /** Draw one flying item, and record a trail sample across its flight line. */
    private static void drawFlyer(Minecraft mc, Flyer f, PoseStack pose, MultiBufferSource buffers, Vec3 cam, float now) {
        float k = now - f.born;
        // Outside its flight window the flyer is not drawn and records no trail sample.
        if (k < 0 || k > f.ticks) return;
        Vec3 at = f.at(now);
        // A near-zero velocity has no direction, so +Z is used instead of normalising a zero
        // vector.
        Vec3 dir = f.velocity.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : f.velocity.normalize();
        // Face the velocity: yaw so local +Z points along it, then tilt by its pitch.
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        float pitch = (float) Math.toDegrees(Math.asin(Mth.clamp(-dir.y, -1, 1)));
        float spin = k * 52;

        pose.pushPose();
        pose.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        if (f.style == 0) {
            pose.mulPose(Axis.XP.rotationDegrees(90));
            pose.mulPose(Axis.ZP.rotationDegrees(spin));
            pose.scale(1.1f, 1.1f, 1.1f);
        } else {
            // Held at a fixed angle to the flight line, without spinning.
            pose.mulPose(Axis.YP.rotationDegrees(90));
            pose.mulPose(Axis.ZP.rotationDegrees(-135));
            pose.scale(0.9f, 0.9f, 0.9f);
        }
        mc.getItemRenderer().renderStatic(f.stack, ItemDisplayContext.FIXED, 15728880,
                OverlayTexture.NO_OVERLAY, pose, buffers, mc.level, 0);
        pose.popPose();

        // The trail: a short horizontal segment across the flight line, recorded like a swing sample.
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        // When the flight is straight up or down, the cross product with up vanishes, so the side
        // falls back to +X.
        if (side.lengthSqr() < 1.0e-4) side = new Vec3(1, 0, 0);
        side = side.normalize().scale(f.style == 0 ? 0.32 : 0.12);
        // Flyer samples use the render clock directly, so each flyer gets one sample per frame.
        frameTime = now;
        // The anchor is fixed at the launch point and the yaw is 0, so the trail speed is the
        // flyer's raw motion. For example, 1 block/tick is well above FULL_SPEED.
        record(f.id, f.color, at.subtract(side), at.add(side), f.from, 0, 1f);
    }

    // ---- Trail geometry ------------------------------------------------------

    /** Draw the band between every pair of adjacent on-screen samples. */
    private static void drawTrail(BufferBuilder b, Trail trail, Vec3 cam, float now) {
        Sample prev = null;
        float prevSpeed = 0;
        for (Sample s : trail.samples) {
            if (prev != null) {
                // Tip speed relative to the body (its anchor and yaw taken out), so walking or
                // turning alone doesn't light the trail; short frame gaps are clamped so the speed can't spike.
                float dt = Math.max(0.5f, s.time - prev.time);
                // The tip is measured from the body anchor and rotated by the body yaw, so only
                // the swing relative to the body counts.
                Vec3 relNow = s.tip.subtract(s.anchor).yRot(s.yaw);
                Vec3 relPrev = prev.tip.subtract(prev.anchor).yRot(prev.yaw);
                float speed = (float) relNow.subtract(relPrev).length() / dt;
                // The first band reuses the previous speed, which is 0 for the first pair. The
                // opening band is therefore dark at its older end.
                float a0 = alpha(now - prev.time, prevSpeed);
                float a1 = alpha(now - s.time, speed);
                if (a0 > 0.01f || a1 > 0.01f) band(b, trail.color, prev, s, a0, a1, cam);
                prevSpeed = speed;
            }
            prev = s;
        }
    }

    /** Trail brightness from its age and the speed that swung it. */
    private static float alpha(float age, float speed) {
        // Example: age 3.5 of 7 gives fade 0.5. Speed 0.365 lies halfway between 0.18 and 0.55, so
        // fast is 0.5. Alpha is 0.5*0.5*0.5 = 0.125.
        float fade = 1 - Mth.clamp(age / TRAIL_LIFE, 0, 1);
        float fast = Mth.clamp((speed - MIN_SPEED) / (FULL_SPEED - MIN_SPEED), 0, 1);
        return fade * fade * fast;
    }

    /**
     * One inter-sample band: a tinted inner strip from the base out to 72% of the length, then a
     * whitened outer strip out to the tip, blending from the tint at its inner edge.
     */
    private static void band(BufferBuilder b, int color, Sample p, Sample s, float a0, float a1, Vec3 cam) {
        // The colour is 0xRRGGBB, and each byte is scaled to 0..1.
        float r = (color >> 16 & 0xff) / 255f, g = (color >> 8 & 0xff) / 255f, bl = (color & 0xff) / 255f;
        // Split point at 72% of the way from base to tip.
        Vec3 pMid = p.base.lerp(p.tip, 0.72);
        Vec3 sMid = s.base.lerp(s.tip, 0.72);

        float w = 0.55f; // tinge cloth, translucent
        // The inner strip is clear at the base and reaches 55% of the sample alpha at the 72%
        // split.
        quad(b, cam, p.base, s.base, sMid, pMid, r, g, bl, 0, 0, a1 * w, a0 * w);

        float wr = Mth.lerp(0.65f, r, 1f), wg = Mth.lerp(0.65f, g, 1f), wb = Mth.lerp(0.65f, bl, 1f);
        float e = 0.95f; // the bright outer edge
        // The outer strip starts in the plain tint at the split and whitens toward the tip, where
        // it reaches 95% of the alpha.
        quad(b, cam, pMid, sMid, s.tip, p.tip, wr, wg, wb, a1 * w, a0 * w, a1 * e, a0 * e, r, g, bl);
    }

    /** One quad in a single colour, with per-vertex alpha. */
    private static void quad(BufferBuilder b, Vec3 cam, Vec3 v0, Vec3 v1, Vec3 v2, Vec3 v3,
                             float r, float g, float bl, float a0, float a1, float a2, float a3) {
        vertex(b, cam, v0, r, g, bl, a0);
        vertex(b, cam, v1, r, g, bl, a1);
        vertex(b, cam, v2, r, g, bl, a2);
        vertex(b, cam, v3, r, g, bl, a3);
    }

    /** As above, but the first edge (v0, v1) takes the second colour (er, eg, eb). */
    private static void quad(BufferBuilder b, Vec3 cam, Vec3 v0, Vec3 v1, Vec3 v2, Vec3 v3,
                             float r, float g, float bl, float a0, float a1, float a2, float a3,
                             float er, float eg, float eb) {
        vertex(b, cam, v0, er, eg, eb, a0);
        vertex(b, cam, v1, er, eg, eb, a1);
        vertex(b, cam, v2, r, g, bl, a2);
        vertex(b, cam, v3, r, g, bl, a3);
    }

    /** One camera-relative vertex of the pass's fixed format. */
    private static void vertex(BufferBuilder b, Vec3 cam, Vec3 v, float r, float g, float bl, float a) {
        b.vertex((float) (v.x - cam.x), (float) (v.y - cam.y), (float) (v.z - cam.z))
                .color(r, g, bl, a).endVertex();
    }

    // ---- The primitives ------------------------------------------------------

    /**
     * A unit vector across {@code along} that faces the camera from {@code at}, for drawing a
     * strip along {@code along}. Falls back to straight up when {@code along} points at the camera.
     */
    private static Vec3 facing(Vec3 along, Vec3 at, Vec3 cam) {
        Vec3 toCam = cam.subtract(at);
        Vec3 side = along.cross(toCam);
        // When along is parallel to the camera direction, the cross product is nearly zero, so up
        // is used.
        return side.lengthSqr() < 1e-6 ? new Vec3(0, 1, 0) : side.normalize();
    }

    /** An expanding ring on the ground: a bright outer band and a fading inner band. */
    static final class Ring extends Fx {
        final Vec3 center;
        final float from, to;
        Ring(float born, float life, int color, Vec3 center, float from, float to) {
            super(born, life, color);
            this.center = center; this.from = from; this.to = to;
        }

        @Override
        void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now) {
            float k = age(now);
            // This is ease-out: k = 0.5 gives 0.75, so most of the growth happens early.
            float ease = 1 - (1 - k) * (1 - k);
            float radius = Mth.lerp(ease, from, to);
            // The band is at least 0.15 blocks wide. For example, a ring from 0 to 5 starts with a
            // band of 0.6 and ends at 0.3.
            float band = Math.max(0.15f, Math.abs(to - from) * 0.12f * (1 - k * 0.5f));
            float a = (1 - k) * 0.85f;
            float r = (color >> 16 & 0xff) / 255f, g = (color >> 8 & 0xff) / 255f, bl = (color & 0xff) / 255f;
            // There are at least 24 segments, and about 14 per block of radius, so large rings
            // stay round.
            int n = Math.max(24, (int) (radius * 14));
            // The ring is lifted slightly above the centre height so it does not fight the ground
            // surface for depth.
            double y = center.y + 0.06;
            for (int i = 0; i < n; i++) {
                double t0 = Math.PI * 2 * i / n, t1 = Math.PI * 2 * (i + 1) / n;
                Vec3 o0 = new Vec3(center.x + Math.cos(t0) * (radius + band), y, center.z + Math.sin(t0) * (radius + band));
                Vec3 o1 = new Vec3(center.x + Math.cos(t1) * (radius + band), y, center.z + Math.sin(t1) * (radius + band));
                Vec3 m0 = new Vec3(center.x + Math.cos(t0) * radius, y, center.z + Math.sin(t0) * radius);
                Vec3 m1 = new Vec3(center.x + Math.cos(t1) * radius, y, center.z + Math.sin(t1) * radius);
                // The inner edge is clamped at 0 so a small ring does not turn inside out.
                double inner = Math.max(0, radius - band * 2.2);
                Vec3 i0 = new Vec3(center.x + Math.cos(t0) * inner, y, center.z + Math.sin(t0) * inner);
                Vec3 i1 = new Vec3(center.x + Math.cos(t1) * inner, y, center.z + Math.sin(t1) * inner);
                // Bright leading edge out front, tinge falling to clear behind it.
                quad(b, cam, m0, m1, o1, o0, Mth.lerp(0.6f, r, 1f), Mth.lerp(0.6f, g, 1f), Mth.lerp(0.6f, bl, 1f), a, a, 0, 0);
                quad(b, cam, i0, i1, m1, m0, r, g, bl, 0, 0, a * 0.8f, a * 0.8f);
            }
        }
    }

    /** Shards thrown from a point, each a short quad stretched along its own heading. */
    static final class Burst extends Fx {
        final Vec3 center;
        final float size;
        final Vec3[] rays;
        Burst(float born, float life, int color, Vec3 center, float size, long seed) {
            super(born, life, color);
            this.center = center; this.size = size;
            Random random = new Random(seed);
            rays = new Vec3[7];
            for (int i = 0; i < rays.length; i++) {
                // Y is scaled down and biased upward, so the shards lean upward. Lengths fall
                // between 0.55 and 1.0.
                rays[i] = new Vec3(random.nextGaussian(), random.nextGaussian() * 0.8 + 0.25, random.nextGaussian())
                        .normalize().scale(0.55 + random.nextDouble() * 0.45);
            }
        }

        @Override
        void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now) {
            float k = age(now);
            float r = (color >> 16 & 0xff) / 255f, g = (color >> 8 & 0xff) / 255f, bl = (color & 0xff) / 255f;
            float a = 1 - k;
            for (Vec3 ray : rays) {
                // The sqrt makes the ends shoot out fast at first: at k = 0.25 they are already at
                // 0.675 of full size.
                Vec3 end = center.add(ray.scale(size * (0.35 + 0.65 * Math.sqrt(k))));
                // The start moves out more slowly than the end, so each shard shrinks from its
                // inner end.
                Vec3 start = center.add(ray.scale(size * 0.75 * k)); // trailing from inside
                Vec3 side = facing(ray, center, cam).scale(0.05 * size * (1 - k * 0.6f));
                quad(b, cam, start.subtract(side), start.add(side), end.add(side.scale(0.2)), end.subtract(side.scale(0.2)),
                        Mth.lerp(0.7f, r, 1f), Mth.lerp(0.7f, g, 1f), Mth.lerp(0.7f, bl, 1f), a, a, a * 0.3f, a * 0.3f);
            }
        }
    }

    private static float red(int c) { return (c >> 16 & 0xff) / 255f; }
    private static float green(int c) { return (c >> 8 & 0xff) / 255f; }
    private static float blue(int c) { return (c & 0xff) / 255f; }
    private static float whiten(float c, float k) { return Mth.lerp(k, c, 1f); }
    /** A point on a flat circle around {@code center}. */
    private static Vec3 flatPoint(Vec3 center, double y, double angle, double radius) {
        return new Vec3(center.x + Math.cos(angle) * radius, y, center.z + Math.sin(angle) * radius);
    }

    /** A crisp one-shot streak: a bright strip with a thin hot core along its length. */
    static final class Streak extends Fx {
        final Vec3 from, to;
        final float width;
        final boolean split;
        Streak(float born, float life, int color, Vec3 from, Vec3 to, float width, boolean split) {
            super(born, life, color);
            this.from = from; this.to = to; this.width = width; this.split = split;
        }

        @Override
        void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now) {
            float k = age(now);
            Vec3 along = to.subtract(from);
            if (along.lengthSqr() < 1.0e-4) return;
            // The streak grows out to its full length over the first sixth of its life, then fades.
            float grow = Mth.clamp(k * 6f, 0, 1);
            Vec3 tip = from.add(along.scale(grow));
            Vec3 side = facing(along, from.lerp(tip, 0.5), cam);
            float w = width * (1 - k * 0.7f);
            float a = (1 - k) * (1 - k);
            float r = red(color), g = green(color), bl = blue(color);
            // Split: two copies drifting apart vertically once the streak is a third through its life.
            Vec3 gap = split ? new Vec3(0, Math.max(0, k - 0.35f) * 0.6f, 0) : Vec3.ZERO;
            // With split, this loops over -1 and 1 for the two halves. Without it, the loop runs
            // once, with no shift.
            for (int half = split ? -1 : 1; half <= 1; half += 2) {
                Vec3 shift = gap.scale(half);
                Vec3 a0 = from.add(shift), a1 = tip.add(shift);
                Vec3 sw = side.scale(w), core = side.scale(w * 0.3f);
                quad(b, cam, a0.subtract(sw), a1.subtract(sw), a1, a0, r, g, bl, 0, 0, a * 0.6f, a * 0.6f);
                quad(b, cam, a0, a1, a1.add(sw), a0.add(sw), r, g, bl, a * 0.6f, a * 0.6f, 0, 0);
                quad(b, cam, a0.subtract(core), a1.subtract(core), a1.add(core), a0.add(core),
                        whiten(r, 0.85f), whiten(g, 0.85f), whiten(bl, 0.85f), a, a, a, a);
            }
        }
    }

    /** A rune circle laid on the ground: two rings and a rotating star polygon inside them. */
    static final class Sigil extends Fx {
        final Vec3 center;
        final float radius;
        final int points;
        Sigil(float born, float life, int color, Vec3 center, float radius, int points) {
            super(born, life, color);
            // There are at least 3 points, so the star always has a valid step.
            this.center = center; this.radius = radius; this.points = Math.max(3, points);
        }

        @Override
        void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now) {
            float k = age(now);
            float open = Mth.clamp(k * 5, 0, 1); // the seal draws itself in
            float rad = radius * (0.6f + 0.4f * open);
            // The alpha holds at 0.9 for the first fifth of the life, then falls linearly. For
            // example, k = 0.6 gives 0.5 * 0.9 = 0.45.
            float a = (k < 0.2f ? 1 : (1 - k) / 0.8f) * 0.9f;
            float spin = (now - born) * 0.035f; // about 2 degrees a tick
            float r = red(color), g = green(color), bl = blue(color);
            double y = center.y + 0.04;
            float band = 0.09f * radius;
            int n = 48;
            for (int ring = 0; ring < 2; ring++) {
                float rr = ring == 0 ? rad : rad * 0.82f;
                for (int i = 0; i < n; i++) {
                    double t0 = Math.PI * 2 * i / n, t1 = Math.PI * 2 * (i + 1) / n;
                    Vec3 o0 = flatPoint(center, y, t0, rr + band * 0.5f), o1 = flatPoint(center, y, t1, rr + band * 0.5f);
                    Vec3 i0 = flatPoint(center, y, t0, rr - band * 0.5f), i1 = flatPoint(center, y, t1, rr - band * 0.5f);
                    quad(b, cam, i0, i1, o1, o0, whiten(r, 0.5f), whiten(g, 0.5f), whiten(bl, 0.5f), a, a, a, a);
                }
            }
            // The star: every {step}th point, connected -- a true {points/step} polygram.
            int step = points % 2 == 0 ? points / 2 - 1 : points / 2;
            float star = rad * 0.8f;
            for (int i = 0; i < points; i++) {
                double t0 = spin + Math.PI * 2 * i / points, t1 = spin + Math.PI * 2 * ((i + step) % points) / points;
                Vec3 p0 = flatPoint(center, y + 0.01, t0, star), p1 = flatPoint(center, y + 0.01, t1, star);
                Vec3 dir = p1.subtract(p0).normalize();
                Vec3 side = new Vec3(-dir.z, 0, dir.x).scale(band * 0.45f);
                // Line i lights as open*points passes i, so the lines appear in order while the
                // seal opens.
                float lit = a * Mth.clamp(open * points - i, 0, 1); // lines light one at a time
                quad(b, cam, p0.subtract(side), p1.subtract(side), p1.add(side), p0.add(side),
                        whiten(r, 0.75f), whiten(g, 0.75f), whiten(bl, 0.75f), lit, lit, lit, lit);
            }
        }
    }

    /** A column of light standing at a point. */
    static final class Pillar extends Fx {
        final Vec3 base;
        final float radius, height;
        Pillar(float born, float life, int color, Vec3 base, float radius, float height) {
            super(born, life, color);
            this.base = base; this.radius = radius; this.height = height;
        }

        @Override
        void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now) {
            float k = age(now);
            float rise = Mth.clamp(k * 4, 0, 1);
            // The width grows from 40% to full over the first quarter of the life, then shrinks
            // linearly to 0 at the end.
            float w = radius * (k < 0.25f ? 0.4f + rise * 0.6f : 1 - (k - 0.25f) / 0.75f);
            // Once the width reaches 0 at the very end, nothing is drawn.
            if (w <= 0) return;
            float a = 1 - k * k;
            float r = red(color), g = green(color), bl = blue(color);
            Vec3 top = base.add(0, height * (0.3f + 0.7f * rise), 0);
            Vec3 side = facing(new Vec3(0, 1, 0), base, cam);
            // A tinted shaft with a near-white centre strip.
            Vec3 sw = side.scale(w);
            Vec3 core = side.scale(w * 0.35f);
            // Each side half is bright at the centre of the base and fades to clear outward and
            // upward.
            quad(b, cam, base.subtract(sw), base, top, top.subtract(sw), r, g, bl, 0, a * 0.7f, 0, 0);
            quad(b, cam, base, base.add(sw), top.add(sw), top, r, g, bl, a * 0.7f, 0, 0, 0);
            quad(b, cam, base.subtract(core), base.add(core), top.add(core), top.subtract(core),
                    1, 1, whiten(bl, 0.8f), a, a, 0, 0);
        }
    }

    /** Two climbing bands of force spiralling up around a point. */
    static final class Spiral extends Fx {
        final Vec3 base;
        final float radius, height;
        Spiral(float born, float life, int color, Vec3 base, float radius, float height) {
            super(born, life, color);
            this.base = base; this.radius = radius; this.height = height;
        }

        @Override
        void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now) {
            float k = age(now);
            float r = red(color), g = green(color), bl = blue(color);
            float a = (1 - k) * 0.85f;
            int n = 40;
            // Two strands at opposite phase, each a strip that widens as it climbs. The drawn
            // section runs from tail to head and moves up the helix with age.
            float head = Mth.clamp(k * 1.8f, 0, 1);
            float tail = Math.max(0, head - 0.55f);
            for (int strand = 0; strand < 2; strand++) {
                double phase = strand * Math.PI;
                for (int i = 0; i < n; i++) {
                    float u0 = Mth.lerp((float) i / n, tail, head), u1 = Mth.lerp((float) (i + 1) / n, tail, head);
                    Vec3 p0 = helix(u0, phase), p1 = helix(u1, phase);
                    float w = 0.12f * radius * (0.4f + u0);
                    // The alpha climbs from 0 at the tail to nearly full at the head.
                    float fade = a * ((float) i / n); // faint toward the tail
                    Vec3 side = new Vec3(0, w, 0); // ribbons lifting on edge
                    quad(b, cam, p0.subtract(side), p1.subtract(side), p1.add(side), p0.add(side),
                            whiten(r, 0.6f), whiten(g, 0.6f), whiten(bl, 0.6f), fade, fade, fade, fade);
                }
            }
        }

        private Vec3 helix(float u, double phase) {
            // u runs 0..1 up the height over 5π, which is 2.5 turns, and the radius narrows to 55%
            // at the top.
            double ang = phase + u * Math.PI * 5; // 2.5 turns
            double rr = radius * (1 - u * 0.45); // tapering inward as it climbs
            return new Vec3(base.x + Math.cos(ang) * rr, base.y + u * height, base.z + Math.sin(ang) * rr);
        }
    }

    /** An upright, curved plate of force: an arc of the given width centred on a point. */
    static final class Plate extends Fx {
        final Vec3 center;
        final float yaw, width, height;
        Plate(float born, float life, int color, Vec3 center, float yaw, float width, float height) {
            super(born, life, color);
            this.center = center; this.yaw = yaw; this.width = width; this.height = height;
        }

        @Override
        void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now) {
            float k = age(now);
            float a = (1 - k) * (1 - k) * 0.8f;
            float grow = 0.8f + 0.35f * (float) Math.sqrt(k); // the face grows as it fades
            float r = red(color), g = green(color), bl = blue(color);
            int n = 10;
            double yawRad = Math.toRadians(yaw);
            double arc = Math.toRadians(70); // the arc spans 70 degrees
            // The radius comes from arc length divided by angle. For example, width 2 with grow 1
            // over 70° (1.22 rad) gives a radius of about 1.64.
            double bow = width * grow / arc; // radius so the arc length matches the width
            // The pivot sits behind the centre along the yaw, so the middle of the arc passes
            // through the centre and bows toward the facing direction.
            Vec3 pivot = center.subtract(Vec3.directionFromRotation(0, yaw).scale(bow)); // so the arc's middle passes through center
            double hh = height * grow * 0.5;
            Vec3 rim = new Vec3(0, 0.08, 0);
            for (int i = 0; i < n; i++) {
                double t0 = yawRad + arc * ((double) i / n - 0.5), t1 = yawRad + arc * ((double) (i + 1) / n - 0.5);
                Vec3 d0 = new Vec3(-Math.sin(t0), 0, Math.cos(t0)).scale(bow);
                Vec3 d1 = new Vec3(-Math.sin(t1), 0, Math.cos(t1)).scale(bow);
                Vec3 lo0 = pivot.add(d0).add(0, -hh, 0), lo1 = pivot.add(d1).add(0, -hh, 0);
                Vec3 hi0 = pivot.add(d0).add(0, hh, 0), hi1 = pivot.add(d1).add(0, hh, 0);
                // The edge alpha peaks at the arc's middle and falls to 0 at both ends.
                float e0 = a * (1 - Math.abs((float) i / n - 0.5f) * 2), e1 = a * (1 - Math.abs((float) (i + 1) / n - 0.5f) * 2);
                // Face, soft at the ends and brightest down the middle of the arc.
                quad(b, cam, lo0, lo1, hi1, hi0, whiten(r, 0.55f), whiten(g, 0.55f), whiten(bl, 0.55f),
                        e0 * 0.5f, e1 * 0.5f, e1 * 0.5f, e0 * 0.5f);
                // Bright rims along the top and bottom edges.
                quad(b, cam, hi0.subtract(rim), hi1.subtract(rim), hi1, hi0, 1, 1, 1, e0, e1, e1, e0);
                quad(b, cam, lo0, lo1, lo1.add(rim), lo0.add(rim), 1, 1, 1, e0, e1, e1, e0);
            }
        }
    }

    /** An expanding ring standing in the plane with the given normal. */
    static final class VRing extends Fx {
        final Vec3 center, u, v; // two unit vectors spanning the ring's plane
        final float from, to;
        VRing(float born, float life, int color, Vec3 center, Vec3 normal, float from, float to) {
            super(born, life, color);
            this.center = center;
            // A zero normal falls back to +Z so normalise gets a real vector.
            Vec3 n = normal.lengthSqr() < 1e-6 ? new Vec3(0, 0, 1) : normal.normalize();
            // The reference vector is kept away from the normal, so the cross product below is
            // never near zero.
            Vec3 ref = Math.abs(n.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
            this.u = n.cross(ref).normalize();
            this.v = n.cross(u).normalize();
            this.from = from; this.to = to;
        }

        @Override
        void draw(BufferBuilder b, Vec3 cam, Vec3 look, float now) {
            float k = age(now);
            // This is cubic ease-out: k = 0.5 gives 0.875.
            float ease = 1 - (1 - k) * (1 - k) * (1 - k);
            float radius = Mth.lerp(ease, from, to);
            // The band narrows with the ring's age, with a minimum of 0.06 blocks.
            float band = Math.max(0.06f, radius * 0.16f * (1 - k));
            float a = (1 - k) * 0.9f;
            float r = red(color), g = green(color), bl = blue(color);
            int n = 32;
            for (int i = 0; i < n; i++) {
                double t0 = Math.PI * 2 * i / n, t1 = Math.PI * 2 * (i + 1) / n;
                Vec3 e0 = u.scale(Math.cos(t0)).add(v.scale(Math.sin(t0)));
                Vec3 e1 = u.scale(Math.cos(t1)).add(v.scale(Math.sin(t1)));
                Vec3 o0 = center.add(e0.scale(radius + band)), o1 = center.add(e1.scale(radius + band));
                Vec3 m0 = center.add(e0.scale(radius)), m1 = center.add(e1.scale(radius));
                Vec3 i0 = center.add(e0.scale(Math.max(0, radius - band))), i1 = center.add(e1.scale(Math.max(0, radius - band)));
                quad(b, cam, m0, m1, o1, o0, whiten(r, 0.7f), whiten(g, 0.7f), whiten(bl, 0.7f), a, a, 0, 0);
                quad(b, cam, i0, i1, m1, m0, r, g, bl, 0, 0, a, a);
            }
        }
    }
}
