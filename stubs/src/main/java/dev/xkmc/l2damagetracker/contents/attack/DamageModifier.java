// Stand-in for dev.xkmc.l2damagetracker.contents.attack.DamageModifier: only what this project calls.
package dev.xkmc.l2damagetracker.contents.attack;

import it.unimi.dsi.fastutil.floats.Float2FloatFunction;

public interface DamageModifier {
    float modify(float damage);

    int priority();

    /** A modifier applied before the linear ones, with the given priority. */
    static DamageModifier nonlinearPre(int priority, Float2FloatFunction function) {
        return new DamageModifier() {
            @Override
            public float modify(float damage) { return function.get(damage); }

            @Override
            public int priority() { return priority; }
        };
    }
}
