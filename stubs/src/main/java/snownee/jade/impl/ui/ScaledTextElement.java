// Stand-in for Jade's ScaledTextElement: only what this project calls.
package snownee.jade.impl.ui;

import net.minecraft.network.chat.Component;

import snownee.jade.api.ui.IElement;

public class ScaledTextElement implements IElement {
    public final Component text;
    public final float scale;

    public ScaledTextElement(Component text, float scale) {
        this.text = text;
        this.scale = scale;
    }
}