package com.wellevo.linggango.linggango_tweaks.dragon.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.dragon.DragonGait;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * The dragon's armature: the bone hierarchy and keyframed clips loaded from
 * {@code dragon/rig.json}, the sampling of those clips into poses, and the per-bone
 * render that draws the vanilla model parts on the rig.
 */
public final class DragonRig {

    /** Vanilla dragon part names; a bone's part indexes this array. */
    public static final String[] PARTS = {
            "body", "neck", "head", "jaw",
            "left_wing", "left_wing_tip", "right_wing", "right_wing_tip",
            "left_front_leg", "left_front_leg_tip", "left_front_foot",
            "left_hind_leg", "left_hind_leg_tip", "left_hind_foot",
            "right_front_leg", "right_front_leg_tip", "right_front_foot",
            "right_hind_leg", "right_hind_leg_tip", "right_hind_foot",
    };

    /** One bone: its parent, its pivot, and which part it carries. */
    static final class Bone {
        final String name;
        final int parent;            // -1 at the root
        final float px, py, pz;      // the pivot, model space
        final int part;              // index into PARTS; -1 when it carries none
        final float ox, oy, oz;      // the part's draw origin, pixels

        Bone(String name, int parent, float px, float py, float pz, int part, float ox, float oy, float oz) {
            this.name = name;
            this.parent = parent;
            this.px = px;
            this.py = py;
            this.pz = pz;
            this.part = part;
            this.ox = ox;
            this.oy = oy;
            this.oz = oz;
        }
    }

    /** One channel of one bone: keyframes sorted by time, each with its interpolation mode. */
    static final class Track {
        final float[] times;
        final float[][] values;
        /** Per key: 0 linear, 1 catmullrom, 2 step. */
        final byte[] interp;

        Track(float[] times, float[][] values, byte[] interp) {
            this.times = times;
            this.values = values;
            this.interp = interp;
        }
    }

    /** One animation: tracks per channel per bone, the way the asset stores them. */
    public static final class Clip {
        final float length;
        final boolean loop;
        final Track[] rotation;
        final Track[] position;

        /** Per leg, per frame: foot planted (0 swing, 1 stance). Null if the data has none. */
        @Nullable
        byte[][] contact;

        Clip(float length, boolean loop, int bones) {
            this.length = length;
            this.loop = loop;
            this.rotation = new Track[bones];
            this.position = new Track[bones];
        }

        public float length() {
            return length;
        }
    }

    /**
     * One leg: its three bones as named in the rig, the foot's sole, and the knee flag
     * the rig data sets for it.
     */
    static final class Leg {
        final int leg, tip, foot;
        /** The foot's lowest point, where the ground meets it. */
        final Vector3f sole;
        final boolean knee;

        Leg(int leg, int tip, int foot, Vector3f sole, boolean knee) {
            this.leg = leg;
            this.tip = tip;
            this.foot = foot;
            this.sole = sole;
            this.knee = knee;
        }
    }

    private static Leg[] legs = new Leg[0];

    private static Bone[] bones;
    private static final Map<String, Integer> INDEX = new HashMap<>();
    private static final Map<String, Clip> CLIPS = new HashMap<>();
    /** The body height that puts the feet on the ground, read from the rig data. */
    private static float floor;
    /** Blocks the dragon covers in one walk cycle; the rig data may override it. */
    private static float walkTravel = 48F;

    private static boolean tried;

    private DragonRig() {}

    /** Whether the rig loaded; the first call loads it. */
    public static boolean ready() {
        // Loading is attempted once; after a failure ready() keeps returning false without trying
        // again.
        if (!tried) {
            tried = true;
            load();
        }
        return bones != null;
    }

    /**
     * Valid only after ready() has returned true; before that bones is null.
     */
    public static int size() {
        return bones.length;
    }

    /** Bone index by name, or -1. */
    public static int index(String bone) {
        Integer i = INDEX.get(bone);
        return i == null ? -1 : i;
    }

    /** The floating height that puts the rig's feet flat on the ground. */
    public static float floor() {
        return floor;
    }

    /** Blocks the dragon covers in one walk cycle. */
    public static float walkTravel() {
        return walkTravel;
    }

    @Nullable
    public static Clip clip(String name) {
        return CLIPS.get(name);
    }

    private static void load() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "dragon/rig.json");
        Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(id);
        if (resource.isEmpty()) {
            LOGGER.error("Dragon rig {} is missing", id);
            return;
        }
        try (InputStream in = resource.get().m_215507_()) {
            read(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            LOGGER.info("Dragon rig loaded: {} bones, {} clips", bones.length, CLIPS.size());
        } catch (Exception e) {
            LOGGER.error("Dragon rig failed to load", e);
            bones = null;
        }
    }

    /** Builds the rig from its decoded JSON. */
    static void read(JsonObject root) {
        JsonArray list = root.getAsJsonArray("bones");
        Bone[] out = new Bone[list.size()];
        for (int i = 0; i < out.length; i++) {
            JsonObject b = list.get(i).getAsJsonObject();
            String name = b.get("name").getAsString();
            // A duplicate name overwrites the earlier entry, so lookups by name find the later
            // bone.
            INDEX.put(name, i);

            JsonElement parent = b.get("parent");
            // A parent must appear earlier in the bones list: INDEX only knows bones already read,
            // and a missing name makes unboxing the null fail the load. world() relies on the same
            // order when it reads world[b.parent].
            int p = (parent == null || parent.isJsonNull()) ? -1 : INDEX.get(parent.getAsString());

            JsonArray pivot = b.getAsJsonArray("pivot");
            JsonArray origin = b.getAsJsonArray("origin");
            JsonElement part = b.get("part");
            int partIndex = -1;
            if (part != null && !part.isJsonNull()) {
                // No break, so if a name matched twice the last match would win; an unknown part
                // name leaves -1 and the bone draws nothing.
                for (int k = 0; k < PARTS.length; k++) {
                    if (PARTS[k].equals(part.getAsString())) {
                        partIndex = k;
                    }
                }
            }
            out[i] = new Bone(name, p, pivot.get(0).getAsFloat(), pivot.get(1).getAsFloat(),
                    pivot.get(2).getAsFloat(), partIndex,
                    origin.get(0).getAsFloat(), origin.get(1).getAsFloat(), origin.get(2).getAsFloat());
        }
        floor = root.has("floor") ? root.get("floor").getAsFloat() : 0F;
        if (root.has("walk_travel")) {
            walkTravel = root.get("walk_travel").getAsFloat();
        }
        // The gait always takes the walk travel, either the rig's value or the default of 48,
        // while run travel changes only when the data sets it.
        DragonGait.travel = walkTravel;
        if (root.has("run_travel")) {
            DragonGait.runTravel = root.get("run_travel").getAsFloat();
        }

        // Leg names are kept in rig order so each clip's contact strings land in the same slots as
        // legs.
        String[] legNames = new String[0];
        if (root.has("legs")) {
            JsonArray legList = root.getAsJsonArray("legs");
            legNames = new String[legList.size()];
            Leg[] parsed = new Leg[legList.size()];
            for (int k = 0; k < parsed.length; k++) {
                JsonObject l = legList.get(k).getAsJsonObject();
                JsonArray names = l.getAsJsonArray("bones");
                JsonArray sole = l.getAsJsonArray("sole");
                legNames[k] = l.get("name").getAsString();
                parsed[k] = new Leg(
                        INDEX.get(names.get(0).getAsString()),
                        INDEX.get(names.get(1).getAsString()),
                        INDEX.get(names.get(2).getAsString()),
                        new Vector3f(sole.get(0).getAsFloat(), sole.get(1).getAsFloat(), sole.get(2).getAsFloat()),
                        l.get("knee").getAsBoolean());
            }
            legs = parsed;
        }

        JsonObject clips = root.getAsJsonObject("clips");
        for (Map.Entry<String, JsonElement> entry : clips.entrySet()) {
            JsonObject c = entry.getValue().getAsJsonObject();
            Clip clip = new Clip(c.get("length").getAsFloat(), c.get("loop").getAsBoolean(), out.length);
            for (Map.Entry<String, JsonElement> bone : c.getAsJsonObject("bones").entrySet()) {
                // Tracks for bones the rig does not have are ignored rather than failing the load.
                Integer i = INDEX.get(bone.getKey());
                if (i == null) {
                    continue;
                }
                JsonObject channels = bone.getValue().getAsJsonObject();
                if (channels.has("rotation")) {
                    clip.rotation[i] = track(channels.getAsJsonArray("rotation"));
                }
                if (channels.has("position")) {
                    clip.position[i] = track(channels.getAsJsonArray("position"));
                }
            }
            if (c.has("contact")) {
                JsonObject contact = c.getAsJsonObject("contact");
                clip.contact = new byte[legNames.length][];
                for (int k = 0; k < legNames.length; k++) {
                    if (contact.has(legNames[k])) {
                        String flags = contact.get(legNames[k]).getAsString();
                        byte[] track = new byte[flags.length()];
                        for (int t = 0; t < track.length; t++) {
                            // Any character other than '1' counts as swing.
                            track[t] = (byte) (flags.charAt(t) == '1' ? 1 : 0);
                        }
                        clip.contact[k] = track;
                    }
                }
            }
            CLIPS.put(entry.getKey(), clip);
        }
        // bones is set last, so ready() reports true only after every clip parsed; load() clears
        // it again on any exception.
        bones = out;
    }

    private static Track track(JsonArray keys) {
        float[] times = new float[keys.size()];
        float[][] values = new float[keys.size()][3];
        byte[] interp = new byte[keys.size()];
        for (int k = 0; k < keys.size(); k++) {
            JsonArray key = keys.get(k).getAsJsonArray();
            times[k] = key.get(0).getAsFloat();
            values[k][0] = key.get(1).getAsFloat();
            values[k][1] = key.get(2).getAsFloat();
            values[k][2] = key.get(3).getAsFloat();
            String mode = key.get(4).getAsString();
            interp[k] = (byte) ("catmullrom".equals(mode) ? 1 : "step".equals(mode) ? 2 : 0);
        }
        return new Track(times, values, interp);
    }

    /**
     * Samples one clip into a pose buffer: 6 floats per bone, rotation in degrees then
     * position.
     */
    public static void sample(Clip clip, float seconds, float[] out) {
        // Every slot of out is overwritten, so out must hold at least 6 floats per bone.
        float t = wrap(clip, seconds);
        for (int i = 0; i < bones.length; i++) {
            sample(clip.rotation[i], t, out, i * 6);
            sample(clip.position[i], t, out, i * 6 + 3);
        }
    }

    /** Adds one clip's pose, scaled by a weight, into a buffer. */
    public static void add(Clip clip, float seconds, float weight, float[] out) {
        float t = wrap(clip, seconds);
        // A missing track contributes nothing here, unlike sample(), which writes zeros into the
        // buffer.
        float[] value = new float[3];
        for (int i = 0; i < bones.length; i++) {
            for (int c = 0; c < 2; c++) {
                Track track = c == 0 ? clip.rotation[i] : clip.position[i];
                if (track == null) {
                    continue;
                }
                sample(track, t, value, 0);
                int at = i * 6 + c * 3;
                out[at] += value[0] * weight;
                out[at + 1] += value[1] * weight;
                out[at + 2] += value[2] * weight;
            }
        }
    }

    /**
     * Which feet are planted, per leg, at a moment in a clip: 1 stance, 0 swing,
     * blended between frames at 20 frames per second. An entry is zero for a leg the
     * data does not carry.
     */
    public static void contact(Clip clip, float seconds, float[] out) {
        for (int k = 0; k < out.length; k++) {
            byte[] track = clip.contact != null && k < clip.contact.length ? clip.contact[k] : null;
            if (track == null) {
                out[k] = 0F;
                continue;
            }
            int n = track.length;
            // Frames are 1/20 s apart: 1.3 s gives t = 26, so frames 26 and 27 blend at weight 0.
            // Looping clips wrap frame indices, others clamp them to the last frame.
            float t = wrap(clip, seconds) * 20F;
            int a = Mth.m_14143_(t);
            float u = t - a;
            int b = a + 1;
            if (clip.loop) {
                a = Math.floorMod(a, n);
                b = Math.floorMod(b, n);
            } else {
                a = Mth.m_14045_(a, 0, n - 1);
                b = Mth.m_14045_(b, 0, n - 1);
            }
            // Blending yields fractional values between 0 and 1 when a foot changes state between
            // frames.
            out[k] = track[a] + (track[b] - track[a]) * u;
        }
    }

    static int legs() {
        return legs.length;
    }

    static Leg leg(int i) {
        return legs[i];
    }

    static Bone bone(int i) {
        return bones[i];
    }

    static Matrix4f toModel() {
        return TO_MODEL;
    }

    private static float wrap(Clip clip, float seconds) {
        // Non-looping clips, and any zero-length clip, pass time through unchanged; the track
        // sampler then clamps it to the first or last key.
        if (!clip.loop || clip.length <= 0F) {
            return seconds;
        }
        float t = seconds % clip.length;
        // Java's % keeps the sign of the dividend, so negative times are shifted into [0, length):
        // -1 with a length of 4 gives 3.
        return t < 0F ? t + clip.length : t;
    }

    private static void sample(@Nullable Track track, float t, float[] out, int at) {
        if (track == null) {
            out[at] = 0F;
            out[at + 1] = 0F;
            out[at + 2] = 0F;
            return;
        }
        float[] times = track.times;
        int n = times.length;
        if (t <= times[0]) {
            copy(track.values[0], out, at);
            return;
        }
        if (t >= times[n - 1]) {
            copy(track.values[n - 1], out, at);
            return;
        }
        int i = 0;
        // Linear scan for the segment containing t; it stops at n - 2 so i + 1 stays a valid key.
        // The bounds checks above guarantee t lies strictly inside the track, so n is at least 2
        // here.
        while (i < n - 2 && t > times[i + 1]) {
            i++;
        }
        float span = times[i + 1] - times[i];
        // Two keys at the same time give a zero span; u is pinned to 0 so the segment yields its
        // first key rather than dividing by zero.
        float u = span <= 0F ? 0F : (t - times[i]) / span;
        float[] a = track.values[i];
        float[] b = track.values[i + 1];
        if (track.interp[i] == 2) {
            copy(a, out, at);
            return;
        }
        // A segment curves when either of its keys is catmullrom; otherwise it is linear.
        boolean smooth = track.interp[i] == 1 || track.interp[i + 1] == 1;
        // At the track's ends the missing outer control point repeats the segment's own key, so
        // the curve's tangent there uses only the one neighbour it has.
        float[] p0 = i > 0 ? track.values[i - 1] : a;
        float[] p3 = i + 2 < n ? track.values[i + 2] : b;
        for (int c = 0; c < 3; c++) {
            out[at + c] = smooth ? catmull(u, p0[c], a[c], b[c], p3[c]) : a[c] + (b[c] - a[c]) * u;
        }
    }

    /**
     * Cubic Hermite form of a uniform Catmull-Rom segment: v0 and v1 are the tangents at p1 and
     * p2, each half the difference of the neighbours. At t = 0 it returns p1 and at t = 1 it
     * returns p2.
     */
    private static float catmull(float t, float p0, float p1, float p2, float p3) {
        float v0 = (p2 - p0) * 0.5F;
        float v1 = (p3 - p1) * 0.5F;
        float t2 = t * t;
        float t3 = t2 * t;
        return (2F * p1 - 2F * p2 + v0 + v1) * t3 + (-3F * p1 + 3F * p2 - 2F * v0 - v1) * t2 + v0 * t + p1;
    }

    private static void copy(float[] value, float[] out, int at) {
        out[at] = value[0];
        out[at + 1] = value[1];
        out[at + 2] = value[2];
    }

    // Render

    private static final Matrix4f TO_MODEL = new Matrix4f()
            .scale(1F / 16F)
            .scale(-1, -1, 1)
            .translate(0F, -26F, 3F);

    /**
     * Computed from TO_MODEL, so TO_MODEL must be declared above it.
     */
    private static final Matrix4f FROM_MODEL = new Matrix4f(TO_MODEL).invert();

    /** Per part, the child parts hidden while it draws, since their own bones draw them. */
    private static final String[][] HIDE = {
            {}, {}, {"jaw"}, {}, {"left_wing_tip"}, {}, {"right_wing_tip"}, {},
            {"left_front_leg_tip"}, {"left_front_foot"}, {},
            {"left_hind_leg_tip"}, {"left_hind_foot"}, {},
            {"right_front_leg_tip"}, {"right_front_foot"}, {},
            {"right_hind_leg_tip"}, {"right_hind_foot"}, {},
    };

    /** Every bone's world transform for a sampled pose: 6 floats per bone. */
    static Matrix4f[] world(float[] pose) {
        Matrix4f[] world = new Matrix4f[bones.length];
        for (int i = 0; i < bones.length; i++) {
            Bone b = bones[i];
            int at = i * 6;
            // Rotation is about the bone's pivot: move to the pivot plus the sampled offset,
            // rotate, then move back. Pose angles are degrees, converted here to radians.
            Matrix4f local = new Matrix4f()
                    .translate(pose[at + 3] + b.px, pose[at + 4] + b.py, pose[at + 5] + b.pz)
                    .rotateZYX(pose[at + 2] * 0.017453292F, pose[at + 1] * 0.017453292F,
                            pose[at] * 0.017453292F)
                    .translate(-b.px, -b.py, -b.pz);
            // A parent's world matrix is always filled first because parents come earlier in the
            // list; a child's transform is its parent's followed by its own local one.
            world[i] = b.parent < 0 ? local : new Matrix4f(world[b.parent]).mul(local);
        }
        return world;
    }

    /**
     * Draws the dragon by placing each vanilla part on its bone for the given pose.
     *
     * @param pose   the sampled pose, 6 floats per bone
     * @param parts  the vanilla model's parts, indexed like {@link #PARTS}
     */
    public static void render(EnderDragon dragon, float[] pose, PoseStack poseStack, VertexConsumer buffer,
            int light, int overlay, float red, float green, float blue, float alpha, ModelPart[] parts) {
        Matrix4f[] world = world(pose);

        for (int i = 0; i < bones.length; i++) {
            Bone b = bones[i];
            if (b.part < 0) {
                continue; // no part of its own to draw
            }
            ModelPart part = parts[b.part];
            if (part == null) {
                continue;
            }

            // Carries the bone's model-space transform into the part's pixel space: FROM_MODEL
            // maps pixels to model space, the bone moves it, TO_MODEL maps it back.
            Matrix4f m = new Matrix4f(TO_MODEL).mul(world[i]).mul(FROM_MODEL);
            poseStack.m_85836_();
            poseStack.m_85850_().m_252922_().mul(m);
            // The normal matrix takes the same transform so lighting follows the moved part.
            poseStack.m_85850_().m_252943_().mul(new Matrix3f(m));

            // The part draws at its rig origin with no rotation of its own; the bone carries the motion.
            PartPose saved = part.m_171308_();
            part.m_104227_(b.ox, b.oy, b.oz);
            part.m_171327_(0F, 0F, 0F);

            // Children draw themselves; hiding them stops the model doing it twice.
            String[] hidden = HIDE[b.part];
            for (String child : hidden) {
                // These children are drawn by their own bones; left visible they would also be
                // drawn here, attached to the parent, and appear twice.
                part.m_171324_(child).f_104207_ = false;
            }
            part.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
            for (String child : hidden) {
                part.m_171324_(child).f_104207_ = true;
            }
            part.m_171322_(saved);

            // Publish the head's transform for the dragon's visual effects this frame.
            if (b.part == 2) {
                DragonVfx.anchor(dragon, new Matrix4f(poseStack.m_85850_().m_252922_())
                        .translate(b.ox / 16F, b.oy / 16F, b.oz / 16F));
            }

            poseStack.m_85849_();
        }
    }

    private static final Logger LOGGER = LogUtils.getLogger();
}
