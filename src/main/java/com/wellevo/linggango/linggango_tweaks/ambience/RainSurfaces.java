/*
 * Chooses and plays rain sounds for one surface block by its fluid, its block, its sound type and
 * its tags. play checks the cases in a fixed order and plays the first match, so a block that fits
 * several cases gets only the earliest one. The shared sound helpers return true whenever they are
 * called, so play returns true for any matched case and false only when the feature is off or
 * nothing matched. The muffled flag picks a quieter volume or a muffled sound variant, and gain
 * scales every volume.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import com.wellevo.linggango.linggango_tweaks.config.AmbienceConfig;

import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.RegistryObject;

/**
 * Picks rain sounds by the material of the surface the rain lands on.
 */
@OnlyIn(Dist.CLIENT)
public final class RainSurfaces {
    /**
     * Block tags under this mod's namespace, so data packs can add blocks to a material without
     * changing their sound type.
     */
    private static final TagKey<Block> METAL = tag("metal");
    private static final TagKey<Block> GLASS = tag("glass");
    private static final TagKey<Block> FABRIC = tag("fabric");
    private static final TagKey<Block> FOLIAGE = tag("foliage");

    private static final Set<SoundType> METAL_TYPES =
            Set.of(
                    SoundType.f_56743_,
                    SoundType.f_154663_,
                    SoundType.f_56725_,
                    SoundType.f_56749_,
                    SoundType.f_56728_,
                    SoundType.f_56762_);

    private static final Set<SoundType> AMETHYST_TYPES =
            Set.of(
                    SoundType.f_154654_,
                    SoundType.f_154655_,
                    SoundType.f_154656_,
                    SoundType.f_154657_,
                    SoundType.f_154658_);

    private static final Set<SoundType> FOLIAGE_TYPES =
            Set.of(
                    SoundType.f_154674_,
                    SoundType.f_271239_);

    private RainSurfaces() {}

    /**
     * Plays the rain sound for the surface at the given position. Returns whether the surface had a
     * sound of its own.
     */
    public static boolean play(ClientLevel level, BlockPos surface, boolean muffled, float gain) {
        // Returning false here makes the caller treat the surface as having no sound of its own.
        if (!AmbienceConfig.RAIN_SURFACES.get()) {
            return false;
        }

        BlockState state = level.m_8055_(surface);
        FluidState fluid = state.m_60819_();
        RandomSource random = level.f_46441_;
        // nextInt(5) gives 0 to 4, so the pitch is one of 0.8, 0.9, 1.0, 1.1 or 1.2.
        float pitch = 0.8f + (random.m_188503_(5) * 0.1f);

        if (fluid.m_205070_(FluidTags.f_13132_)
                || state.m_60713_(Blocks.f_50450_)
                || CampfireBlock.m_51319_(state)) {
            // The first call always returns true, so the && never skips the second sound; both
            // play.
            return sound(level, surface, SoundEvents.f_12541_, 0.1f * gain, pitch)
                    && sound(level, surface, AmbienceSounds.RAIN_LAVA, 0.2f * gain, 1f);
        }

        // Water has its own pattern.
        if (fluid.m_205070_(FluidTags.f_13131_)) {
            return sound(level, surface, AmbienceSounds.RAIN_WATER, (muffled ? 0.06f : 0.175f) * gain, pitch);
        }

        // No entity is passed, so the sound type depends only on the level, the position and the
        // state.
        SoundType type = state.getSoundType(level, surface, null);

        // This check runs before the metal, glass, fabric and foliage checks, so a type in this
        // set never reaches them.
        if (AMETHYST_TYPES.contains(type)) {
            // This extra sound plays alongside the main one, and its result is ignored.
            sound(level, surface, SoundEvents.f_12541_, 0.2f * gain, 1f);
            return sound(level, surface, AmbienceSounds.RAIN_AMETHYST, (muffled ? 0.10f : 0.30f) * gain, pitch);
        }

        if (state.m_60713_(Blocks.f_50065_)) {
            sound(level, surface, SoundEvents.f_12541_, 0.2f * gain, 1f);
            return sound(level, surface, AmbienceSounds.RAIN_NOTEBLOCK, (muffled ? 0.07f : 0.20f) * gain, pitch);
        }

        // Either the sound type set or the tag is enough to match.
        if (METAL_TYPES.contains(type) || state.m_204336_(METAL)) {
            return sound(
                    level,
                    surface,
                    muffled ? AmbienceSounds.RAIN_METAL_MUFFLED : AmbienceSounds.RAIN_METAL,
                    0.5f * gain,
                    pitch);
        }

        if (type == SoundType.f_56744_ || state.m_204336_(GLASS)) {
            return sound(
                    level,
                    surface,
                    muffled ? AmbienceSounds.RAIN_GLASS_MUFFLED : AmbienceSounds.RAIN_GLASS,
                    0.5f * gain,
                    pitch);
        }

        if (type == SoundType.f_56745_ || state.m_204336_(FABRIC)) {
            return sound(
                    level,
                    surface,
                    muffled ? AmbienceSounds.RAIN_FABRIC_MUFFLED : AmbienceSounds.RAIN_FABRIC,
                    0.75f * gain,
                    pitch);
        }

        if (FOLIAGE_TYPES.contains(type) || state.m_204336_(FOLIAGE)) {
            // Foliage keeps a fixed pitch of 1, unlike most other materials.
            return sound(level, surface, AmbienceSounds.RAIN_FOLIAGE, (muffled ? 0.15f : 0.50f) * gain, 1f);
        }

        // Other materials have no sound here.
        return false;
    }

    private static boolean sound(
            ClientLevel level, BlockPos pos, RegistryObject<SoundEvent> sound, float volume, float pitch) {
        // The registry object is resolved on every call.
        return sound(level, pos, sound.get(), volume, pitch);
    }

    private static boolean sound(ClientLevel level, BlockPos pos, SoundEvent sound, float volume, float pitch) {
        // A zero or negative volume skips playback, but the method still returns true, so the case
        // still counts as matched.
        if (volume > 0f) {
            level.m_245747_(pos, sound, SoundSource.WEATHER, volume, pitch, false);
        }
        return true;
    }

    private static TagKey<Block> tag(String name) {
        // For example, tag("metal") gives linggango_tweaks:rain/metal.
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("linggango_tweaks", "rain/" + name));
    }
}
