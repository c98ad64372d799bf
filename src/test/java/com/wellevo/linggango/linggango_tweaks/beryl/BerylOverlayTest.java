/*
 * Tests the Beryl hooks that feed Jade's overlay. onTarget starts a new entrance and dips the swap
 * alpha. frame advances the animation by a tick delta and a raw progress. Between beginTooltip and
 * endTooltip, clip cuts each text down to the characters revealed so far. BerylValues.smooth eases
 * health and armour per bar, and BerylPluginToml moves Jade's plugin JSON into a TOML file and
 * reads it back. The first two tests reset the options file and reload before driving the
 * animator, because its behaviour depends on those options.
 */
package com.wellevo.linggango.linggango_tweaks.beryl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snownee.jade.api.Accessor;

/** What Jade's overlay gets from the Beryl hooks: the entrance, the swap dip, the line stagger, the typewriter, the eased health and armour and the plugin TOML. */
class BerylOverlayTest {

    /**
     * A dynamic proxy Accessor that answers getTarget with the given object and returns null for
     * every other method.
     */
    private static Accessor<?> lookingAt(Object target) {
        return (Accessor<?>) Proxy.newProxyInstance(Accessor.class.getClassLoader(), new Class<?>[] {Accessor.class},
                (proxy, method, args) -> method.getName().equals("getTarget") ? target : null);
    }

    /**
     * Collects the code points the sequence yields, so a clipped sequence can be compared as a
     * plain string.
     */
    private static String shown(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.m_13731_((position, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    /**
     * Yields one character per position with the empty style and stops as soon as the sink returns
     * false, which is how a clipped sequence can end early.
     */
    private static FormattedCharSequence text(String s) {
        return sink -> {
            for (int i = 0; i < s.length(); i++) if (!sink.m_6411_(i, Style.f_131099_, s.charAt(i))) return false;
            return true;
        };
    }

    @Test
    void aNewTargetRisesZoomsDipsStaggersAndTypesIn() throws Exception {
        TestMod.start();
        Files.deleteIfExists(BerylAnimator.OPTIONS.getFile().toPath());
        BerylAnimator.reloadOptions();

        BerylAnimator.onTarget(lookingAt(new Object()));
        // Right after a new target, the swap alpha drops to 0.35.
        assertEquals(0.35f, BerylAnimator.swapAlpha(), 1e-6);
        // Half the raw alpha eases to 0.875; one and a half ticks recover half the 3-tick dip.
        BerylAnimator.frame(1.5f, 0.5f);
        assertEquals(0.625f, BerylAnimator.entranceRise(), 1e-5);
        assertEquals(0.9925f, BerylAnimator.entranceScale(), 1e-5);
        // The dip recovers half of the way from 0.35 toward 1: 0.35 + 0.65 / 2 = 0.675.
        assertEquals(0.675f, BerylAnimator.swapAlpha(), 1e-5);
        assertEquals(0.875f, BerylAnimator.lineProgress(0), 1e-5);
        assertEquals(0.515f / 0.64f, BerylAnimator.lineProgress(3), 1e-5);

        // 220 characters a second for 1.5 ticks reveal 16, shared by every line of the frame.
        BerylAnimator.beginTooltip();
        // At 20 ticks a second, 220 × 1.5 / 20 = 16.5, so the first 16 characters show.
        assertEquals("Sixteen characte", shown(BerylAnimator.clip(text("Sixteen characters and more"))));
        // The reveal budget is shared, and the first line used all of it, so the second line shows
        // nothing.
        assertEquals("", shown(BerylAnimator.clip(text("second line"))));
        BerylAnimator.endTooltip();
    }

    @Test
    void healthAndArmourEaseWhileSmoothValuesIsOn() throws Exception {
        TestMod.start();
        Path style = BerylAnimator.OPTIONS.getFile().toPath();
        Files.createDirectories(style.getParent());
        // Only the two smoothing keys are written, so every other option keeps its default.
        Files.writeString(style, "smoothValues = true\nsmoothValuesSpeed = 0.5\n");
        BerylAnimator.reloadOptions();
        BerylAnimator.onTarget(lookingAt(new Object()));

        // The first sample is drawn as is; a drop eases half the way per tick, each bar on its own.
        assertEquals(20f, BerylValues.smooth(BerylValues.HEALTH, 20f));
        // No frame has advanced time yet, so a drop to 10 still shows 20.
        assertEquals(20f, BerylValues.smooth(BerylValues.HEALTH, 10f));
        assertEquals(8f, BerylValues.smooth(BerylValues.ARMOR, 8f));
        BerylAnimator.frame(1f, 1f);
        // After one tick at speed 0.5, the health moves half of the 10-point gap: 20 − 5 = 15.
        // Armour tracks its own unchanged 8.
        assertEquals(15f, BerylValues.smooth(BerylValues.HEALTH, 10f), 1e-5);
        assertEquals(8f, BerylValues.smooth(BerylValues.ARMOR, 8f), 1e-5);

        // With smoothing off, each value passes straight through.
        Files.writeString(style, "smoothValues = false\n");
        BerylAnimator.reloadOptions();
        assertEquals(10f, BerylValues.smooth(BerylValues.HEALTH, 10f));
        assertEquals(2f, BerylValues.smooth(BerylValues.ARMOR, 2f));
        // Deleting the file and reloading leaves default options for later tests.
        Files.delete(style);
        BerylAnimator.reloadOptions();
    }

    @Test
    void jadePluginJsonMovesToTomlOnceAndReadsBackInJadesShape(@TempDir Path dir) throws Exception {
        TestMod.start();
        // Both files live under a JUnit temporary folder, so the game's own config folder is
        // untouched.
        File toml = dir.resolve("beryl/beryl-plugins.toml").toFile();
        File json = dir.resolve("jade/plugins.json").toFile();
        json.getParentFile().mkdirs();
        // The input mixes a boolean, a number, an array and a top-level value that is not an
        // object. After the round trip only the boolean and the number survive, and the number
        // comes back as 2.0.
        Files.writeString(json.toPath(), "{\"minecraft\": {\"harvest_tool\": false, \"breaking_progress\": 2, \"skip\": [1]}, \"loose\": 1}");

        // read migrates the JSON and renames it with a .migrated suffix, so a second read would
        // not import it again.
        Map<String, Map<String, Object>> migrated = BerylPluginToml.read(toml, json);
        assertFalse(json.exists(), "the JSON is retired");
        assertTrue(new File(json.getPath() + ".migrated").exists());
        BerylPluginToml.write(toml, migrated);

        // With null as the second argument, only the TOML is read.
        JsonObject back = BerylPluginToml.readAsJson(toml, null);
        assertEquals(JsonParser.parseString("{\"minecraft\": {\"breaking_progress\": 2.0, \"harvest_tool\": false}}"), back);
        assertTrue(Files.readString(toml.toPath()).startsWith("# Beryl plugin options."));
    }
}
