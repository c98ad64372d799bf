/*
 * After model baking, replaces the model of each painting block state with one shared
 * PaintingBakedModel that wraps the first base model found. States with no baked model are
 * skipped.
 */
package com.wellevo.linggango.linggango_tweaks.painting.client;

import com.wellevo.linggango.linggango_tweaks.painting.PaintingBlocks;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PaintingClient {

    private PaintingClient() {}

    @SubscribeEvent
    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        var models = event.getModels();
        PaintingBakedModel painted = null;

        for (BlockState state : PaintingBlocks.PAINTING.get().m_49965_().m_61056_()) {
            var id = BlockModelShaper.m_110895_(state);
            var base = models.get(id);
            if (base == null) continue;
            // One instance is shared by all states, so they share its quad cache. Its base model
            // is taken from the first state that has one.
            if (painted == null) painted = new PaintingBakedModel(base);
            models.put(id, painted);
        }
    }
}
