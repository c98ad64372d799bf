// Stand-in for Jade's ITooltip: only what this project calls.
package snownee.jade.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.ui.IElement;

public interface ITooltip {
    void add(Component component);

    void add(IElement element);

    void add(int index, Component component, ResourceLocation tag);

    void append(Component component);

    void append(IElement element);

    void remove(ResourceLocation tag);
}