// Stand-in for net.minecraft.client.resources.model.BakedModel: only what this project calls.
package net.minecraft.client.resources.model;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.block.model.ItemOverrides;

/**
 * The game declares these methods abstract; here each has a default, such as no quads and a null
 * particle icon.
 */
public interface BakedModel extends net.minecraftforge.client.extensions.IForgeBakedModel {
    /** getQuads(state, side, random) */
    default java.util.List<net.minecraft.client.renderer.block.model.BakedQuad> m_213637_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.Direction side, net.minecraft.util.RandomSource random) {
        return java.util.List.of();
    }
    default BakedModel applyTransform(net.minecraft.world.item.ItemDisplayContext context, com.mojang.blaze3d.vertex.PoseStack pose, boolean leftHand) { return this; }

    /** useAmbientOcclusion */
    default boolean m_7541_() {
        return true;
    }
    /** isGui3d */
    default boolean m_7539_() {
        return false;
    }
    /** usesBlockLight */
    default boolean m_7547_() {
        return true;
    }
    /** isCustomRenderer */
    default boolean m_7521_() {
        return false;
    }
    /** getParticleIcon */
    default TextureAtlasSprite m_6160_() {
        return null;
    }
    /** getOverrides */
    default ItemOverrides m_7343_() {
        return ItemOverrides.f_111734_;
    }
    /** getTransforms */
    default ItemTransforms m_7442_() {
        return new ItemTransforms();
    }
}
