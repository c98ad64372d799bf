/*
 * Dynamic baked model for snowy blocks that draws whatever block SnowCoverEntity reports as
 * contained, plus snow. getModelData adds, per position, the contained state's model offset and
 * whether the block above is air, since getQuads gets neither level nor position. getQuads then
 * merges the contained model's quads moved by that offset, plant dust in the cutout layer, cached
 * snow caps, and vanilla snow layer quads for the block's own layer count. Caps are baked once per
 * contained state into a concurrent map: that model's upward faces become rectangles, repeats and
 * faces under higher ones are dropped, and each remaining one gets a box of snow.
 */
package com.wellevo.linggango.linggango_tweaks.snow.client;

import com.wellevo.linggango.linggango_tweaks.snow.Snow;
import com.wellevo.linggango.linggango_tweaks.snow.SnowCoverEntity;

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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.IDynamicBakedModel;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Draws a snowy block as its contained state's model, with dust on plants,
 * snow caps baked from the contained block's upward faces, and the block's
 * own snow layers. Plants get no caps.
 */
public final class SnowCoverModel implements IDynamicBakedModel {

    /** Model offset of the contained state at this position. */
    private static final ModelProperty<Vec3> OFFSET = new ModelProperty<>();
    /** Whether the block above is air. */
    private static final ModelProperty<Boolean> OPEN = new ModelProperty<>();

    /**
     * The layers this model's own quads use: dust goes in the cutout type, while caps and snow
     * layers go in the other one.
     */
    private static final ChunkRenderTypeSet SNOW_TYPES =
            ChunkRenderTypeSet.of(RenderType.m_110451_(), RenderType.m_110463_());
    private static final ResourceLocation SNOW_TEXTURE = new ResourceLocation("block/snow");
    /**
     * Passed to the face bakery as the model name of every baked cap face.
     */
    private static final ResourceLocation NAME =
            new ResourceLocation("linggango_tweaks", "snow_cap");
    /** Highest a cap may grow, and the numeric margin for comparing faces. */
    private static final float CAP = 0.125f;
    /**
     * Serves both as the tolerance when matching rectangle edges and as the amount each cap is
     * widened on every side so it overlaps the face edges beneath it.
     */
    private static final float EDGE = 0.001f;

    /**
     * low holds caps below the block's top, drawn always; top holds caps at the top, drawn only
     * when the space above is air.
     */
    private record Caps(List<BakedQuad> low, List<BakedQuad> top) {}

    private final BakedModel base;
    private final boolean plant;
    private final FaceBakery bakery = new FaceBakery();
    /**
     * Keyed by contained state; computeIfAbsent on this map bakes each state once even when
     * several threads build chunks at the same time.
     */
    private final Map<BlockState, Caps> caps = new ConcurrentHashMap<>();

    public SnowCoverModel(BakedModel base, boolean plant) {
        this.base = base;
        this.plant = plant;
    }

    private static BakedModel model(BlockState state) {
        return Minecraft.m_91087_().m_91289_().m_110910_(state);
    }

    @Override
    public @NotNull ModelData getModelData(@NotNull BlockAndTintGetter level, @NotNull BlockPos pos,
                                           @NotNull BlockState state, @NotNull ModelData modelData) {
        BlockState contained = modelData.get(SnowCoverEntity.CONTAINED);
        // Without a contained state the data passes through unchanged and getQuads draws only the
        // block's own snow layers.
        if (contained == null) return modelData;
        // The offset and the air check need level and position, which getQuads never receives, so
        // they are stored in the data here.
        return modelData.derive()
                .with(OFFSET, contained.m_60824_(level, pos))
                .with(OPEN, level.m_8055_(pos.m_7494_()).m_60795_())
                .build();
    }

    @Override
    public @NotNull List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                             @NotNull RandomSource rand, @NotNull ModelData modelData,
                                             @Nullable RenderType renderType) {
        // Requests without a state have no contained block to draw, so they go to the wrapped base
        // model.
        if (state == null) return base.getQuads(null, side, rand, modelData, renderType);
        List<BakedQuad> quads = new ArrayList<>();
        BlockState contained = modelData.get(SnowCoverEntity.CONTAINED);
        // Only contained states that are not air and render as a model have quads to borrow.
        if (contained != null && !contained.m_60795_() && contained.m_60799_() == RenderShape.MODEL) {
            BakedModel inner = model(contained);
            Vec3 offset = modelData.get(OFFSET);
            // A null render type asks for every layer; otherwise the contained model's quads are
            // forwarded only in layers it declares, so they are not drawn twice or in the wrong
            // layer.
            if (renderType == null || inner.getRenderTypes(contained, rand, ModelData.EMPTY).contains(renderType)) {
                shift(inner.getQuads(contained, side, rand, ModelData.EMPTY, renderType), offset, quads);
            }
            // Dust over the contained block, drawn in the cutout layer.
            if (side == null && (renderType == null || renderType == RenderType.m_110463_())) {
                BakedModel dust = SnowClient.dust(contained);
                // Dust is asked for in the cutout layer whatever the requested type is, and only
                // in the unculled pass so it is added once per block.
                if (dust != null) shift(dust.getQuads(contained, null, rand, ModelData.EMPTY,
                        RenderType.m_110463_()), offset, quads);
            }
            // Snow caps: those at the block's top only when the space above is air.
            if (!plant && side == null && (renderType == null || renderType == RenderType.m_110451_())) {
                // The first request for a contained state bakes its caps; later ones reuse the
                // cached lists.
                Caps found = caps.computeIfAbsent(contained, this::bake);
                quads.addAll(found.low());
                // A missing OPEN value counts as false, so caps at the top then stay hidden.
                if (Boolean.TRUE.equals(modelData.get(OPEN))) quads.addAll(found.top());
            }
        }
        // This block's own snow layers.
        int layers = Snow.layers(state);
        if (layers > 0 && (renderType == null || renderType == RenderType.m_110451_())) {
            // The snow layers are drawn at the block's own origin without the contained block's
            // offset.
            BlockState snow = Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, layers);
            quads.addAll(model(snow).getQuads(snow, side, rand, ModelData.EMPTY, renderType));
        }
        return quads;
    }

    /** Adds copies of the quads moved by the offset; without an offset the
        quads are added as they are. */
    private static void shift(List<BakedQuad> quads, @Nullable Vec3 offset, List<BakedQuad> out) {
        // A zero offset needs no copies, so the original quads are added as they are.
        if (offset == null || offset == Vec3.f_82478_ || offset.equals(Vec3.f_82478_)) {
            out.addAll(quads);
            return;
        }
        float dx = (float) offset.f_82479_;
        float dy = (float) offset.f_82480_;
        float dz = (float) offset.f_82481_;
        for (BakedQuad quad : quads) {
            // The vertex data is cloned so the quads owned by the contained model are never
            // changed.
            int[] data = quad.m_111303_().clone();
            // A quad has four vertices, so the stride is a quarter of the array; with 32 ints,
            // vertex 2 starts at index 16.
            int stride = data.length / 4;
            for (int i = 0; i < 4; i++) {
                int at = i * stride;
                // The first three ints of each vertex hold x, y and z as float bits, so each is
                // decoded, moved and encoded again.
                data[at] = Float.floatToRawIntBits(Float.intBitsToFloat(data[at]) + dx);
                data[at + 1] = Float.floatToRawIntBits(Float.intBitsToFloat(data[at + 1]) + dy);
                data[at + 2] = Float.floatToRawIntBits(Float.intBitsToFloat(data[at + 2]) + dz);
            }
            // Only the positions change; every other argument is taken from the original quad.
            out.add(new BakedQuad(data, quad.m_111305_(), quad.m_111306_(),
                    quad.m_173410_(), quad.m_111307_(), quad.hasAmbientOcclusion()));
        }
    }

    private Caps bake(BlockState contained) {
        BakedModel inner = model(contained);
        // A fixed seed, reset before the second query, gives both queries the same random
        // sequence, so models that pick variants by random yield the same caps on every bake.
        RandomSource rand = RandomSource.m_216335_(42L);
        List<BakedQuad> faces = new ArrayList<>(inner.getQuads(contained, null, rand, ModelData.EMPTY, null));
        rand.m_188584_(42L);
        // Upward faces can sit in the unculled list or in the UP-culled list, so both are
        // gathered.
        faces.addAll(inner.getQuads(contained, Direction.UP, rand, ModelData.EMPTY, null));

        List<float[]> tops = new ArrayList<>();
        for (BakedQuad quad : faces) {
            if (quad.m_111306_() != Direction.UP) continue;
            // rect returns {minX, maxX, minZ, maxZ, y} in block units from 0 to 1.
            float[] rect = rect(quad);
            // Faces thinner than 0.01 along x or z are too narrow to cap.
            if (rect[1] - rect[0] < 0.01f || rect[3] - rect[2] < 0.01f) continue;
            if (!contains(tops, rect)) tops.add(rect);
        }

        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91304_()
                .m_119428_(TextureAtlas.f_118259_).m_118316_(SNOW_TEXTURE);
        List<BakedQuad> low = new ArrayList<>();
        List<BakedQuad> top = new ArrayList<>();
        for (float[] rect : tops) {
            // Skip faces covered by a higher face.
            if (shaded(tops, rect)) continue;
            // Caps at the block's top stick out above it; lower ones stay
            // within the block.
            boolean onTop = rect[4] >= 1f - 0.001f;
            // A face at the top gets the full 0.125 above the block; a lower face is capped at the
            // room left, so one at 0.5 gets 0.125 and one at 0.95 gets 0.05.
            float height = onTop ? CAP : Math.min(CAP, 1f - rect[4]);
            // A face at 0.995 would get 0.005, which is below the 0.01 minimum and so gets no cap.
            if (height < 0.01f) continue;
            box(onTop ? top : low, sprite, rect[0] - EDGE, rect[4], rect[2] - EDGE,
                    rect[1] + EDGE, rect[4] + height, rect[3] + EDGE);
        }
        // The lists are made unmodifiable because the same Caps is handed to every later getQuads
        // call.
        return new Caps(List.copyOf(low), List.copyOf(top));
    }

    private static float[] rect(BakedQuad quad) {
        int[] data = quad.m_111303_();
        int stride = data.length / 4;
        // Starting min at 1 and max at 0 lets any vertex inside the block replace them; y keeps
        // the highest vertex, and never drops below 0.
        float minX = 1, maxX = 0, minZ = 1, maxZ = 0, y = 0;
        for (int i = 0; i < 4; i++) {
            float x = Float.intBitsToFloat(data[i * stride]);
            float vy = Float.intBitsToFloat(data[i * stride + 1]);
            float z = Float.intBitsToFloat(data[i * stride + 2]);
            minX = Math.min(minX, x); maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
            y = Math.max(y, vy);
        }
        // The extents are clamped to the block so caps never reach into a neighbour along x or z.
        return new float[] {
                Math.max(0, minX), Math.min(1, maxX), Math.max(0, minZ), Math.min(1, maxZ), y };
    }

    /** Whether an equal rectangle is already listed. */
    private static boolean contains(List<float[]> tops, float[] rect) {
        for (float[] other : tops) {
            // Rectangles count as equal only when all five values differ by less than EDGE.
            if (Math.abs(other[0] - rect[0]) < EDGE && Math.abs(other[1] - rect[1]) < EDGE
                    && Math.abs(other[2] - rect[2]) < EDGE && Math.abs(other[3] - rect[3]) < EDGE
                    && Math.abs(other[4] - rect[4]) < EDGE) return true;
        }
        return false;
    }

    private static boolean shaded(List<float[]> tops, float[] rect) {
        for (float[] other : tops) {
            // A face is only covered by another that is more than 0.01 higher, never by itself.
            if (other == rect || other[4] <= rect[4] + 0.01f) continue;
            // The higher face must span the whole rectangle on both x and z, give or take EDGE.
            if (other[0] <= rect[0] + EDGE && other[1] >= rect[1] - EDGE
                    && other[2] <= rect[2] + EDGE && other[3] >= rect[3] - EDGE) return true;
        }
        return false;
    }

    private void box(List<BakedQuad> out, TextureAtlasSprite sprite,
                     float x0, float y0, float z0, float x1, float y1, float z1) {
        // The face bakery works in model units of 0 to 16, so a cap top at 1.125 becomes 18.
        Vector3f from = new Vector3f(x0 * 16, y0 * 16, z0 * 16);
        Vector3f to = new Vector3f(x1 * 16, y1 * 16, z1 * 16);
        // North and south read U like x; east and west read z; v is
        // measured from the top of the texture.
        float u0 = x0 * 16, u1 = x1 * 16, w0 = z0 * 16, w1 = z1 * 16;
        // For a cap from 0.5 to 0.625, v0 is 6 and v1 is 8.
        float v0 = 16 - y1 * 16, v1 = 16 - y0 * 16;
        // Five faces are baked; the box has no bottom face since it rests on the face it caps.
        out.add(face(from, to, sprite, Direction.UP, clamp(u0), clamp(w0), clamp(u1), clamp(w1)));
        // North and east take the flipped range, so x from 0.25 to 0.5 gives u 4 to 8 on the south
        // face and 8 to 12 on the north face.
        out.add(face(from, to, sprite, Direction.NORTH, clamp(16 - u1), clamp(v0), clamp(16 - u0), clamp(v1)));
        out.add(face(from, to, sprite, Direction.SOUTH, clamp(u0), clamp(v0), clamp(u1), clamp(v1)));
        out.add(face(from, to, sprite, Direction.WEST, clamp(w0), clamp(v0), clamp(w1), clamp(v1)));
        out.add(face(from, to, sprite, Direction.EAST, clamp(16 - w1), clamp(v0), clamp(16 - w0), clamp(v1)));
    }

    private static float clamp(float value) {
        // Keeps coordinates from the widened or raised box within the 16-unit texture.
        return Math.max(0, Math.min(16, value));
    }

    private BakedQuad face(Vector3f from, Vector3f to, TextureAtlasSprite sprite, Direction direction,
                           float u0, float v0, float u1, float v1) {
        // The face has no cull side, tint index -1 so it stays uncolored, and UV rotation 0.
        BlockElementFace element = new BlockElementFace(null, -1, "",
                new BlockFaceUV(new float[] { u0, v0, u1, v1 }, 0));
        // Caps are baked without rotation and with shading on.
        return bakery.m_111600_(from, to, element, sprite, direction,
                BlockModelRotation.X0_Y0, null, true, NAME);
    }

    @Override
    public @NotNull ChunkRenderTypeSet getRenderTypes(@NotNull BlockState state,
                                                      @NotNull RandomSource rand, @NotNull ModelData data) {
        BlockState contained = data.get(SnowCoverEntity.CONTAINED);
        // Without a drawable contained block only the snow types are needed.
        if (contained == null || contained.m_60795_() || contained.m_60799_() != RenderShape.MODEL) {
            return SNOW_TYPES;
        }
        // The contained block's own render types are needed for its quads.
        return ChunkRenderTypeSet.union(SNOW_TYPES,
                model(contained).getRenderTypes(contained, rand, ModelData.EMPTY));
    }

    @Override
    public boolean m_7541_() { return true; }

    @Override
    public boolean m_7539_() { return false; }

    @Override
    public boolean m_7547_() { return true; }

    @Override
    public boolean m_7521_() { return false; }

    @Override
    public @NotNull TextureAtlasSprite m_6160_() { return base.m_6160_(); }

    /** Particles use the contained block's sprite, except for plants. */
    @Override
    public @NotNull TextureAtlasSprite getParticleIcon(@NotNull ModelData data) {
        BlockState contained = data.get(SnowCoverEntity.CONTAINED);
        // Plants, a missing state and air fall back to the base model's sprite.
        return plant || contained == null || contained.m_60795_() ? base.m_6160_()
                : model(contained).getParticleIcon(ModelData.EMPTY);
    }

    @Override
    public @NotNull ItemOverrides m_7343_() { return ItemOverrides.f_111734_; }

    @Override
    public @NotNull ItemTransforms m_7442_() { return base.m_7442_(); }
}
