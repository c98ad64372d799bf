// Stand-in for Shoulder Surfing's ComputeCameraEntityTransparencyEvent: only what this project calls.
package com.github.exopandora.shouldersurfing.api.client.event;

public class ComputeCameraEntityTransparencyEvent {
    private final float partialTick;
    private float result;

    public ComputeCameraEntityTransparencyEvent(float partialTick, float result) {
        this.partialTick = partialTick;
        this.result = result;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public float getResult() {
        return result;
    }

    public void setResult(float result) {
        this.result = result;
    }
}
