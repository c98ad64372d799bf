// Stand-in for Jade's SmoothChasingValue: only what this project calls.
package snownee.jade.util;

public class SmoothChasingValue {
    public float value;
    private float target;
    private float speed = 0.4f;

    public SmoothChasingValue start(float value) {
        this.value = value;
        this.target = value;
        return this;
    }

    public SmoothChasingValue withSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public SmoothChasingValue target(float target) {
        this.target = target;
        return this;
    }

    public void tick(float deltaTicks) {
        value += (target - value) * Math.min(1f, speed * deltaTicks);
    }
}