package com.wellevo.linggango.linggango_tweaks.critters;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A figure that stands near the bed while the player sleeps and vanishes as soon as they wake.
 */
@OnlyIn(Dist.CLIENT)
final class HatManParticle extends CritterParticle {

    HatManParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z, sprite);
        // Fully opaque.
        f_107663_ = 1.0F;
        // Lifetime is set to 6000 ticks, but the figure is removed sooner once the player wakes.
        f_107225_ = 6000;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // Gone once the player is no longer sleeping
        LocalPlayer player = Minecraft.m_91087_().f_91074_;

        // Also removed if the local player is gone.
        if (player == null || !player.m_5803_()) m_107274_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
