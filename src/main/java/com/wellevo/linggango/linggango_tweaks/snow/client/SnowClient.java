/*
 * Client-side mod bus listeners that wire snowy blocks into rendering. Extra dust models, one per
 * plant block in DUST and one per berry bush age, are registered so they get baked; dust later
 * picks one of them by the contained block at draw time and is called from SnowCoverModel. After
 * baking, each snowy block's state models are replaced by one SnowCoverModel per block, a color
 * handler forwards tinting to the contained block, and the falling snow entity gets its renderer.
 */
package com.wellevo.linggango.linggango_tweaks.snow.client;

import com.wellevo.linggango.linggango_tweaks.snow.Snow;
import com.wellevo.linggango.linggango_tweaks.snow.SnowRegistry;
import com.wellevo.linggango.linggango_tweaks.snow.SnowyPlantBlock;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Client wiring for snow: dust models, the snow cover model wrapping the
 * snowy blocks, block colors taken from the contained block, and the
 * falling snow renderer.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class SnowClient {

    /**
     * Holds only static listeners and helpers, so it is never instantiated.
     */
    private SnowClient() {
    }

    /** Dust model name per contained plant block. */
    private static final Map<Block, String> DUST = Map.of(
            Blocks.f_50034_, "dust_grass",
            Blocks.f_50035_, "dust_fern",
            Blocks.f_50359_, "dust_tall_grass_bottom",
            Blocks.f_50360_, "dust_large_fern_bottom");

    /** Berry bush dust per age stage. */
    private static final ResourceLocation[] BERRY = new ResourceLocation[4];
    static {
        // Fills the four slots with stage0 through stage3, one name per bush age.
        for (int i = 0; i < BERRY.length; i++) BERRY[i] = dustName("dust_sweet_berry_bush_stage" + i);
    }

    private static ResourceLocation dustName(String name) {
        // Every dust model lives under block/snow in this mod's namespace, for example "dust_fern"
        // becomes linggango_tweaks:block/snow/dust_fern.
        return new ResourceLocation("linggango_tweaks", "block/snow/" + name);
    }

    /** The dust model for a contained block; null when that block has none.
        The berry bush picks its model by age. */
    @Nullable
    static BakedModel dust(BlockState contained) {
        ResourceLocation name;
        if (contained.m_60713_(Blocks.f_50685_)) {
            // Ages above 3 are capped so they cannot index past the four-entry array; an age of 2
            // selects the stage2 model.
            name = BERRY[Math.min(3, contained.m_61143_(SweetBerryBushBlock.f_57244_))];
        } else {
            String path = DUST.get(contained.m_60734_());
            // Blocks missing from DUST get no dust, and SnowCoverModel then adds no dust quads.
            if (path == null) return null;
            name = dustName(path);
        }
        // The names asked for here are exactly those registered in onRegisterModels, which is what
        // makes them available from the model manager.
        return Minecraft.m_91087_().m_91304_().getModel(name);
    }

    @SubscribeEvent
    public static void onRegisterModels(ModelEvent.RegisterAdditional event) {
        // Registering both the DUST names and the berry names covers every name dust can return,
        // so each is loaded and baked with the other models.
        DUST.values().forEach(path -> event.register(dustName(path)));
        for (ResourceLocation name : BERRY) event.register(name);
    }

    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        for (Block block : SnowRegistry.blocks()) {
            // One wrapper is shared by all states of a block, built from the first state whose
            // baked model exists; the models of later states are replaced by that same wrapper
            // rather than wrapped on their own.
            SnowCoverModel wrapper = null;
            for (BlockState state : block.m_49965_().m_61056_()) {
                ModelResourceLocation location = BlockModelShaper.m_110895_(state);
                BakedModel model = models.get(location);
                // States with no baked model entry are left without one instead of getting a
                // wrapper.
                if (model == null) continue;
                // The plant flag turns off snow caps and the contained block's particle sprite in
                // SnowCoverModel.
                if (wrapper == null) wrapper = new SnowCoverModel(model, block instanceof SnowyPlantBlock);
                models.put(location, wrapper);
            }
        }
    }

    @SubscribeEvent
    public static void onBlockColors(RegisterColorHandlersEvent.Block event) {
        event.register((state, level, pos, tint) -> {
            // No world position or no tint index: no tint.
            if (level == null || pos == null || tint < 0) return -1;
            BlockState contained = Snow.contained(level, pos, state);
            // Air contained means there is nothing to take a color from.
            if (contained.m_60795_()) return -1;
            // The same tint index is resolved for the contained state at this position, so the
            // tinted faces of the contained model come out colored as that block would be.
            return Minecraft.m_91087_().m_91298_().m_92577_(contained, level, pos, tint);
        }, SnowRegistry.blocks());
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference fits the provider because FallingSnowRenderer takes only the
        // renderer context.
        event.registerEntityRenderer(SnowRegistry.FALLING_SNOW.get(), FallingSnowRenderer::new);
    }
}
