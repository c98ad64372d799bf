// Stand-in for Forge's VanillaGuiOverlay: only what this project calls.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    SLEEP_FADE, PLAYER_HEALTH, FOOD_LEVEL, CROSSHAIR, ITEM_NAME, VIGNETTE;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT));

    public ResourceLocation id() {
        return id;
    }

    /**
     * Null overlay, so nothing renders, unlike Forge's vanilla entries.
     */
    private final NamedGuiOverlay type = new NamedGuiOverlay(id, null);

    public NamedGuiOverlay type() {
        return type;
    }
}
