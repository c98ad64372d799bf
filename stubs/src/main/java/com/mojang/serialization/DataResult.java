// Stand-in for com.mojang.serialization.DataResult: only what this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A success value, or an error message with an optional partial value. */
public final class DataResult<R> {
    private final R value;
    private final boolean hasValue;
    private final String error;

    private DataResult(R value, boolean hasValue, String error) {
        this.value = value;
        this.hasValue = hasValue;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, true, null);
    }

    /**
     * The message supplier is run at once here; DFU's DataResult stores it and runs it only when
     * the message is read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, false, message.get());
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new DataResult<>(partialResult, true, message.get());
    }

    /** The value when this is a success. */
    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<PartialResult<R>> error() {
        return error == null ? Optional.empty() : Optional.of(new PartialResult<>(error, hasValue ? Optional.ofNullable(value) : Optional.empty()));
    }

    /** Left: the success value; right: the error. */
    public Either<R, PartialResult<R>> get() {
        return error == null ? Either.left(value) : Either.right(error().get());
    }

    /** The value or the partial value; the error (if any) goes to onError. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error);
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }

    public R getOrThrow(boolean allowPartial, Consumer<String> onError) {
        if (error == null) return value;
        onError.accept(error);
        if (allowPartial && hasValue) return value;
        throw new RuntimeException(error);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return new DataResult<>(hasValue ? function.apply(value) : null, hasValue, error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (!hasValue) return new DataResult<>(null, false, error);
        DataResult<T> next = function.apply(value);
        if (error == null) return next;
        String message = next.error == null ? error : error + "; " + next.error;
        return new DataResult<>(next.value, next.hasValue, message);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error + "'" + (hasValue ? ": " + value : "") + "]";
    }

    public static final class PartialResult<R> {
        private final String message;
        private final Optional<R> partialResult;

        PartialResult(String message, Optional<R> partialResult) {
            this.message = message;
            this.partialResult = partialResult;
        }

        public String message() {
            return message;
        }

        public Optional<R> partialResult() {
            return partialResult;
        }

        @Override
        public String toString() {
            return "DynamicException[" + message + " " + partialResult + "]";
        }
    }
}
