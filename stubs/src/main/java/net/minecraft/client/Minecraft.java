// Stand-in for net.minecraft.client.Minecraft: only what this project calls. Fields are plain and
// settable, as the game's are.
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.Entity;

public class Minecraft extends BlockableEventLoop<Runnable> {
    public net.minecraft.client.model.geom.EntityModelSet m_167973_() {
        return null;
    }

    public net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher m_167982_() {
        return null;
    }

    public net.minecraft.client.renderer.block.BlockRenderDispatcher m_91289_() {
        return null;
    }

    public net.minecraft.client.renderer.entity.EntityRenderDispatcher m_91290_() {
        return null;
    }

    private net.minecraft.client.multiplayer.ClientPacketListener connection;

    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() {
        return connection;
    }

    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public MultiPlayerGameMode f_91072_;
    public Screen f_91080_;
    public Options f_91066_ = new Options();
    public ParticleEngine f_91061_ = new ParticleEngine();
    public Font f_91062_;
    private final ToastComponent toasts = new ToastComponent();
    private Entity cameraEntity;

    public Minecraft(Thread thread) {
        super(thread);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Entity m_91288_() {
        return cameraEntity;
    }

    public float m_91296_() {
        return 0.0F;
    }

    public boolean m_91104_() {
        return false;
    }

    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
    }

    public void m_91346_(Screen screen) {
        this.f_91080_ = screen;
    }

    public void m_91383_(boolean renderLevel) {
    }

    public ToastComponent m_91300_() {
        return toasts;
    }

    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return location -> null;
    }

    public void clearLevel(Screen screen) {
    }

    public net.minecraft.client.gui.Gui f_91065_;

    private com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window(427, 240);

    public com.mojang.blaze3d.platform.Window m_91268_() {
        return window;
    }

    public static boolean m_91085_() {
        return true;
    }
}
