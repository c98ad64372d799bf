// Stand-in for com.mojang.datafixers.kinds.Applicative: only what this project calls.
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

public interface Applicative<F extends K1, Mu> {
    /** Plumbing for Products.apply: combines the parts' values (in order) into one with fn. */
    <R> App<F, R> lift(List<? extends App<F, ?>> parts, Function<Object[], R> fn);
}
