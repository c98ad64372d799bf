// Stand-in for net.goo.brutality.entity.capabilities.EntityCapabilities: only what this project calls.
package net.goo.brutality.entity.capabilities;

public class EntityCapabilities {

    public static class PlayerRageCap {
        private float rage;

        public float rageValue() {
            return rage;
        }

        public void setRageValue(float value) {
            this.rage = value;
        }

        public void incrementRage(float amount) {
            this.rage += amount;
        }
    }
}
