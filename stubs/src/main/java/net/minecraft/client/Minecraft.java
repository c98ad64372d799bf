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

/**
 * A settable holder of client state: tasks run at once on the caller, getters hand back fixed
 * objects, and the last constructed instance is the one m_91087_ returns.
 */
public class Minecraft extends BlockableEventLoop<Runnable> {
    /** singleplayerServer */
    public net.minecraft.client.server.IntegratedServer singleplayerServer;
    /** getSingleplayerServer */
    public net.minecraft.client.server.IntegratedServer m_91092_() {
        return singleplayerServer;
    }
    private boolean stopped;
    /** stop */
    public void m_91395_() {
        stopped = true;
    }
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    private final GameNarrator narrator = new GameNarrator();
    /** getNarrator */
    public GameNarrator m_240477_() {
        return narrator;
    }
    /** getResourcePackDirectory */
    public java.nio.file.Path m_245161_() {
        return f_91069_.toPath().resolve("resourcepacks");
    }
    /** resizeDisplay */
    public void m_5741_() {
    }
    /** The level storage the stand-in hands out; tests may replace it. */
    public net.minecraft.world.level.storage.LevelStorageSource levelSource = new net.minecraft.world.level.storage.LevelStorageSource(java.nio.file.Path.of("saves"));
    /** getLevelSource */
    public net.minecraft.world.level.storage.LevelStorageSource m_91392_() {
        return levelSource;
    }
    /** mouseHandler */
    public final MouseHandler f_91067_ = new MouseHandler();
    /** reloadResourcePacks */
    public java.util.concurrent.CompletableFuture<Void> m_91391_() {
        // Returns an already complete future without reloading anything.
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }
    public float getFrameTime() { return 0.0F; }
    public static Minecraft getInstance() { return m_91087_(); }
    private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();
    public net.minecraft.client.renderer.entity.ItemRenderer m_91291_() { return itemRenderer; }
    public net.minecraft.client.renderer.entity.ItemRenderer getItemRenderer() { return itemRenderer; }
    public net.minecraft.client.renderer.RenderBuffers renderBuffers() { return renderBuffers; }
    public net.minecraft.client.renderer.LevelRenderer f_91060_ = new net.minecraft.client.renderer.LevelRenderer();
    public net.minecraft.client.multiplayer.ClientLevel level;
    private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();
    /** getTextureManager */
    public net.minecraft.client.renderer.texture.TextureManager m_91097_() {
        return textureManager;
    }
    /** The resource manager the stand-in hands out; tests may replace it. */
    public net.minecraft.server.packs.resources.ResourceManager resourceManager = new net.minecraft.server.packs.resources.ResourceManager() {};
    /** getResourceManager */
    public net.minecraft.server.packs.resources.ResourceManager m_91098_() {
        return resourceManager;
    }
    private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();
    /** getSoundManager */
    public net.minecraft.client.sounds.SoundManager m_91106_() {
        return soundManager;
    }
    /** hitResult */
    public net.minecraft.world.phys.HitResult f_91077_;
    private net.minecraft.client.gui.screens.Overlay overlay;
    /** getOverlay */
    public net.minecraft.client.gui.screens.Overlay m_91265_() {
        return overlay;
    }
    /** setOverlay */
    public void m_91150_(net.minecraft.client.gui.screens.Overlay overlay) {
        this.overlay = overlay;
    }
    /** execute: the stand-in runs the task at once on the calling thread */
    public void execute(Runnable task) {
        task.run();
    }
    /** submit */
    public java.util.concurrent.CompletableFuture<Void> m_6937_(Runnable task) {
        // Runs the task before returning, so the future is already complete; the game hands it to
        // its event loop.
        task.run();
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }
    /** gameDirectory */
    public java.io.File f_91069_ = new java.io.File(".");
    /** getDeltaFrameTime */
    public float m_91297_() {
        return 0.0F;
    }
    /** getFps */
    public int m_260875_() {
        // Always 60 here, whatever the frame limit or vsync options say.
        return 60;
    }
    /**
     * Returns null, as do the dispatcher getters below, though the game always has these.
     */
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

    /**
     * Only stores the screen; the game also removes the old screen and initialises the new one.
     */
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

    /**
     * Every sprite lookup gives null.
     */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return location -> null;
    }

    /**
     * Leaves the level and player in place; the game clears them.
     */
    public void clearLevel(Screen screen) {
    }

    /** gui: the game always has one. */
    public net.minecraft.client.gui.Gui f_91065_ = new net.minecraft.client.gui.Gui(this);

    private com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window(427, 240);

    public com.mojang.blaze3d.platform.Window m_91268_() {
        return window;
    }

    public static boolean m_91085_() {
        return true;
    }

    public net.minecraft.client.renderer.GameRenderer f_91063_ = new net.minecraft.client.renderer.GameRenderer();
    private final net.minecraft.client.resources.model.ModelManager modelManager = new net.minecraft.client.resources.model.ModelManager();
    private final net.minecraft.client.color.block.BlockColors blockColors = new net.minecraft.client.color.block.BlockColors();
    /** getModelManager */
    public net.minecraft.client.resources.model.ModelManager m_91304_() {
        return modelManager;
    }
    /** getBlockColors */
    public net.minecraft.client.color.block.BlockColors m_91298_() {
        return blockColors;
    }
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget = new com.mojang.blaze3d.pipeline.TextureTarget(854, 480, true, false);
    /** ON_OSX */
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT).contains("mac");
    /** renderBuffers */
    public net.minecraft.client.renderer.RenderBuffers m_91269_() {
        return renderBuffers;
    }
    /** getMainRenderTarget */
    public com.mojang.blaze3d.pipeline.RenderTarget m_91385_() {
        return mainRenderTarget;
    }
}
