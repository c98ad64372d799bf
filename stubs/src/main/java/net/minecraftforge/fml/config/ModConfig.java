// Stand-in for Forge's ModConfig: only what this project and the loader stand-in call. The file name
// defaults to "<modid>-<type>.toml"; the loaded data is set by the loader.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private final ModContainer container;
    private CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        this.container = container;
    }

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this(type, spec, container, String.format(Locale.ROOT, "%s-%s.toml", container.getModId(), type.extension()));
    }

    public Type getType() { return type; }

    public String getFileName() { return fileName; }

    public IConfigSpec<?> getSpec() { return spec; }

    public String getModId() { return container.getModId(); }

    public CommentedConfig getConfigData() { return configData; }

    /** Hands the data to the spec (which corrects it if needed) and keeps it. */
    public void setConfigData(CommentedConfig data) {
        this.configData = data;
        spec.acceptConfig(data);
    }

    public void save() {
        if (configData instanceof FileConfig file) file.save();
    }
}
