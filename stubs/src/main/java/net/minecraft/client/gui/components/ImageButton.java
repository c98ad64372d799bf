// Stand-in for net.minecraft.client.gui.components.ImageButton: only what this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.CommonComponents;
import net.minecraft.resources.ResourceLocation;

public class ImageButton extends Button {
    protected final ResourceLocation f_94223_;

    public ImageButton(int x, int y, int width, int height, int xTexStart, int yTexStart, int yDiffTex,
                       ResourceLocation resourceLocation, int textureWidth, int textureHeight, Button.OnPress onPress) {
        // Only the texture location is kept; offsets and sizes are ignored.
        super(x, y, width, height, CommonComponents.f_237098_, onPress, f_252438_);
        this.f_94223_ = resourceLocation;
    }
}
