// Stand-in for Forge's ModLoadingContext: only what this project calls (config registration for the mod
// being loaded).
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    /**
     * One context serves the whole JVM in this stub, whereas Forge keeps a separate context for
     * each thread.
     */
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private ModContainer active;

    public static ModLoadingContext get() { return INSTANCE; }

    public ModContainer getActiveContainer() { return active; }

    public void setActiveContainer(ModContainer container) { this.active = container; }

    public String getActiveNamespace() { return active == null ? "minecraft" : active.getModId(); }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        requireActive().addConfig(new ModConfig(type, spec, active));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        requireActive().addConfig(new ModConfig(type, spec, active, fileName));
    }

    private ModContainer requireActive() {
        if (active == null) throw new IllegalStateException("registerConfig called while no mod is loading");
        return active;
    }
}
