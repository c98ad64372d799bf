// Stand-in for com.mojang.datafixers.util.Either: only what this project calls.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

public final class Either<L, R> {
    public Either<L, R> ifLeft(java.util.function.Consumer<? super L> consumer) {
        if (isLeft) consumer.accept(left);
        return this;
    }
    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    public Optional<L> left() {
        // Gives Optional.empty() for a null left value; DataFixerUpper's Either uses Optional.of
        // here, which throws on null.
        return isLeft ? Optional.ofNullable(left) : Optional.empty();
    }

    public Optional<R> right() {
        return isLeft ? Optional.empty() : Optional.ofNullable(right);
    }

    public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) {
        return isLeft ? l.apply(left) : r.apply(right);
    }

    @Override
    public String toString() {
        return isLeft ? "Left[" + left + "]" : "Right[" + right + "]";
    }
}
