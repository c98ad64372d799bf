/*
 * Spawns leaf and soul particles from random block positions sampled around the player at the end
 * of each client tick. The tick handler checks the config toggles, the pause state, the dimension
 * and the particle setting, then hands a sample count to each spawn loop. Both loops share one
 * mutable cursor and run one after the other, so neither may keep the cursor past its own
 * iteration. A leaf spawns under a block with a registered leaf key whose block below is air, and
 * a soul spawns on one specific block type.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.particle;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;
import com.wellevo.linggango.linggango_tweaks.foliage.Foliage;
import com.wellevo.linggango.linggango_tweaks.foliage.block.LeafModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

/** Samples the world around the player each tick and spawns the fall/rise particles. Client-only, by design. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FoliageParticles {
    /** Candidate positions tried per tick, before the particle setting scales it. */
    private static final int LEAF_SAMPLES = 800;

    /**
     * Offsets span minus to plus the range, so leaves sample a 33 by 29 by 33 box centred on the
     * player's block.
     */
    private static final int LEAF_RANGE_XZ = 16;
    private static final int LEAF_RANGE_Y = 14;

    private static final int SOUL_SAMPLES = 1000;
    private static final int SOUL_RANGE = 16;

    /** Reused sampling cursor: the sample loops must not allocate. */
    private static final BlockPos.MutableBlockPos CURSOR = new BlockPos.MutableBlockPos();

    private FoliageParticles() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.@NonNull ClientTickEvent event) {
        // Only the END phase is handled, so each tick spawns once.
        if (event.phase != TickEvent.Phase.END || Foliage.disabled()) return;
        boolean leaves = FoliageClientConfig.FALLING_LEAVES_ENABLED.get();
        boolean souls = FoliageClientConfig.RISING_SOUL_ENABLED.get();
        if (!leaves && !souls) return;

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        LocalPlayer player = minecraft.f_91074_;
        // Pausing stops spawning, and so does having no level or no player.
        if (minecraft.m_91104_() || level == null || player == null) return;

        // Souls only rise in the Nether.
        souls &= level.m_46472_() == Level.f_46429_;
        if (!leaves && !souls) return;

        // Minimal particles spawn none; decreased particles sample a third as many positions.
        ParticleStatus status = minecraft.f_91066_.m_231929_().m_231551_();
        if (status == ParticleStatus.MINIMAL) return;
        // Integer division applies here: decreased gives 800 / 3 = 266 leaf samples and 1000 / 3 =
        // 333 soul samples.
        int divisor = status == ParticleStatus.DECREASED ? 3 : 1;

        BlockPos base = player.m_20183_();
        RandomSource random = level.f_46441_;

        if (leaves) spawnLeaves(minecraft, level, base, random, LEAF_SAMPLES / divisor);
        if (souls) spawnSouls(minecraft, level, base, random, SOUL_SAMPLES / divisor);
    }

    private static void spawnLeaves(@NonNull Minecraft minecraft, @NonNull ClientLevel level, @NonNull BlockPos base, @NonNull RandomSource random, int samples) {
        double chance = FoliageClientConfig.FALLING_LEAVES_CHANCE.get();
        for (int i = 0; i < samples; i++) {
            // Each sample survives with probability chance, since the draw lies in [0, 1): a
            // chance of 0 spawns nothing, and a chance of 1 or more keeps every sample.
            if (random.m_188500_() >= chance) continue;
            // For example, nextInt(33) returns 0 to 32, and subtracting 16 gives an offset of -16
            // to 16 on that axis.
            CURSOR.m_122178_(base.m_123341_() + random.m_188503_(LEAF_RANGE_XZ * 2 + 1) - LEAF_RANGE_XZ,
                    base.m_123342_() + random.m_188503_(LEAF_RANGE_Y * 2 + 1) - LEAF_RANGE_Y,
                    base.m_123343_() + random.m_188503_(LEAF_RANGE_XZ * 2 + 1) - LEAF_RANGE_XZ);
            // Samples in unloaded chunks are skipped before the block state is read.
            if (!level.m_46749_(CURSOR)) continue;

            // Only blocks that have a registered leaf key.
            BlockState state = level.m_8055_(CURSOR);
            LeafModel.LeafKey key = Foliage.leafKeys().get(state.m_60734_());
            // The key lookup is by block, so every state of a registered block qualifies.
            if (key == null) continue;

            // Keep the leaf position, then move the cursor to the block below it.
            BlockPos leafPos = CURSOR.m_7949_();
            // The copy above has to come first, because this call moves the shared cursor and the
            // particle needs the leaf's own position.
            CURSOR.m_142448_(CURSOR.m_123342_() - 1);

            // Only at the bottom of a run of leaves - the block below must be air.
            if (level.m_8055_(CURSOR).m_60795_()) {
                // A tint index of -1 means untinted, so white is passed, which the particle's
                // colour blend treats as no tint.
                int blockColorRgb = key.tintIndex() != -1 ? minecraft.m_91298_().m_92577_(state, level, leafPos, key.tintIndex()) : 0xFFFFFF;
                minecraft.f_91061_.m_107344_(new FallingLeafParticle(level, leafPos, FallingLeafParticle.Kind.forTexture(key.texture()), key.particleColor(), blockColorRgb));
            }
        }
    }

    private static void spawnSouls(@NonNull Minecraft minecraft, @NonNull ClientLevel level, @NonNull BlockPos base, @NonNull RandomSource random, int samples) {
        double chance = FoliageClientConfig.RISING_SOUL_CHANCE.get();
        for (int i = 0; i < samples; i++) {
            if (random.m_188500_() >= chance) continue;
            CURSOR.m_122178_(base.m_123341_() + random.m_188503_(SOUL_RANGE * 2 + 1) - SOUL_RANGE,
                    base.m_123342_() + random.m_188503_(SOUL_RANGE * 2 + 1) - SOUL_RANGE,
                    base.m_123343_() + random.m_188503_(SOUL_RANGE * 2 + 1) - SOUL_RANGE);
            if (!level.m_46749_(CURSOR)) continue;
            // The cursor is copied because the particle is built from a position the next sample
            // would overwrite.
            if (level.m_8055_(CURSOR).m_60734_() == Blocks.f_50135_) minecraft.f_91061_.m_107344_(new RisingSoulParticle(level, CURSOR.m_7949_()));
        }
    }
}
