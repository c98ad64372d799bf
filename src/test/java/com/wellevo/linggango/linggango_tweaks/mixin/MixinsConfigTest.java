/*
 * Reads the mod's mixins config from the test classpath and checks it against the result of
 * TestMod.start. Every listed class whose .class file is on the classpath must appear among the
 * loader's loaded mixins, and no mixin error or unlisted-mixin warning may name a class that is in
 * the build.
 */
package com.wellevo.linggango.linggango_tweaks.mixin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.loading.StandInLoader;

/** Every class the mixins config lists (and that is in the build) is a @Mixin class the loader's pass loaded. */
class MixinsConfigTest {

    @Test
    void everyListedMixinLoadsInTheLoadersPass() throws Exception {
        StandInLoader.Result r = TestMod.start();
        JsonObject json;
        try (var in = getClass().getClassLoader().getResourceAsStream("linggango_tweaks.mixins.json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        int checked = 0;
        // Both arrays share the config's package prefix; the loader records client entries with a
        // " [client]" suffix, so the expected name adds it.
        for (String side : List.of("mixins", "client")) {
            for (JsonElement e : json.getAsJsonArray(side)) {
                String cls = pkg + "." + e.getAsString();
                if (!inBuild(cls)) continue;
                String shown = cls + (side.equals("mixins") ? "" : " [client]");
                assertTrue(r.mixins.contains(shown), shown + " not loaded: " + String.join("\n", r.errors));
                checked++;
            }
        }
        // Keeps the test from passing with nothing checked, as it would if no listed class were in
        // the build.
        assertTrue(checked > 0);
        // A listed class missing from a partial build is not this test's concern; one that is present must load.
        List<String> mixinProblems = r.errors.stream().filter(m -> m.startsWith("Loading mixin " + pkg)
                || m.startsWith("Mixin ") && inBuild(m.substring(6, m.indexOf(' ', 6)))).toList();
        assertTrue(mixinProblems.isEmpty(), String.join("\n", mixinProblems));
        List<String> unlisted = r.warnings.stream().filter(w -> w.startsWith("@Mixin class not listed")).toList();
        assertTrue(unlisted.isEmpty(), String.join("\n", unlisted));
    }

    private boolean inBuild(String cls) {
        // Turns the dotted name into a resource path, e.g. a.b.C becomes a/b/C.class, and asks the
        // class loader whether that file exists.
        return getClass().getClassLoader().getResource(cls.replace('.', '/') + ".class") != null;
    }
}
