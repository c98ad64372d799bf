// Stand-in for dev.kosmx.playerAnim.core.data.KeyframeAnimation: only what this project calls.
package dev.kosmx.playerAnim.core.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.kosmx.playerAnim.core.util.Ease;

/** A keyframe clip: per body part, six channels of keyframes, and its begin/end/stop/return ticks. */
public final class KeyframeAnimation {
    public final int beginTick;
    public final int endTick;
    public final int stopTick;
    public final boolean isInfinite;
    public final int returnToTick;
    public final AnimationFormat animationFormat;
    private final Map<String, StateCollection> bodyParts;

    private KeyframeAnimation(AnimationBuilder b) {
        this.beginTick = b.beginTick;
        this.endTick = b.endTick;
        this.stopTick = b.stopTick;
        this.isInfinite = b.isLooped;
        this.returnToTick = b.returnTick;
        this.animationFormat = b.animationFormat;
        Map<String, StateCollection> parts = new LinkedHashMap<>();
        b.parts.forEach((k, v) -> parts.put(k, v.copy()));
        this.bodyParts = parts;
    }

    public Map<String, StateCollection> getBodyParts() { return bodyParts; }

    public StateCollection getPart(String name) { return bodyParts.get(name); }

    public AnimationBuilder mutableCopy() { return new AnimationBuilder(this); }

    public static final class KeyFrame {
        public final int tick;
        public final float value;
        public final Ease ease;

        public KeyFrame(int tick, float value, Ease ease) {
            this.tick = tick;
            this.value = value;
            this.ease = ease;
        }
    }

    public static final class StateCollection {
        public final State x;
        public final State y;
        public final State z;
        public final State pitch;
        public final State yaw;
        public final State roll;

        public StateCollection(float x, float y, float z, float pitch, float yaw, float roll) {
            this.x = new State("x", x);
            this.y = new State("y", y);
            this.z = new State("z", z);
            this.pitch = new State("pitch", pitch);
            this.yaw = new State("yaw", yaw);
            this.roll = new State("roll", roll);
        }

        public StateCollection() { this(0, 0, 0, 0, 0, 0); }

        private State[] states() { return new State[] {x, y, z, pitch, yaw, roll}; }

        public void fullyEnablePart(boolean always) {
            for (State s : states()) if (always || s.length() > 0) s.setEnabled(true);
        }

        StateCollection copy() {
            StateCollection c = new StateCollection(x.defaultValue, y.defaultValue, z.defaultValue,
                    pitch.defaultValue, yaw.defaultValue, roll.defaultValue);
            State[] from = states(), to = c.states();
            for (int i = 0; i < from.length; i++) {
                to[i].getKeyFrames().addAll(from[i].getKeyFrames());
                to[i].setEnabled(from[i].isEnabled());
            }
            return c;
        }

        public static final class State {
            public final String name;
            public final float defaultValue;
            private final List<KeyFrame> keyFrames = new ArrayList<>();
            private boolean enabled;

            public State(String name, float defaultValue) {
                this.name = name;
                this.defaultValue = defaultValue;
            }

            public List<KeyFrame> getKeyFrames() { return keyFrames; }

            public int length() { return keyFrames.size(); }

            /**
             * In this stub a keyframe is simply appended in call order and the result is always
             * true; the library inserts each keyframe at its place by tick, so a channel built out
             * of order stays sorted there but not here.
             */
            public boolean addKeyFrame(int tick, float value, Ease ease) {
                keyFrames.add(new KeyFrame(tick, value, ease));
                return true;
            }

            public boolean isEnabled() { return enabled; }
            public void setEnabled(boolean enabled) { this.enabled = enabled; }
        }
    }

    public static final class AnimationBuilder {
        public int beginTick;
        public int endTick;
        public int stopTick;
        public int returnTick;
        public boolean isLooped;
        public AnimationFormat animationFormat = AnimationFormat.JSON_EMOTECRAFT;
        private final Map<String, StateCollection> parts = new HashMap<>();
        public final StateCollection head;
        public final StateCollection body;
        public final StateCollection rightArm;
        public final StateCollection leftArm;
        public final StateCollection rightLeg;
        public final StateCollection leftLeg;
        public final StateCollection torso;

        public AnimationBuilder(AnimationFormat format) {
            this.animationFormat = format;
            head = getOrCreatePart("head");
            body = getOrCreatePart("body");
            rightArm = getOrCreatePart("rightArm");
            leftArm = getOrCreatePart("leftArm");
            rightLeg = getOrCreatePart("rightLeg");
            leftLeg = getOrCreatePart("leftLeg");
            torso = getOrCreatePart("torso");
        }

        AnimationBuilder(KeyframeAnimation from) {
            from.bodyParts.forEach((k, v) -> parts.put(k, v.copy()));
            this.animationFormat = from.animationFormat;
            head = getOrCreatePart("head");
            body = getOrCreatePart("body");
            rightArm = getOrCreatePart("rightArm");
            leftArm = getOrCreatePart("leftArm");
            rightLeg = getOrCreatePart("rightLeg");
            leftLeg = getOrCreatePart("leftLeg");
            torso = getOrCreatePart("torso");
            this.beginTick = from.beginTick;
            this.endTick = from.endTick;
            this.stopTick = from.stopTick;
            this.returnTick = from.returnToTick;
            this.isLooped = from.isInfinite;
        }

        public StateCollection getPart(String name) { return parts.get(name); }

        public StateCollection getOrCreatePart(String name) {
            return parts.computeIfAbsent(name, n -> new StateCollection());
        }

        public KeyframeAnimation build() { return new KeyframeAnimation(this); }
    }
}
