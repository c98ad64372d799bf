// Stand-in for Jade's PluginConfig: only what this project calls.
package snownee.jade.impl.config;

import java.io.File;

public class PluginConfig {
    /** Reads the plugin options (Beryl wraps its read). */
    public void reload() {
    }

    /** Writes the plugin options (Beryl wraps its write). */
    private void writeConfig(File file, boolean reset) {
    }
}
