// Stand-in for Quark's Quark: only what this project calls.
package org.violetmoon.quark.base;

public final class Quark {
    public static final Zeta ZETA = new Zeta();

    private Quark() {}

    public static final class Zeta {
        public final Modules modules = new Modules();
    }

    public static final class Modules {
        /**
         * Always false here, so every module reads as off.
         */
        public boolean isEnabled(Class<?> module) {
            return false;
        }
    }
}
