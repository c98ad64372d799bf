/*
 * Checks EMFCompatConfig against its JSON file in the test config folder. A saved value, once
 * reloaded with init, replaces a value changed in memory. With core.enabled false in the file,
 * gated reads give false while raw reads do not. A file that cannot be parsed is left as written.
 * The finally block writes an empty object and reloads it, so crouchFix reads true again
 * afterwards.
 */
package strm.emfcompat.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class EMFCompatConfigTest {

    @Test
    void savedValuesAreLoadedBackAndGatedByTheCoreSwitch() throws Exception {
        Path file = TestMod.configDir().resolve("linggango-emfcompat.json");
        try {
            assertTrue(Files.isRegularFile(file), "written at start");
            EMFCompatConfig.setBoolean("core.crouchFix", false);
            EMFCompatConfig.save();
            // Set back to true in memory only, so a false read after init can come only from the
            // saved file.
            EMFCompatConfig.setBoolean("core.crouchFix", true);
            EMFCompatConfig.init(file);
            assertFalse(EMFCompatConfig.getBoolean("core.crouchFix", true));

            // Turning the core switch off in the file turns off the options it gates.
            Files.writeString(file, "{\"booleans\": {\"core.enabled\": false}}");
            EMFCompatConfig.init(file);
            assertFalse(EMFCompatCore.isCompatEnabled());
            assertFalse(EMFCompatConfig.getBoolean("core.smoothPoseTransitions", true));
            // The file has no entry for this key, yet the raw read still gives true. This shows
            // that only the gated read is turned off, not the value itself.
            assertTrue(EMFCompatConfig.getBooleanRaw("core.smoothPoseTransitions", true));

            // A file that cannot be read is kept as it is for the user to fix.
            String broken = "{\"booleans\": {\"core.crouchFix\": false,}";
            Files.writeString(file, broken);
            EMFCompatConfig.init(file);
            assertEquals(broken, Files.readString(file));
        } finally {
            // An empty object clears every saved value before reloading.
            Files.writeString(file, "{}");
            EMFCompatConfig.init(file);
        }
        assertTrue(EMFCompatConfig.getBoolean("core.crouchFix", true));
    }
}
