// Stand-in for Forge's ModContainer: only what this project and the loader stand-in call. Holds a mod's
// id, its mod bus, its configs and extension points.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final String modId;
    private final String displayName;
    private final EventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();
    private Object mod;
    private IModInfo modInfo;

    public ModContainer(String modId, String displayName) {
        this.modId = modId;
        this.displayName = displayName;
        this.eventBus = new EventBus(modId);
    }

    public String getModId() { return modId; }

    public String getDisplayName() { return displayName; }

    public IEventBus getEventBus() { return eventBus; }

    public IModInfo getModInfo() { return modInfo; }

    public void setModInfo(IModInfo modInfo) { this.modInfo = modInfo; }

    public Object getMod() { return mod; }

    public void setMod(Object mod) { this.mod = mod; }

    public List<ModConfig> getConfigs() { return configs; }

    public void addConfig(ModConfig config) {
        configs.add(config);
        ConfigTracker.INSTANCE.trackConfig(config);
    }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        extensionPoints.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T extends Record> Optional<T> getCustomExtension(Class<? extends IExtensionPoint<T>> point) {
        Supplier<?> s = extensionPoints.get(point);
        return s == null ? Optional.empty() : Optional.ofNullable((T) s.get());
    }
}
