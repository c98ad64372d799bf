// Stand-in for net.minecraftforge.client.extensions.IForgeBakedModel: only what this project calls.
package net.minecraftforge.client.extensions;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.util.RandomSource;
import net.minecraft.core.Direction;
import net.minecraft.core.BlockPos;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.RenderType;
import java.util.List;

public interface IForgeBakedModel {

    /**
     * Empty here; Forge defaults to the model's vanilla getQuads.
     */
    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        return List.of();
    }
    default ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        return modelData;
    }
    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) {
        return ChunkRenderTypeSet.of();
    }
    /**
     * Null here; Forge defaults to the model's vanilla particle icon.
     */
    default TextureAtlasSprite getParticleIcon(ModelData data) {
        return null;
    }
}
