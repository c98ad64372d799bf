// Stand-in for net.minecraftforge.client.extensions.common.IClientItemExtensions: only what this project calls.
package net.minecraftforge.client.extensions.common;

public interface IClientItemExtensions {
    default net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // Null here, while Forge's default returns the game's shared block-entity item renderer.
        return null;
    }

}
