/*
 * Tests that GrassModel adds tuft overlay quads to a grass block only when the foliage settings
 * and the graphics mode allow it. A hand-built FoliageCtx supplies an empty level, one reusable
 * cursor and a null biome. overlayQuads is called with the same block, position and seed every
 * time, so only the settings change between calls. Foliage.settingsChanged follows each config
 * change before the model is asked again.
 */
package com.wellevo.linggango.linggango_tweaks.foliage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.block.FoliageCtx;
import com.wellevo.linggango.linggango_tweaks.foliage.block.GrassModel;
import com.wellevo.linggango.linggango_tweaks.foliage.model.QuadBaker;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Rgba;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class GrassModelTest {

    @Test
    void grassGrowsTuftsUnderOpenSkyAndNoneWhenSwitchedOffOrOnFastGraphics() {
        TestMod.start();
        // Uses the existing client instance when there is one and otherwise creates one on this
        // thread; either way, mc is the object whose options the test switches below.
        Minecraft mc = Minecraft.m_91087_() != null ? Minecraft.m_91087_() : new Minecraft(Thread.currentThread());
        // This level has no overrides at all, and the test treats it as open sky above the block.
        BlockAndTintGetter level = new BlockAndTintGetter() {};
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        FoliageCtx ctx = new FoliageCtx() {
            @Override public BlockAndTintGetter level() { return level; }
            @Override public BlockPos.MutableBlockPos cursor() { return cursor; }
            @Override public Holder<Biome> biome(BlockPos pos) { return null; }
        };
        // The key names the grass top texture with colour index 0 and a white tint, which matches
        // the colour index 0 asserted on the first baked tuft.
        GrassModel model = new GrassModel(new BakedModel() {},
                new GrassModel.GrassKey(new ResourceLocation("minecraft", "block/grass_block_top"), 0, Rgba.WHITE));
        BlockPos pos = new BlockPos(0, 64, 0);

        FoliageClientConfig.ENABLED.set(true);
        FoliageClientConfig.GRASS_ENABLED.set(true);
        // A population of 64 gives one tuft at this position with seed 7, which bakes to the four
        // quads counted below.
        FoliageClientConfig.GRASS_POPULATION.set(64);
        Foliage.settingsChanged();
        // Seed 7 is passed on every call, so only the settings differ between the three calls.
        QuadBaker.LitQuad[] tufts = model.overlayQuads(ctx, pos, Blocks.f_50440_.m_49966_(), RandomSource.m_216335_(7));
        // Two crossed planes, each with its back side.
        assertEquals(4, tufts.length);
        assertEquals(0, tufts[0].baked().m_111305_());

        // FAST graphics must give the shared NONE array, and FANCY is restored right after so that
        // the last check varies only the population.
        mc.f_91066_.m_232060_().m_231514_(GraphicsStatus.FAST);
        assertSame(QuadBaker.NONE, model.overlayQuads(ctx, pos, Blocks.f_50440_.m_49966_(), RandomSource.m_216335_(7)));
        mc.f_91066_.m_232060_().m_231514_(GraphicsStatus.FANCY);

        // A population of 0 also gives NONE, even with graphics back on FANCY.
        FoliageClientConfig.GRASS_POPULATION.set(0);
        Foliage.settingsChanged();
        assertSame(QuadBaker.NONE, model.overlayQuads(ctx, pos, Blocks.f_50440_.m_49966_(), RandomSource.m_216335_(7)));
    }
}
