package com.wellevo.linggango.linggango_tweaks.kitchen.client;

import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenConnectors;
import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenMembers;
import com.wellevo.linggango.linggango_tweaks.kitchen.ae2.MeKitchenStation;
import com.wellevo.linggango.linggango_tweaks.kitchen.ae2.StationBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shifts the baked models of kitchen blocks up or down depending on where they stand.
 *
 * <ul>
 *   <li>{@link #COOKWARE_DOWN} <em>lowers</em> the <em>tool</em> models.
 *   <li>{@link #STATION_UP} <em>raises</em> the ME Kitchen Station where its block asks for it.
 * </ul>
 *
 * Both go through one baked-model wrapper, so the two never fight over the same model.
 */
public final class KitchenModelOffsets {

    /**
     * This flag is put in the model data only where a rule applies, so getQuads shifts quads only
     * for those positions.
     */
    private static final ModelProperty<Boolean> OFFSET = new ModelProperty<>();

    /** Ints per vertex in a baked quad; the vertex's y position sits at offset 1. */
    private static final int VERTEX_STRIDE = 8;

    /** Lowers kitchen tools by one pixel when they stand on another kitchen block. */
    private static final Rule COOKWARE_DOWN = new Rule(-0.0625F, KitchenModelOffsets::onLoweredKitchenBlock);

    /**
     * This raises the station by one pixel (1/16 of a block) wherever StationBlock.shouldRaise
     * says so.
     */
    private static final Rule STATION_UP = new Rule(+0.0625F, StationBlock::shouldRaise);

    private KitchenModelOffsets() {
    }

    /**
     * True when the block below is a kitchen block other than a cooking table.
     */
    public static boolean onLoweredKitchenBlock(BlockAndTintGetter level, BlockPos pos) {
        Block below = level.m_8055_(pos.m_7495_()).m_60734_();
        // Cooking tables are excluded, so a tool standing on one keeps its normal height.
        return KitchenConnectors.isKitchenBlock(below) && !isCookingTable(below);
    }

    private static boolean isCookingTable(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        // The match is on the path alone, so a cooking_table from any namespace counts.
        return id != null && "cooking_table".equals(id.m_135815_());
    }

    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();

        // Wrap the model of every state of every block that has a rule; models already wrapped are skipped.
        for (Block block : ForgeRegistries.BLOCKS.getValues()) {
            Rule rule = ruleFor(block);
            if (rule == null) {
                continue;
            }
            for (BlockState state : block.m_49965_().m_61056_()) {
                ModelResourceLocation location = BlockModelShaper.m_110895_(state);
                BakedModel model = models.get(location);
                // The instanceof check keeps a model from being wrapped twice, which would apply
                // the shift twice.
                if (model == null || model instanceof OffsetModel) {
                    continue;
                }
                models.put(location, new OffsetModel(model, rule));
            }
        }
    }

    @Nullable
    private static Rule ruleFor(@Nullable Block block) {
        if (block == null) {
            return null;
        }
        // The station is checked before the tool test, so it always gets STATION_UP even if it
        // also counted as a tool.
        if (MeKitchenStation.isActive() && block == MeKitchenStation.BLOCK.get()) {
            return STATION_UP;
        }
        return KitchenMembers.isTool(block) ? COOKWARE_DOWN : null;
    }

    /** Returns a copy of the quad moved vertically by {@code dy}; the original vertex data is left untouched. */
    private static BakedQuad shifted(BakedQuad quad, float dy) {
        // The vertex array is cloned because the original quad is still shared with the unshifted
        // model.
        int[] vertices = quad.m_111303_().clone();
        for (int i = 0; i < 4; i++) {
            int index = i * VERTEX_STRIDE + 1;
            // Each y is read as a float, shifted, and stored back as raw bits; for example 0.5
            // plus -0.0625 gives 0.4375.
            vertices[index] = Float.floatToRawIntBits(Float.intBitsToFloat(vertices[index]) + dy);
        }
        return new BakedQuad(vertices, quad.m_111305_(), quad.m_111306_(), quad.m_173410_(),
                quad.m_111307_());
    }

    /** Whether a model moves, and if so where to. */
    private record Rule(float offsetY, BiPredicate<BlockAndTintGetter, BlockPos> applies) {
    }

    /** Delegating baked model that shifts its quads when the model data asks for it. */
    private static final class OffsetModel implements BakedModel {

        private final BakedModel wrapped;
        private final Rule rule;
        /** Shifted quads per state, side and render type. */
        private final Map<QuadKey, List<BakedQuad>> cache = new ConcurrentHashMap<>();

        OffsetModel(BakedModel wrapped, Rule rule) {
            this.wrapped = wrapped;
            this.rule = rule;
        }

        @Override
        @NotNull
        public ModelData getModelData(@NotNull BlockAndTintGetter level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull ModelData data) {
            // Delegate first so the wrapped model's own data is kept.
            ModelData base = wrapped.getModelData(level, pos, state, data);
            return rule.applies.test(level, pos)
                    ? base.derive().with(OFFSET, Boolean.TRUE).build()
                    : base;
        }

        @Override
        @NotNull
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side,
                                        @NotNull RandomSource random, @NotNull ModelData data,
                                        @Nullable RenderType renderType) {
            List<BakedQuad> quads = wrapped.getQuads(state, side, random, data, renderType);
            // Unflagged data or an empty list is passed through unchanged, so no cache entry is
            // made for it.
            if (!Boolean.TRUE.equals(data.get(OFFSET)) || quads.isEmpty()) {
                return quads;
            }
            // The cache key leaves out the random source and the rest of the model data, so the
            // first quads computed for a state, side and render type are reused for all later
            // calls with that key.
            return cache.computeIfAbsent(new QuadKey(state, side, renderType), key -> {
                List<BakedQuad> out = new ArrayList<>(quads.size());
                for (BakedQuad quad : quads) {
                    out.add(shifted(quad, rule.offsetY));
                }
                return out;
            });
        }

        /** Kept for callers that don't carry model data. */
        @Override
        @NotNull
        public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, @NotNull RandomSource random) {
            // Calls without model data never carry the flag, so these quads are always left
            // unshifted.
            return wrapped.m_213637_(state, side, random);
        }

        @Override
        @NotNull
        public ChunkRenderTypeSet getRenderTypes(@NotNull BlockState state, @NotNull RandomSource random, @NotNull ModelData data) {
            // Must expose the layers the wrapped model contains, or its quads are never submitted.
            return wrapped.getRenderTypes(state, random, data);
        }

        // Delegate the rest.

        @Override
        public boolean m_7541_() {
            return wrapped.m_7541_();
        }

        @Override
        public boolean m_7539_() {
            return wrapped.m_7539_();
        }

        @Override
        public boolean m_7547_() {
            return wrapped.m_7547_();
        }

        @Override
        public boolean m_7521_() {
            return wrapped.m_7521_();
        }

        @Override
        @NotNull
        public TextureAtlasSprite m_6160_() {
            return wrapped.m_6160_();
        }

        @Override
        @NotNull
        public TextureAtlasSprite getParticleIcon(@NotNull ModelData data) {
            return wrapped.getParticleIcon(data);
        }

        @Override
        @NotNull
        public ItemTransforms m_7442_() {
            return wrapped.m_7442_();
        }

        @Override
        @NotNull
        public ItemOverrides m_7343_() {
            return wrapped.m_7343_();
        }
    }

    private record QuadKey(BlockState state, @Nullable Direction side, @Nullable RenderType renderType) {
    }
}
