// Stand-in for Forge's TextureStitchEvent: only what this project calls.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class TextureStitchEvent extends Event implements IModBusEvent {
    private final TextureAtlas atlas;

    public TextureStitchEvent(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public TextureAtlas getAtlas() {
        return atlas;
    }

    public static class Post extends TextureStitchEvent {
        public Post(TextureAtlas atlas) {
            super(atlas);
        }
    }
}
