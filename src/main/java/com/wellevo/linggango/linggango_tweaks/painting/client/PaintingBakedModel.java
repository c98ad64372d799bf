/*
 * Draws a painting block that spans several cells, each cell showing its own slice of the
 * painting's art. getQuads reads the variant from model data and the cell's facing and offset from
 * the block state. It bakes that combination once through bake and add, caches it, and returns the
 * quads for the requested side. getModelData sends every non-master cell to the master's model
 * data, so all cells of one painting see the same variant. The item-related getters hand off to
 * the wrapped base model.
 */
package com.wellevo.linggango.linggango_tweaks.painting.client;

import com.wellevo.linggango.linggango_tweaks.painting.PaintingBlock;
import com.wellevo.linggango.linggango_tweaks.painting.PaintingBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElementFace;
import net.minecraft.client.renderer.block.model.BlockFaceUV;
import net.minecraft.client.renderer.block.model.FaceBakery;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.decoration.PaintingVariant;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.IDynamicBakedModel;
import net.minecraftforge.client.model.data.ModelData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The painting block's baked geometry: each cell shows its own slice of the painting's art on the front, the
 * painting back ({@code painting/back}) on the rear, and thin strips of the art on the painting's outer edges.
 * The quads are rotated to the block's facing and cached per variant, facing and cell.
 */
public final class PaintingBakedModel implements IDynamicBakedModel {

    /**
     * Also used as the art sprite when the variant has no registry id.
     */
    private static final ResourceLocation BACK = new ResourceLocation("painting/back");
    /**
     * Passed to FaceBakery as the model location for every quad baked here.
     */
    private static final ResourceLocation NAME = new ResourceLocation("fastpaintings", "painting");
    /**
     * The only layer this model draws into; getQuads returns nothing for any other non-null layer.
     */
    private static final ChunkRenderTypeSet CUTOUT = ChunkRenderTypeSet.of(RenderType.m_110463_());

    /**
     * Each face is baked on a box 16 by 16 by 1 in model units: one pixel deep and spanning the
     * whole block face, before rotation.
     */
    private static final Vector3f FROM = new Vector3f(0, 0, 0);
    private static final Vector3f TO = new Vector3f(16, 16, 1);

    /** The placed block's baked mesh depends only on the painting and its footprint, never on the world, so it is cut
     *  once and shared by every block using that combination. */
    private record Key(PaintingVariant variant, Direction facing, int across, int down) {}

    /**
     * Supplies only the particle sprite and the transforms.
     */
    private final BakedModel base;
    private final FaceBakery bakery = new FaceBakery();
    /**
     * computeIfAbsent on this concurrent map bakes each key at most once, even if called from more
     * than one thread at a time. Entries are never removed, so it holds one entry per variant,
     * facing and cell combination seen.
     */
    private final Map<Key, List<List<BakedQuad>>> quads = new ConcurrentHashMap<>();

    public PaintingBakedModel(BakedModel base) {
        this.base = base;
    }

    @Override
    @NotNull
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource rand,
                                    @NotNull ModelData data, @Nullable RenderType renderType) {
        // Returns no quads until the variant is present in model data, and none for a render type
        // other than the cutout one. A null render type accepts the call.
        PaintingVariant variant = data.get(PaintingBlockEntity.VARIANT);
        if (state == null || variant == null || renderType != null && renderType != RenderType.m_110463_())
            return List.of();

        // The RIGHT and DOWN properties give this cell's column and row within the painting. bake
        // clamps them to the variant's size.
        var key = new Key(variant, state.m_61143_(PaintingBlock.FACING), state.m_61143_(PaintingBlock.RIGHT),
                state.m_61143_(PaintingBlock.DOWN));
        // A null side maps to slot 6, the faces baked with no cull direction. Any other side maps
        // to that direction's index.
        return quads.computeIfAbsent(key, this::bake).get(side == null ? 6 : side.m_122411_());
    }

    @Override
    @NotNull
    public ModelData getModelData(@NotNull BlockAndTintGetter level, @NotNull BlockPos pos, @NotNull BlockState state,
                                  @NotNull ModelData data) {
        // Only non-master cells that have a DOWN property are redirected. If no master is found,
        // the cell keeps its own data and draws nothing unless that data carries a variant.
        if (state.m_61138_(PaintingBlock.DOWN) && !PaintingBlock.isMaster(state)) {
            var anchor = PaintingBlock.master(state, pos, level);
            if (anchor != null) return anchor.getModelData();
        }
        return data;
    }

    /** Cut one cell's quads, indexed by cull slot: the six directions plus a trailing slot for unculled faces. */
    private List<List<BakedQuad>> bake(Key key) {
        // Sprites come from the block atlas, so the art and back textures must be stitched into
        // it.
        var atlas = Minecraft.m_91087_().m_91304_().m_119428_(TextureAtlas.f_118259_);
        var variantId = BuiltInRegistries.f_257051_.m_7981_(key.variant());
        // The art sprite is painting/<path> in the variant id's namespace.
        var art = atlas.m_118316_(variantId == null ? BACK
                : new ResourceLocation(variantId.m_135827_(), "painting/" + variantId.m_135815_()));
        var back = atlas.m_118316_(BACK);

        // Size in cells is the variant's pixel size divided by 16, at least 1. For example, a 64
        // by 48 variant gives 4 columns and 3 rows.
        int width = Math.max(1, key.variant().m_218908_() / 16);
        int height = Math.max(1, key.variant().m_218909_() / 16);
        // A cell offset past the painting's edge reuses the last column or row.
        int across = Math.min(key.across(), width - 1);
        int down = Math.min(key.down(), height - 1);

        // This cell's window into the art, in 0-16 painting pixels.
        float u0 = 16f * across / width;
        // For example, with width 4 and across 1, u0 is 4 and u1 is 8 in the art's 0-16 range.
        float u1 = 16f * (across + 1) / width;
        float v0 = 16f * down / height;
        float v1 = 16f * (down + 1) / height;
        // Art units per block pixel. In that example it is (8 - 4) / 16 = 0.25, so a one-pixel
        // edge strip samples a 0.25-wide sliver of the cell's window.
        float du = (u1 - u0) / 16f;
        float dv = (v1 - v0) / 16f;

        // SOUTH, and any non-horizontal facing, is left unrotated.
        int rotationY = switch (key.facing()) {
            case WEST -> 90;
            case NORTH -> 180;
            case EAST -> 270;
            default -> 0;
        };
        var rotation = BlockModelRotation.m_119153_(0, rotationY);
        // Slots 0 to 5 follow direction index, and slot 6 holds unculled quads, matching the
        // lookup in getQuads.
        var sides = new ArrayList<List<BakedQuad>>(7);
        for (int i = 0; i < 7; i++) sides.add(new ArrayList<>(2));

        // The front has no cull direction, so it lands in slot 6 and is drawn even against a
        // neighbouring solid block.
        add(sides, rotation, Direction.SOUTH, null, art, u0, v0, u1, v1);

        // Every cell carries the back.
        add(sides, rotation, Direction.NORTH, Direction.NORTH, back, 0, 0, 16, 16);

        // Only outer cells get edge strips. With width 4, only across 3 gets the east strip and
        // only across 0 the west. A 1 by 1 painting gets all four strips.
        if (across == width - 1) add(sides, rotation, Direction.EAST, Direction.EAST, art, u1 - du, v0, u1, v1);
        if (across == 0) add(sides, rotation, Direction.WEST, Direction.WEST, art, u0, v0, u0 + du, v1);
        if (down == 0) add(sides, rotation, Direction.UP, Direction.UP, art, u0, v0, u1, v0 + dv);
        if (down == height - 1) add(sides, rotation, Direction.DOWN, Direction.DOWN, art, u0, v1 - dv, u1, v1);

        return sides;
    }

    private void add(List<List<BakedQuad>> sides, BlockModelRotation rotation, Direction face, @Nullable Direction cull,
                     TextureAtlasSprite sprite, float u0, float v0, float u1, float v1) {
        // The face has no tint (-1), an empty texture reference, the given UV window and no UV
        // rotation.
        var element = new BlockElementFace(cull, -1, "", new BlockFaceUV(new float[]{u0, v0, u1, v1}, 0));
        var quad = bakery.m_111600_(FROM, TO, element, sprite, face, rotation, null, true, NAME);
        // The cull direction is turned by the same rotation as the geometry, so the quad is filed
        // under the world side getQuads will be asked for.
        int slot = cull == null ? 6 : Direction.m_252919_(rotation.m_6189_().m_252783_(), cull).m_122411_();
        sides.get(slot).add(quad);
    }

    @Override
    @NotNull
    public ChunkRenderTypeSet getRenderTypes(@NotNull BlockState state, @NotNull RandomSource rand, @NotNull ModelData data) {
        // The same set for every state and data.
        return CUTOUT;
    }

    @Override
    public boolean m_7541_() {
        return true;
    }

    @Override
    public boolean m_7539_() {
        return false;
    }

    @Override
    public boolean m_7547_() {
        return false;
    }

    @Override
    public boolean m_7521_() {
        return false;
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        // The particle sprite comes from the wrapped model.
        return base.m_6160_();
    }

    @Override
    public ItemOverrides m_7343_() {
        return ItemOverrides.f_111734_;
    }

    @Override
    public ItemTransforms m_7442_() {
        // Display transforms come from the wrapped model.
        return base.m_7442_();
    }
}
