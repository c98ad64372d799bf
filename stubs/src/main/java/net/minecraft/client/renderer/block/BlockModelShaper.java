// Stand-in for net.minecraft.client.renderer.block.BlockModelShaper: only what this project calls.
package net.minecraft.client.renderer.block;

public class BlockModelShaper {

    /** stateToModelLocation */
    public static net.minecraft.client.resources.model.ModelResourceLocation m_110895_(net.minecraft.world.level.block.state.BlockState state) {
        // Always air; the game maps the state's own model.
        return new net.minecraft.client.resources.model.ModelResourceLocation(new net.minecraft.resources.ResourceLocation("minecraft", "air"), "");
    }
}
