// Stand-in for net.minecraft.client.renderer.block.model.FaceBakery: only what this project calls.
package net.minecraft.client.renderer.block.model;
import org.joml.Vector3f;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class FaceBakery {

    /** bakeQuad */
    public BakedQuad m_111600_(Vector3f from, Vector3f to, BlockElementFace face, TextureAtlasSprite sprite, Direction direction, BlockModelRotation rotation, BlockElementRotation partRotation, boolean shade, ResourceLocation name) {
        // Vertex data stays zero; the game computes each vertex from the element.
        return new BakedQuad(new int[32], face.f_111355_, direction, sprite, shade, true);
    }
}
