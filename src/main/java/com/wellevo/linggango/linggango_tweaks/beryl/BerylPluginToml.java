/*
 * Converts Jade's per-mod plugin options between an in-memory map of namespace to key to value and
 * a commented TOML file, with a one-time import from a legacy JSON file. read parses the TOML and
 * flattens it to two levels, and falls back to the legacy JSON only when the TOML file is missing;
 * readAsJson reshapes that same result into a JsonObject. write sorts both levels, labels each
 * table with the mod's display name and puts a fixed header first. Read and write failures are
 * logged and give an empty map or an unwritten file rather than an exception.
 */
package com.wellevo.linggango.linggango_tweaks.beryl;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

import snownee.jade.Jade;
import snownee.jade.util.JsonConfig;
import snownee.jade.util.ModIdentification;

/**
 * Jade's plugin options in TOML form.
 *
 * <p>Schema is a map of plugin namespace to a map of option key to value.
 */
public final class BerylPluginToml {

    private static final TomlWriter WRITER = new TomlWriter();
    private static final TomlParser PARSER = new TomlParser();

    /**
     * Written verbatim before the TOML body, so every line of it is a TOML comment; it is not part
     * of the parsed config and is written again on each write.
     */
    private static final String HEADER =
            """
            # Beryl plugin options.
            #
            # One table per mod. Every provider a mod contributes to the overlay has a switch here,
            # and providers that take a number, a string or a choice list theirs alongside it.
            # Keys that contain a dot are one option with a sub-option, so \"harvest_tool\" turns the
            # harvest tool line on and off and \"harvest_tool.creative\" decides whether it also shows
            # in creative mode. Deleting a key restores its default the next time the game starts.
            """;

    private BerylPluginToml() {}

    // -- read --------------------------------------------------------------

    /**
     * Reads the TOML file. If it does not exist yet and a Jade JSON is given,
     * those settings are carried across once and the JSON is retired.
     */
    public static Map<String, Map<String, Object>> read(File file, @Nullable File legacyJson) {
        // Only a missing TOML file triggers migration; an existing but unreadable one yields an
        // empty map and leaves the legacy JSON untouched.
        if (!file.exists()) {
            return legacyJson == null ? Map.of() : readLegacy(legacyJson);
        }
        try (var reader = new FileReader(file, StandardCharsets.UTF_8)) {
            return flatten(PARSER.parse(reader));
        } catch (Throwable e) {
            Jade.LOGGER.error("Failed to read plugin config %s".formatted(file), e);
            return Map.of();
        }
    }

    private static Map<String, Map<String, Object>> readLegacy(File legacyJson) {
        if (!legacyJson.exists()) return Map.of();
        try (var reader = new FileReader(legacyJson, StandardCharsets.UTF_8)) {
            var json = JsonConfig.GSON.fromJson(reader, JsonObject.class);
            Map<String, Map<String, Object>> out = new LinkedHashMap<>();
            for (var namespace : json.keySet()) {
                var raw = json.get(namespace);
                if (!raw.isJsonObject()) continue;
                Map<String, Object> table = new LinkedHashMap<>();
                for (var e : raw.getAsJsonObject().entrySet()) {
                    // Only primitive values are carried across; anything else is
                    // dropped and left to its default.
                    if (!(e.getValue() instanceof JsonPrimitive p)) continue;
                    // Every JSON number becomes a Double, so an integer option of 5 comes across
                    // as 5.0.
                    if (p.isBoolean()) table.put(e.getKey(), p.getAsBoolean());
                    else if (p.isNumber()) table.put(e.getKey(), p.getAsDouble());
                    else table.put(e.getKey(), p.getAsString());
                }
                out.put(namespace, table);
            }
            // Retirement runs only after every namespace has been read; an exception anywhere
            // before it returns an empty map and leaves the JSON in place.
            Jade.LOGGER.info("Migrated {} to the Beryl plugin config", legacyJson.getName());
            TomlConfig.retire(legacyJson);
            return out;
        } catch (Throwable e) {
            Jade.LOGGER.warn("Could not migrate {}, starting from defaults", legacyJson, e);
            return Map.of();
        }
    }

    /** Reads the TOML file out as Jade's JSON shape. */
    public static JsonObject readAsJson(File file, @Nullable File legacyJson) {
        JsonObject json = new JsonObject();
        read(file, legacyJson).forEach((namespace, table) -> {
            JsonObject sub = new JsonObject();
            table.forEach((key, value) -> {
                // Values of any type other than Boolean or Number, including nested tables from
                // the TOML, are written as their String.valueOf text.
                if (value instanceof Boolean b) sub.addProperty(key, b);
                else if (value instanceof Number n) sub.addProperty(key, n);
                else sub.addProperty(key, String.valueOf(value));
            });
            json.add(namespace, sub);
        });
        return json;
    }

    private static Map<String, Map<String, Object>> flatten(UnmodifiableConfig config) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (var entry : config.entrySet()) {
            // Only top-level tables become namespaces, and a bare key at the top of the file is
            // dropped; anything inside a table is kept as its raw value.
            if (!(entry.getValue() instanceof UnmodifiableConfig table)) continue;
            Map<String, Object> values = new LinkedHashMap<>();
            for (var leaf : table.entrySet()) values.put(leaf.getKey(), leaf.getValue());
            out.put(entry.getKey(), values);
        }
        return out;
    }

    // -- write -------------------------------------------------------------

    public static void write(File file, Map<String, Map<String, Object>> values) {
        File parent = file.getParentFile();
        // If the directory cannot be created, the method logs and returns, leaving any existing
        // file unchanged.
        if (!parent.exists() && !parent.mkdirs()) {
            Jade.LOGGER.error("Could not create config directory {}", parent);
            return;
        }
        var config = CommentedConfig.inMemory();
        // Sorted so the file's order is the same on every write.
        new TreeMap<>(values).forEach((namespace, table) -> {
            var sub = config.createSubConfig();
            // Keys are set through a one-element path, so a dotted key such as
            // harvest_tool.creative stays a single key instead of being split into nested tables.
            new TreeMap<>(table).forEach((key, value) ->
                    sub.set(List.of(key), toTomlValue(value)));
            config.set(List.of(namespace), sub);
            // Each table gets a comment naming the mod, or its namespace when ModIdentification
            // has no name for it.
            config.setComment(List.of(namespace),
                    ModIdentification.getModName(namespace).orElse(namespace));
        });

        // The file is opened without append, so each write replaces its whole content with the
        // header followed by the TOML.
        try (var writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            writer.write(HEADER);
            WRITER.write(config, writer);
        } catch (Throwable e) {
            Jade.LOGGER.error("Failed to write plugin config %s".formatted(file), e);
        }
    }

    private static Object toTomlValue(Object value) {
        // Enums are stored by name and Float is widened to Double, so 0.25f is written as 0.25;
        // other Numbers pass through unchanged, and anything else becomes its String.valueOf text.
        if (value instanceof Enum<?> e) return e.name();
        if (value instanceof Boolean || value instanceof String) return value;
        if (value instanceof Float f) return f.doubleValue();
        if (value instanceof Number n) return n;
        return String.valueOf(value);
    }
}
