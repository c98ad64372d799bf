// Stand-in for com.aizistral.omniconfig.wrappers.Omniconfig: only what this project calls.
package com.aizistral.omniconfig.wrappers;

public class Omniconfig {
    /** A multiplier-style config value. */
    public static class Perhaps {
        private final double value;

        public Perhaps(double value) {
            this.value = value;
        }

        public double asModifier() {
            return value;
        }
    }

    public static class PerhapsParameter {
        private Perhaps value;

        public PerhapsParameter(Perhaps value) {
            this.value = value;
        }

        public Perhaps getValue() {
            return value;
        }
    }
}
