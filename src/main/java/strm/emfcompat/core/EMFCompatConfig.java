package strm.emfcompat.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Persisted toggles and numbers for the compat integrations, held in a
 * static instance and written to a JSON file.
 */
public final class EMFCompatConfig {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Memoized fully-resolved values, split by the caller's fallback. */
    private static final java.util.Map<String, Boolean> RESOLVED_DEFAULT_ON = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.Map<String, Boolean> RESOLVED_DEFAULT_OFF = new java.util.concurrent.ConcurrentHashMap<>();
    /** Once set, resolved lookups are memoized. */
    private static volatile boolean frozen;

    private static volatile EMFCompatConfig instance = new EMFCompatConfig();
    private static Path file;

    public int configVersion = 1;
    public Map<String, Boolean> booleans = new LinkedHashMap<>();
    public Map<String, Double> numbers = new LinkedHashMap<>();

    private EMFCompatConfig() {
    }

    /**
     * Fully-resolved lookup for callers: resolution order is,
     * (1) while the core switch is off, every {@code .enabled} key other than
     * {@code core.enabled} is false. (2) the raw {@link #getBooleanRaw} value.
     * (3) for keys with a {@link ConfigRegistry#gateOf gate}, the gate's own
     * resolved value.
     * When frozen, the result is memoized per caller fallback.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        // Before freeze every call resolves afresh, so config changes during loading are seen at
        // once.
        if (!frozen) {
            return resolve(key, defaultValue);
        }
        // Two caches because the same key can resolve differently for a fallback of true and of
        // false when the user set no value.
        var resolved = defaultValue ? RESOLVED_DEFAULT_ON : RESOLVED_DEFAULT_OFF;
        Boolean known = resolved.get(key);
        if (known != null) {
            return known;
        }
        boolean value = resolve(key, defaultValue);
        resolved.put(key, value);
        return value;
    }

    private static boolean resolve(String key, boolean defaultValue) {
        // Applies before the raw value is read, so an explicit true cannot override the core
        // switch; core.enabled is exempt so the switch itself stays readable.
        if (!EMFCompatCore.isCompatEnabled() && key.endsWith(".enabled") && !key.equals("core.enabled")) {
            return false;
        }
        if (!getBooleanRaw(key, defaultValue)) {
            return false;
        }
        String gate = ConfigRegistry.gateOf(key);
        // Gates resolve through getBoolean, so a gate chain is followed to its root and each gate
        // is memoized too; a gate cycle would recurse without end.
        return gate == null || getBoolean(gate, ConfigRegistry.defaultOf(gate, true));
    }

    /** Raw lookup: the user's value if set, else the provided default. */
    public static boolean getBooleanRaw(String key, boolean defaultValue) {
        Boolean value = instance.booleans.get(key);
        return value != null ? value : defaultValue;
    }

    public static double getNumber(String key, double defaultValue) {
        Double value = instance.numbers.get(key);
        // An unset number falls to the registry default, with the caller's value passed on to it,
        // unlike booleans which use the caller's value directly.
        return value != null ? value : ConfigRegistry.numberDefaultOf(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        instance.booleans.put(key, value);
        // Keeps the core flag in step with the stored value; the cache is cleared again below
        // because other keys resolved under the old switch.
        if (key.equals("core.enabled")) {
            EMFCompatCore.setCompatEnabled(value);
        }
        forgetResolved();
    }

    public static void setNumber(String key, double value) {
        // No cache clear is needed since numbers are never memoized.
        instance.numbers.put(key, value);
    }

    /** Clears the caches and turns on memoization of resolved lookups. */
    static void freeze() {
        // Clear first so entries computed before freezing cannot be served.
        forgetResolved();
        frozen = true;
    }

    /** Clears the resolved caches. */
    static void forgetResolved() {
        RESOLVED_DEFAULT_ON.clear();
        RESOLVED_DEFAULT_OFF.clear();
    }

    public static void init(Path configFile) {
        file = configFile;
        load();
    }

    /** Reads the file if present, applies the core switch and writes the result back. */
    private static void load() {
        boolean readFailed = false;
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                EMFCompatConfig loaded = GSON.fromJson(reader, EMFCompatConfig.class);
                if (loaded != null) {
                    // Gson leaves fields absent from the file as null, so empty maps are restored
                    // to keep lookups from failing.
                    if (loaded.booleans == null) loaded.booleans = new LinkedHashMap<>();
                    if (loaded.numbers == null) loaded.numbers = new LinkedHashMap<>();
                    instance = loaded;
                }
            } catch (Exception e) {
                // On a parse failure the previous instance stays in place and the file is left
                // untouched here.
                readFailed = true;
                LOGGER.warn("Could not read {}, using defaults", file, e);
            }
        }
        // Uses the raw value so the switch does not depend on itself through resolve.
        EMFCompatCore.setCompatEnabled(getBooleanRaw("core.enabled", true));
        if (!readFailed) {
            save();
        }
    }

    public static void save() {
        // Before init there is no path, so changes stay in memory only.
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
        } catch (Exception e) {
            LOGGER.warn("Could not write {}", file, e);
        }
    }
}
