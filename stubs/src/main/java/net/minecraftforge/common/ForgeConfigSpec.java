// Stand-in for Forge's ForgeConfigSpec: only what this project calls. Works for real through night-config:
// the spec knows each value's path, default, validator, range and comment; a loaded config is checked,
// corrected (missing or invalid values get their default, with comments) and saved.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {

    private final UnmodifiableConfig spec;    // path -> ValueSpec
    private final UnmodifiableConfig values;  // path -> ConfigValue
    private final Map<List<String>, String> levelComments;
    private final Map<List<String>, String> levelTranslationKeys;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(UnmodifiableConfig spec, UnmodifiableConfig values, Map<List<String>, String> levelComments,
                            Map<List<String>, String> levelTranslationKeys) {
        this.spec = spec;
        this.values = values;
        this.levelComments = levelComments;
        this.levelTranslationKeys = levelTranslationKeys;
    }

    private static Config newConfig() {
        return Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport());
    }

    /** The ValueSpec tree (sections are sub-configs). */
    public UnmodifiableConfig getSpec() { return spec; }

    /** The ConfigValue tree (sections are sub-configs). */
    public UnmodifiableConfig getValues() { return values; }

    public String getLevelComment(List<String> path) { return levelComments.get(path); }

    public String getLevelTranslationKey(List<String> path) { return levelTranslationKeys.get(path); }

    public boolean isLoaded() { return childConfig != null; }

    /** Takes the loaded file's data: corrects it first (and saves a file config) if it is not correct. */
    @Override
    public void acceptConfig(CommentedConfig data) {
        if (data != null && !isCorrect(data)) {
            correct(data);
            if (data instanceof FileConfig file) file.save();
        }
        this.childConfig = data;
        clearCaches(values);
    }

    private static void clearCaches(UnmodifiableConfig level) {
        for (Object v : level.valueMap().values()) {
            if (v instanceof UnmodifiableConfig sub) clearCaches(sub);
            else if (v instanceof ConfigValue<?> cv) cv.cached = null;
        }
    }

    public void save() {
        if (childConfig instanceof FileConfig file) file.save();
    }

    @Override
    public boolean isCorrect(CommentedConfig data) {
        return correct(spec, data, new ArrayList<>(), true) == 0;
    }

    /** Fills missing or invalid values with their defaults, drops unknown keys, sets comments; the count of fixes. */
    @Override
    public int correct(CommentedConfig data) {
        return correct(spec, data, new ArrayList<>(), false);
    }

    private int correct(UnmodifiableConfig level, CommentedConfig data, List<String> at, boolean dryRun) {
        int count = 0;
        for (Map.Entry<String, Object> e : level.valueMap().entrySet()) {
            String key = e.getKey();
            Object have = data.valueMap().get(key);
            List<String> path = new ArrayList<>(at);
            path.add(key);
            if (e.getValue() instanceof UnmodifiableConfig sub) {
                if (!(have instanceof CommentedConfig)) {
                    if (dryRun) return 1;
                    have = data.createSubConfig();
                    data.set(Collections.singletonList(key), have);
                    count++;
                }
                String comment = levelComments.get(path);
                if (!dryRun && comment != null && !comment.equals(data.getComment(Collections.singletonList(key)))) {
                    data.setComment(Collections.singletonList(key), comment);
                }
                count += correct(sub, (CommentedConfig) have, path, dryRun);
                if (dryRun && count > 0) return count;
            } else {
                ValueSpec vs = (ValueSpec) e.getValue();
                if (!vs.test(have)) {
                    if (dryRun) return 1;
                    data.set(Collections.singletonList(key), vs.toStored(vs.correct(have)));
                    count++;
                }
                if (!dryRun && vs.getComment() != null && !vs.getComment().equals(data.getComment(Collections.singletonList(key)))) {
                    data.setComment(Collections.singletonList(key), vs.getComment());
                }
            }
        }
        for (String key : new ArrayList<>(data.valueMap().keySet())) {
            if (!level.contains(Collections.singletonList(key))) {
                if (dryRun) return 1;
                data.remove(Collections.singletonList(key));
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------------------------------------

    public static class Builder {
        private final Config spec = newConfig();
        private final Config values = newConfig();
        private final List<String> currentPath = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final Map<List<String>, String> levelTranslationKeys = new HashMap<>();
        private final List<ConfigValue<?>> made = new ArrayList<>();
        private String[] comment = new String[0];
        private String translationKey;
        private boolean worldRestart;

        public Builder() {}

        public Builder comment(String comment) {
            this.comment = new String[] {comment};
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            List<String> key = new ArrayList<>(currentPath);
            if (comment.length > 0) levelComments.put(key, String.join("\n", comment));
            if (translationKey != null) levelTranslationKeys.put(key, translationKey);
            if (!spec.contains(key)) {
                spec.set(key, newConfig());
                values.set(key, newConfig());
            }
            clearContext();
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private void clearContext() {
            comment = new String[0];
            translationKey = null;
            worldRestart = false;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        private List<String> fullPath(List<String> path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return full;
        }

        private <T, V extends ConfigValue<T>> V add(List<String> path, ValueSpec vs, V value) {
            List<String> full = fullPath(path);
            if (spec.contains(full)) throw new IllegalArgumentException("Config value " + full + " is defined twice");
            spec.set(full, vs);
            values.set(full, value);
            made.add(value);
            clearContext();
            return value;
        }

        private ValueSpec valueSpec(Supplier<?> def, Predicate<Object> validator, Class<?> clazz, Range<?> range, String extraComment) {
            String[] c = comment;
            if (extraComment != null) {
                c = Arrays.copyOf(c, c.length + 1);
                c[c.length - 1] = extraComment;
            }
            return new ValueSpec(def, validator, clazz, range, c.length == 0 ? null : String.join("\n", c), translationKey, worldRestart);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isAssignableFrom(o.getClass()));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            Objects.requireNonNull(defaultValue, "Default value can not be null");
            List<String> p = split(path);
            return add(p, valueSpec(() -> defaultValue, validator, defaultValue.getClass(), null, null),
                    new ConfigValue<>(this, fullPath(p), () -> defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            List<String> p = split(path);
            Predicate<Object> validator = o -> o instanceof Boolean
                    || (o instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")));
            return add(p, valueSpec(() -> defaultValue, validator, Boolean.class, null, null),
                    new BooleanValue(this, fullPath(p), () -> defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            Range<Integer> range = new Range<>(Integer.class, min, max);
            List<String> p = split(path);
            return add(p, valueSpec(() -> defaultValue, range::test, Integer.class, range, "Range: " + range),
                    new IntValue(this, fullPath(p), () -> defaultValue));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            Range<Long> range = new Range<>(Long.class, min, max);
            List<String> p = split(path);
            return add(p, valueSpec(() -> defaultValue, range::test, Long.class, range, "Range: " + range),
                    new LongValue(this, fullPath(p), () -> defaultValue));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            Range<Double> range = new Range<>(Double.class, min, max);
            List<String> p = split(path);
            return add(p, valueSpec(() -> defaultValue, range::test, Double.class, range, "Range: " + range),
                    new DoubleValue(this, fullPath(p), () -> defaultValue));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> clazz = defaultValue.getDeclaringClass();
            V[] constants = clazz.getEnumConstants();
            Predicate<Object> validator = o -> o != null && EnumValue.parse(clazz, o) != null;
            StringBuilder allowed = new StringBuilder("Allowed Values: ");
            for (int i = 0; i < constants.length; i++) allowed.append(i == 0 ? "" : ", ").append(constants[i].name());
            List<String> p = split(path);
            return add(p, valueSpec(() -> defaultValue, validator, clazz, null, allowed.toString()),
                    new EnumValue<>(this, fullPath(p), () -> defaultValue, clazz));
        }

        /** A list whose every element passes the validator; an empty list is corrected to the default. */
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return defineList(split(path), () -> defaultValue, elementValidator, false);
        }

        /** A list whose every element passes the validator; an empty list is kept. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, Supplier<List<? extends T>> defaultSupplier, Predicate<Object> elementValidator) {
            return defineList(path, defaultSupplier, elementValidator, true);
        }

        private <T> ConfigValue<List<? extends T>> defineList(List<String> path, Supplier<List<? extends T>> defaultSupplier,
                                                              Predicate<Object> elementValidator, boolean allowEmpty) {
            Predicate<Object> validator = o -> o instanceof List<?> l && (allowEmpty || !l.isEmpty())
                    && l.stream().allMatch(elementValidator);
            // A list with any bad element is replaced whole by the default here, while Forge's
            // list spec drops only the bad elements and keeps the rest.
            return add(path, valueSpec(defaultSupplier, validator, List.class, null, null),
                    new ConfigValue<>(this, fullPath(path), defaultSupplier));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec built = new ForgeConfigSpec(spec, values, levelComments, levelTranslationKeys);
            for (ConfigValue<?> v : made) v.spec = built;
            return built;
        }
    }

    // ---------------------------------------------------------------------------------------------

    public static class Range<V extends Comparable<? super V>> {
        private final Class<? extends V> clazz;
        private final V min;
        private final V max;

        Range(Class<V> clazz, V min, V max) {
            this.clazz = clazz;
            this.min = min;
            this.max = max;
        }

        public V getMin() { return min; }

        public V getMax() { return max; }

        /** The value as this range's type (a TOML integer read for a double range counts), or null. */
        V convert(Object o) {
            if (clazz.isInstance(o)) return clazz.cast(o);
            if (!(o instanceof Number n)) return null;
            if (clazz == Double.class) return clazz.cast(n.doubleValue());
            if (o instanceof Double || o instanceof Float) return null;
            long l = n.longValue();
            if (clazz == Long.class) return clazz.cast(l);
            if (clazz == Integer.class && l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return clazz.cast((int) l);
            return null;
        }

        public boolean test(Object o) {
            V v = convert(o);
            return v != null && v.compareTo(min) >= 0 && v.compareTo(max) <= 0;
        }

        @Override
        public String toString() {
            if (clazz == Integer.class) {
                if (max.equals(Integer.MAX_VALUE)) return "> " + min;
                if (min.equals(Integer.MIN_VALUE)) return "< " + max;
            }
            return min + " ~ " + max;
        }
    }

    public static class ValueSpec {
        private final Supplier<?> supplier;
        private final Predicate<Object> validator;
        private final Class<?> clazz;
        private final Range<?> range;
        private final String comment;
        private final String langKey;
        private final boolean worldRestart;

        ValueSpec(Supplier<?> supplier, Predicate<Object> validator, Class<?> clazz, Range<?> range, String comment,
                  String langKey, boolean worldRestart) {
            this.supplier = supplier;
            this.validator = validator;
            this.clazz = clazz;
            this.range = range;
            this.comment = comment;
            this.langKey = langKey;
            this.worldRestart = worldRestart;
        }

        public String getComment() { return comment; }

        public String getTranslationKey() { return langKey; }

        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() { return (Range<V>) range; }

        public boolean needsWorldRestart() { return worldRestart; }

        public boolean test(Object value) { return validator.test(value); }

        /** An invalid or out-of-range value is corrected to the default. */
        public Object correct(Object value) { return getDefault(); }

        public Object getDefault() { return supplier.get(); }

        /** The form a value is written to the file in (enums by name). */
        Object toStored(Object value) {
            return value instanceof Enum<?> e ? e.name() : value;
        }
    }

    // ---------------------------------------------------------------------------------------------

    public static class ConfigValue<T> implements Supplier<T> {
        private final Builder parent;
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private ForgeConfigSpec spec;
        T cached;

        ConfigValue(Builder parent, List<String> path, Supplier<T> defaultSupplier) {
            this.parent = parent;
            this.path = path;
            this.defaultSupplier = defaultSupplier;
        }

        public List<String> getPath() { return new ArrayList<>(path); }

        /** The loaded value; the default before the config is loaded or when the entry is missing. */
        @Override
        public T get() {
            Objects.requireNonNull(spec, "Cannot get config value before spec is built");
            if (spec.childConfig == null) return defaultSupplier.get();
            if (cached == null) cached = getRaw(spec.childConfig, path, defaultSupplier);
            return cached;
        }

        protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
            T raw = config.get(path);
            return raw == null ? defaultSupplier.get() : raw;
        }

        public T getDefault() { return defaultSupplier.get(); }

        public void set(T value) {
            Objects.requireNonNull(spec, "Cannot set config value before spec is built");
            Objects.requireNonNull(spec.childConfig, "Cannot set config value without assigned Config object present");
            spec.childConfig.set(path, value instanceof Enum<?> e ? e.name() : value);
            cached = null;
        }

        public void save() {
            Objects.requireNonNull(spec, "Cannot save config value before spec is built");
            spec.save();
        }

        public Builder next() { return parent; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder parent, List<String> path, Supplier<Boolean> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }

        @Override
        protected Boolean getRaw(Config config, List<String> path, Supplier<Boolean> defaultSupplier) {
            Object raw = config.get(path);
            if (raw instanceof Boolean b) return b;
            if (raw instanceof String s) return Boolean.parseBoolean(s);
            return defaultSupplier.get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder parent, List<String> path, Supplier<Integer> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }

        @Override
        protected Integer getRaw(Config config, List<String> path, Supplier<Integer> defaultSupplier) {
            Object raw = config.get(path);
            return raw instanceof Number n ? n.intValue() : defaultSupplier.get();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Builder parent, List<String> path, Supplier<Long> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }

        @Override
        protected Long getRaw(Config config, List<String> path, Supplier<Long> defaultSupplier) {
            Object raw = config.get(path);
            return raw instanceof Number n ? n.longValue() : defaultSupplier.get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder parent, List<String> path, Supplier<Double> defaultSupplier) {
            super(parent, path, defaultSupplier);
        }

        @Override
        protected Double getRaw(Config config, List<String> path, Supplier<Double> defaultSupplier) {
            Object raw = config.get(path);
            return raw instanceof Number n ? n.doubleValue() : defaultSupplier.get();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> clazz;

        EnumValue(Builder parent, List<String> path, Supplier<T> defaultSupplier, Class<T> clazz) {
            super(parent, path, defaultSupplier);
            this.clazz = clazz;
        }

        static <E extends Enum<E>> E parse(Class<E> clazz, Object o) {
            if (clazz.isInstance(o)) return clazz.cast(o);
            if (!(o instanceof String s)) return null;
            for (E e : clazz.getEnumConstants()) {
                if (e.name().equalsIgnoreCase(s.toUpperCase(Locale.ROOT))) return e;
            }
            return null;
        }

        @Override
        protected T getRaw(Config config, List<String> path, Supplier<T> defaultSupplier) {
            T v = parse(clazz, config.get(path));
            return v == null ? defaultSupplier.get() : v;
        }
    }
}
