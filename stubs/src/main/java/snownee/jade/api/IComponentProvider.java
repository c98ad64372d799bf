// Stand-in for Jade's IComponentProvider: only what this project calls.
package snownee.jade.api;

import org.jetbrains.annotations.Nullable;

import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.IElement;

public interface IComponentProvider<T extends Accessor<?>> extends IToggleableProvider {
    @Nullable
    default IElement getIcon(T accessor, IPluginConfig config, IElement currentIcon) {
        return null;
    }

    void appendTooltip(ITooltip tooltip, T accessor, IPluginConfig config);
}