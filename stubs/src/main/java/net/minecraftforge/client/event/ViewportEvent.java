// Stand-in for net.minecraftforge.client.event.ViewportEvent: only what this project calls.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class ViewportEvent extends Event {
    private final Camera camera;
    private final double partialTick;

    public ViewportEvent(Camera camera, double partialTick) {
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Camera getCamera() { return camera; }
    public double getPartialTick() { return partialTick; }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw;
        private float pitch;
        private float roll;

        public ComputeCameraAngles(Camera camera, double partialTick, float yaw, float pitch, float roll) {
            super(camera, partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() { return yaw; }
        public void setYaw(float yaw) { this.yaw = yaw; }
        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
        public float getRoll() { return roll; }
        public void setRoll(float roll) { this.roll = roll; }
    }

    public static class ComputeFov extends ViewportEvent {
        private final boolean usedConfiguredFov;
        private double fov;

        public ComputeFov(Camera camera, double partialTick, double fov, boolean usedConfiguredFov) {
            super(camera, partialTick);
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public Player getPlayer() { return null; }
        public double getFOV() { return fov; }
        public void setFOV(double fov) { this.fov = fov; }
        public boolean usedConfiguredFov() { return usedConfiguredFov; }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class RenderFog extends ViewportEvent {
        private float farPlaneDistance;
        private float nearPlaneDistance;

        public RenderFog(Camera camera, double partialTick, float near, float far) {
            super(camera, partialTick);
            this.nearPlaneDistance = near;
            this.farPlaneDistance = far;
        }

        public float getFarPlaneDistance() { return farPlaneDistance; }
        public void setFarPlaneDistance(float distance) { this.farPlaneDistance = distance; }
        public float getNearPlaneDistance() { return nearPlaneDistance; }
        public void setNearPlaneDistance(float distance) { this.nearPlaneDistance = distance; }
        /**
         * getType asks the camera on each call, so it reflects the camera when the handler runs,
         * whereas Forge's RenderFog returns the fog type it was built with.
         */
        public net.minecraft.world.level.material.FogType getType() { return camera().m_167685_(); }
        private Camera camera() { return getCamera(); }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(Camera camera, double partialTick, float red, float green, float blue) {
            super(camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }
        public void setRed(float red) { this.red = red; }
        public float getGreen() { return green; }
        public void setGreen(float green) { this.green = green; }
        public float getBlue() { return blue; }
        public void setBlue(float blue) { this.blue = blue; }
    }
}
