// Stand-in for com.mojang.serialization.Codec: only what this project calls (and its codecs need).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Decodes values of A from, and encodes them to, any DynamicOps format (JSON, NBT). */
public interface Codec<A> {
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
        public <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        public <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }

        public String toString() {
            return "Bool";
        }
    };

    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
        public <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        public <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }

        public String toString() {
            return "Int";
        }
    };

    PrimitiveCodec<Float> FLOAT = new PrimitiveCodec<>() {
        public <T> DataResult<Float> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }

        public <T> T write(DynamicOps<T> ops, Float value) {
            return ops.createFloat(value);
        }

        public String toString() {
            return "Float";
        }
    };

    PrimitiveCodec<Double> DOUBLE = new PrimitiveCodec<>() {
        public <T> DataResult<Double> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }

        public <T> T write(DynamicOps<T> ops, Double value) {
            return ops.createDouble(value);
        }

        public String toString() {
            return "Double";
        }
    };

    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
        public <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        public <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }

        public String toString() {
            return "String";
        }
    };

    /** A required field: decoding fails when the key is missing or its value does not decode. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input);
                return self.parse(ops, value);
            }

            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }

            public String toString() {
                return "Field[" + name + ": " + self + "]";
            }
        };
    }

    /** An optional field: missing, or a value that does not decode, gives Optional.empty(). */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.success(Optional.empty());
                DataResult<Optional<A>> parsed = self.parse(ops, value).map(Optional::of);
                return parsed.result().isPresent() ? parsed : DataResult.success(Optional.empty());
            }

            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }

            public String toString() {
                return "OptionalField[" + name + ": " + self + "]";
            }
        };
    }

    /** An optional field with a default: decodes to the default when absent; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> out = new ArrayList<>();
                    StringBuilder errors = new StringBuilder();
                    stream.forEach(element -> self.parse(ops, element)
                            .resultOrPartial(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e)).ifPresent(out::add));
                    // The second part is the whole input here; DataFixerUpper's list codec puts a
                    // list of the elements that failed to decode there, empty when all succeed.
                    Pair<List<A>, T> pair = Pair.of(List.copyOf(out), input);
                    return errors.length() == 0 ? DataResult.success(pair) : DataResult.error(errors::toString, pair);
                });
            }

            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                StringBuilder errors = new StringBuilder();
                for (A a : input) self.encodeStart(ops, a).resultOrPartial(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e)).ifPresent(out::add);
                // prefix is ignored here; DataFixerUpper's list codec merges the encoded elements
                // into prefix.
                T list = ops.createList(out.stream());
                return errors.length() == 0 ? DataResult.success(list) : DataResult.error(errors::toString, list);
            }

            public String toString() {
                return "ListCodec[" + self + "]";
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> ((DataResult<S>) to.apply(p.getFirst())).map(s -> Pair.of(s, p.getSecond())));
            }

            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encode(a, ops, prefix));
            }

            public String toString() {
                return self + "[xmapped]";
            }
        };
    }

    /** A codec that reads nothing and always gives the supplied value (written as an empty map). */
    static <A> Codec<A> unit(java.util.function.Supplier<A> value) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                // Any input decodes here, even one that is not a map; DataFixerUpper builds unit
                // from MapCodec.unit, whose codec fails when the input is not a map.
                return DataResult.success(Pair.of(value.get(), input));
            }

            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return new RecordBuilder<>(ops).build(prefix);
            }

            public String toString() {
                return "UnitCodec[" + value.get() + "]";
            }
        };
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.flatXmap(Codec.checkRange(min, max), Codec.checkRange(min, max));
    }

    private static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]", value);
    }

    /** A map with keys and values of the given codecs (keys are strings in JSON/NBT). */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    StringBuilder errors = new StringBuilder();
                    entries.forEach(p -> {
                        Optional<K> k = keyCodec.parse(ops, p.getFirst()).resultOrPartial(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e));
                        Optional<V> v = elementCodec.parse(ops, p.getSecond()).resultOrPartial(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e));
                        if (k.isPresent() && v.isPresent()) out.put(k.get(), v.get());
                    });
                    // Map.copyOf gives an unspecified iteration order, losing the order kept in
                    // out; DataFixerUpper returns an ImmutableMap, which keeps entry order.
                    Pair<Map<K, V>, T> pair = Pair.of(Map.copyOf(out), input);
                    return errors.length() == 0 ? DataResult.success(pair) : DataResult.error(errors::toString, pair);
                });
            }

            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<T, T> out = new LinkedHashMap<>();
                StringBuilder errors = new StringBuilder();
                input.forEach((key, value) -> {
                    Optional<T> k = keyCodec.encodeStart(ops, key).resultOrPartial(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e));
                    Optional<T> v = elementCodec.encodeStart(ops, value).resultOrPartial(e -> errors.append(errors.length() == 0 ? "" : "; ").append(e));
                    if (k.isPresent() && v.isPresent()) out.put(k.get(), v.get());
                });
                // prefix is ignored here; DataFixerUpper's map codec merges the entries into
                // prefix.
                T map = ops.createMap(out);
                return errors.length() == 0 ? DataResult.success(map) : DataResult.error(errors::toString, map);
            }

            public String toString() {
                return "UnboundedMapCodec[" + keyCodec + " -> " + elementCodec + "]";
            }
        };
    }
}
