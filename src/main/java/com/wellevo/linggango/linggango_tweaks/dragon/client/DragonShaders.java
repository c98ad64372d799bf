/*
 * Builds the dragon effects' two kinds of render type and keeps the state they share: the two
 * shader instances, a scene copy target and a generated noise texture. onRegisterShaders fills the
 * energy and haze fields when the shader event fires. prepare must run before the energy type is
 * drawn, because it registers the noise texture under NOISE on first use, and hazeReady
 * additionally needs the haze shader. copyScene blits the main framebuffer into the scene target,
 * which the haze type binds to sampler 0 with the noise on sampler 1. The noise is built once on
 * the CPU from two value-noise layers and a cellular vein layer, packed into one 256x256 image.
 */
package com.wellevo.linggango.linggango_tweaks.dragon.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.slf4j.Logger;

/**
 * The dragon effects' shaders and render types. The energy type samples a generated noise texture;
 * the haze type samples a copy of the scene and the same noise texture.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
final class DragonShaders extends RenderType {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation NOISE = new ResourceLocation("linggango_tweaks", "dragon/noise");
    private static final int NOISE_SIZE = 256;
    /**
     * Null until the registration callback assigns it, and reset to null at the start of each
     * registration.
     */
    private static @Nullable ShaderInstance energy;
    private static @Nullable ShaderInstance haze;
    /**
     * Created lazily by copyScene and resized whenever the main target changes size; until the
     * first copy, the haze binds texture id 0.
     */
    private static @Nullable TextureTarget scene;
    /**
     * Set once prepare has uploaded the noise texture and never cleared, so the image is generated
     * at most once.
     */
    private static boolean noise;

    /**
     * The shader supplier is a lambda, so each draw uses whatever energy holds at that moment,
     * including a shader swapped in by a reload.
     */
    private static RenderType energyType(String name, RenderStateShard.WriteMaskStateShard mask) {
        return RenderType.m_173215_("linggango_tweaks" + name, DefaultVertexFormat.f_85818_,
                VertexFormat.Mode.QUADS, 65536, false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(() -> energy))
                        .m_173290_(new RenderStateShard.TextureStateShard(NOISE, true, false))
                        .m_110685_(f_110136_)
                        .m_110687_(mask)
                        .m_110661_(f_110110_)
                        .m_110675_(f_110127_)
                        .m_110691_(false));
    }

    /**
     * The texture shard's setup lambda binds the scene copy to unit 0 and the noise to unit 1 each
     * time the type is set up, so a resized scene target is picked up; its clear step does
     * nothing.
     */
    private static RenderType hazeType(String name, RenderStateShard.WriteMaskStateShard mask) {
        return RenderType.m_173215_("linggango_tweaks" + name, DefaultVertexFormat.f_85818_,
                VertexFormat.Mode.QUADS, 16384, false, false,
                RenderType.CompositeState.m_110628_()
                        .m_173292_(new RenderStateShard.ShaderStateShard(() -> haze))
                        .m_173290_(new RenderStateShard.EmptyTextureStateShard(() -> {
                            RenderSystem.setShaderTexture(0, scene == null ? 0 : scene.m_83975_());
                            RenderSystem.setShaderTexture(1, NOISE);
                        }, () -> {}))
                        .m_110685_(f_110139_)
                        .m_110687_(mask)
                        .m_110661_(f_110110_)
                        .m_110675_(f_110127_)
                        .m_110691_(false));
    }

    /**
     * These are built during class initialization, and because the shader suppliers are lambdas,
     * the shaders do not need to be loaded yet.
     */
    private static final RenderType ENERGY = energyType("_dragon_energy", f_110115_);
    private static final RenderType ENERGY_FABULOUS = energyType("_dragon_energy_fabulous", f_110114_);
    private static final RenderType HAZE = hazeType("_dragon_haze", f_110115_);
    private static final RenderType HAZE_FABULOUS = hazeType("_dragon_haze_fabulous", f_110114_);

    /**
     * Returns the variant built with the f_110114_ mask when m_91085_ reports true, otherwise the
     * one built with f_110115_.
     */
    static RenderType energy() {
        return Minecraft.m_91085_() ? ENERGY_FABULOUS : ENERGY;
    }

    static RenderType haze() {
        return Minecraft.m_91085_() ? HAZE_FABULOUS : HAZE;
    }

    private DragonShaders(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                          boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, crumbling, sort, setup, clear);
    }

    /**
     * Returns false while the energy shader is missing so callers can fall back to the plain
     * effects; otherwise it builds and registers the noise texture the first time and returns
     * true.
     */
    static boolean prepare() {
        if (energy == null) return false;
        if (!noise) {
            DynamicTexture texture = new DynamicTexture(noiseImage());
            Minecraft.m_91087_().m_91097_().m_118495_(NOISE, texture);
            texture.m_117960_(true, false);
            noise = true;
        }
        return true;
    }

    /**
     * The noise texture is only created by prepare, so this stays false until prepare has run,
     * even when the haze shader is loaded.
     */
    static boolean hazeReady() {
        return haze != null && noise;
    }

    /**
     * Calls m_173363_ then m_173362_ on the energy shader, if it is loaded, and then on the shader
     * from GameRenderer.m_172811_, which is skipped when it is null.
     */
    static void resetBlend() {
        if (energy != null) {
            energy.m_173363_();
            energy.m_173362_();
        }
        ShaderInstance plain = GameRenderer.m_172811_();
        if (plain == null) return;
        plain.m_173363_();
        plain.m_173362_();
    }

    /** Copies the main frame into the scene target that the haze samples. */
    static void copyScene() {
        // The target is created on the first call and resized when either main dimension differs,
        // and m_83936_ with GL_LINEAR is reapplied after each creation or resize.
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        if (scene == null) {
            scene = new TextureTarget(main.f_83915_, main.f_83916_, false, Minecraft.f_91002_);
            scene.m_83936_(GL11.GL_LINEAR);
        } else if (scene.f_83915_ != main.f_83915_ || scene.f_83916_ != main.f_83916_) {
            scene.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            scene.m_83936_(GL11.GL_LINEAR);
        }
        // Saves the current draw and read bindings so that the blit leaves the caller's
        // framebuffer state as it was; both are restored right after.
        int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, scene.f_83920_);
        // The checks above make both sizes equal, so GL_NEAREST copies the color pixels one to
        // one.
        GlStateManager._glBlitFrameBuffer(0, 0, main.f_83915_, main.f_83916_,
                0, 0, scene.f_83915_, scene.f_83916_, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
        // The haze shader receives the frame size as SceneSize, for example 1920 and 1080 for a
        // 1920x1080 frame.
        if (haze != null) haze.m_173356_("SceneSize").m_7971_(main.f_83915_, main.f_83916_);
    }

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) {
        // These are cleared first, so a reload that throws leaves both null rather than holding
        // old instances, and prepare and hazeReady then return false.
        energy = null;
        haze = null;
        // Both registrations share one try, so if the energy shader throws, the haze shader is
        // never attempted.
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("linggango_tweaks", "dragon_energy"), DefaultVertexFormat.f_85818_),
                    shader -> energy = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    new ResourceLocation("linggango_tweaks", "dragon_haze"), DefaultVertexFormat.f_85818_),
                    shader -> haze = shader);
        } catch (Exception e) {
            // the renderer falls back to the plain dragon effects
            LOGGER.warn("Dragon shaders failed to load, using the plain dragon effects", e);
        }
    }

    /** Red and green hold two layers of smooth value noise, blue holds cell-seam veins. */
    private static NativeImage noiseImage() {
        // Each pixel value puts b in bits 16-23, g in bits 8-15 and r in bits 0-7 under an opaque
        // top byte; for example r=1, g=0 and b=0.5 give 0xFF7F00FF.
        NativeImage image = new NativeImage(NOISE_SIZE, NOISE_SIZE, false);
        float[] r = smooth(0x5EED);
        float[] g = smooth(0xC0FFEE);
        float[] b = veins(8, 0xBEEF);
        for (int y = 0; y < NOISE_SIZE; y++) {
            for (int x = 0; x < NOISE_SIZE; x++) {
                int i = y * NOISE_SIZE + x;
                image.m_84988_(x, y, 0xFF000000 | byteOf(b[i]) << 16 | byteOf(g[i]) << 8 | byteOf(r[i]));
            }
        }
        return image;
    }

    /**
     * Converts 0..1 to a byte by truncating, so 0.5 gives 127 and 0.999 gives 254; the result then
     * passes through m_14045_ with bounds 0 and 255.
     */
    private static int byteOf(float value) {
        return Mth.m_14045_((int) (value * 255F), 0, 255);
    }

    /**
     * Sums four octaves with 4, 8, 16 and 32 cells at amplitudes 0.5, 0.25, 0.125 and 0.0625. Each
     * octave draws a fresh lattice from one seeded generator, so the output depends only on the
     * seed, and the sum is finally stretched to 0..1.
     */
    private static float[] smooth(long seed) {
        float[] out = new float[NOISE_SIZE * NOISE_SIZE];
        RandomSource random = RandomSource.m_216335_(seed);
        float amplitude = 0.5F;
        for (int cells = 4; cells <= 32; cells *= 2) {
            float[] lattice = new float[cells * cells];
            for (int i = 0; i < lattice.length; i++) lattice[i] = random.m_188501_();
            for (int y = 0; y < NOISE_SIZE; y++) {
                // For example, with cells=4 and y=100, fy is 400/256 = 1.5625, so y0 is 1, y1 is 2
                // and the weight is ease(0.5625); on the last row, y1 wraps to 0 so the bottom
                // edge blends back into the top.
                float fy = y * cells / (float) NOISE_SIZE;
                int y0 = (int) fy;
                int y1 = (y0 + 1) % cells;
                float ty = ease(fy - y0);
                for (int x = 0; x < NOISE_SIZE; x++) {
                    float fx = x * cells / (float) NOISE_SIZE;
                    int x0 = (int) fx;
                    int x1 = (x0 + 1) % cells;
                    float tx = ease(fx - x0);
                    float top = Mth.m_14179_(tx, lattice[y0 * cells + x0], lattice[y0 * cells + x1]);
                    float bottom = Mth.m_14179_(tx, lattice[y1 * cells + x0], lattice[y1 * cells + x1]);
                    out[y * NOISE_SIZE + x] += Mth.m_14179_(ty, top, bottom) * amplitude;
                }
            }
            amplitude *= 0.5F;
        }
        return stretch(out);
    }

    /**
     * Places one random point in each of grid*grid cells (64 for grid 8) and, for each pixel,
     * finds the nearest and second-nearest point among the 3x3 surrounding cells. floorMod wraps
     * the cell index so the edges tile, while ox and oy use the unwrapped cx and cy so distances
     * stay correct across the wrap.
     */
    private static float[] veins(int grid, long seed) {
        RandomSource random = RandomSource.m_216335_(seed);
        float[] px = new float[grid * grid];
        float[] py = new float[grid * grid];
        for (int i = 0; i < px.length; i++) {
            px[i] = random.m_188501_();
            py[i] = random.m_188501_();
        }
        float[] out = new float[NOISE_SIZE * NOISE_SIZE];
        for (int y = 0; y < NOISE_SIZE; y++) {
            float fy = y * grid / (float) NOISE_SIZE;
            for (int x = 0; x < NOISE_SIZE; x++) {
                float fx = x * grid / (float) NOISE_SIZE;
                float first = Float.MAX_VALUE;
                float second = Float.MAX_VALUE;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int cx = (int) fx + dx;
                        int cy = (int) fy + dy;
                        int cell = Math.floorMod(cy, grid) * grid + Math.floorMod(cx, grid);
                        float ox = cx + px[cell] - fx;
                        float oy = cy + py[cell] - fy;
                        float d = Mth.m_14116_(ox * ox + oy * oy);
                        if (d < first) {
                            second = first;
                            first = d;
                        } else if (d < second) {
                            second = d;
                        }
                    }
                }
                // bright along the seams, where two cells meet
                out[y * NOISE_SIZE + x] = Mth.m_14036_(1F - (second - first) * 3.5F, 0F, 1F);
            }
        }
        return out;
    }

    /**
     * Rescales the array in place to 0..1 and returns that same array. The span has a floor of
     * 1.0e-4, so a constant array maps to all zeros instead of dividing by zero.
     */
    private static float[] stretch(float[] values) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float span = Math.max(1.0e-4F, max - min);
        for (int i = 0; i < values.length; i++) values[i] = (values[i] - min) / span;
        return values;
    }

    /**
     * Computes 3t² - 2t³, so 0, 0.5 and 1 map to themselves and the slope is zero at both ends,
     * which keeps creases from showing at lattice lines.
     */
    private static float ease(float t) {
        return t * t * (3 - 2 * t);
    }
}
