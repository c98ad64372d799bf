package com.wellevo.linggango.linggango_tweaks.footsteps;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Works out what an entity stands on. A golem sounds like itself; otherwise the block at the feet
 * may cover the one below (the {@code carpet} substrate, e.g. carpets and snow layers), the block
 * below gives the surface by its rule or, without one, by the primitive of its sound type; plants at
 * the feet add a {@code foliage} layer and rain a {@code wet} layer.
 */
@OnlyIn(Dist.CLIENT)
final class Solver {
    private Solver() {
    }

    /** Body size relative to a normal one; babies are half size. */
    static float scale(LivingEntity entity) {
        return entity.m_6162_() ? 0.5f : 1.0f;
    }

    /** The association under the entity, or null when nothing there emits footsteps. */
    @Nullable
    static Association association(FootstepData data, LivingEntity entity) {
        String golem = data.golems.get(entity.m_6095_());
        // Players never use the golem table, even when their type is listed.
        if (golem != null && !(entity instanceof net.minecraft.world.entity.player.Player)) {
            // A golem whose sound does not emit stays silent. It never falls back to the block
            // below.
            return FootstepData.emitter(golem) ? new Association(data.acoustic(golem), null, null) : null;
        }
        Level level = entity.m_9236_();
        // At y = 64.0 the feet block is 64 and the ground block is 63. On a slab top (y = 64.5)
        // both are block 64.
        BlockPos feet = BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() + 0.01, entity.m_20189_());
        BlockPos below = BlockPos.m_274561_(entity.m_20185_(), entity.m_20186_() - 0.2, entity.m_20189_());
        BlockState atFeet = level.m_8055_(feet);
        BlockState ground = level.m_8055_(below);
        return associate(data, atFeet, ground, level.m_46758_(feet));
    }

    /** The association for the block at the feet over the ground block, wet when raining there. */
    @Nullable
    static Association associate(FootstepData data, BlockState atFeet, BlockState ground, boolean wet) {
        // A carpet rule at the feet takes precedence over the ground entirely.
        String surface = data.blocks.get(atFeet, "carpet");
        if (!FootstepData.emitter(surface)) {
            surface = data.blocks.get(ground, "");
            // The sound-type primitive is used only when the ground has no rule (null). A rule
            // that exists but does not emit is kept.
            if (surface == null) surface = data.primitive(ground.m_60827_());
        }
        if (!FootstepData.emitter(surface)) return null;
        String foliage = data.blocks.get(atFeet, "foliage");
        // The wet layer comes from the ground block, and only when it rains at the feet.
        String wetLayer = wet ? data.blocks.get(ground, "wet") : null;
        return new Association(data.acoustic(surface),
                FootstepData.emitter(foliage) ? data.acoustic(foliage) : null,
                FootstepData.emitter(wetLayer) ? data.acoustic(wetLayer) : null);
    }
}
