package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;

import java.util.Arrays;

import me.jellysquid.mods.sodium.client.model.quad.ModelQuadView;
import me.jellysquid.mods.sodium.client.world.cloned.ChunkRenderContext;
import me.jellysquid.mods.sodium.client.world.cloned.ClonedChunkSection;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.PalettedContainerRO;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Darkens water vertex colors in Sodium chunk meshes by the thickness of the water around each
 * corner, pulling toward the configured deep tint, and optionally shortens the underwater fog
 * distance the deeper the camera is below the surface.
 */
public final class WaterDepthTint {

    /** Columns read around the 16x16 section for the corner smoothing. */
    private static final int PAD = 5;
    /**
     * With PAD 5 this is 26 columns, covering x and z offsets from -5 to 20 around the section.
     */
    private static final int COLUMNS = 16 + 2 * PAD;

    /** Per-chunk-build scratch; every build stays on its own worker thread. */
    private static final ThreadLocal<Scope> SCOPE = ThreadLocal.withInitial(Scope::new);

    /** Scratch cursor for the camera fog column walk. */
    private static final BlockPos.MutableBlockPos FOG_CURSOR = new BlockPos.MutableBlockPos();

    /** Live snapshot of {@link DisplayClientConfig#WATER_DEPTH_TINT}; 0 turns the tint off. */
    private static volatile int strength = 100;
    /** Depth (blocks) at which the tint {@link #ramp} is still 0.
     *  Live snapshot of {@link DisplayClientConfig#WATER_SHALLOW_DEPTH}. */
    private static volatile int rampFrom = 3;
    /** Depth (blocks) at which the tint {@link #ramp} saturates; also caps the column scans.
     *  Live snapshot of {@link DisplayClientConfig#WATER_DEEP_DEPTH}, at least one above {@link #rampFrom}. */
    private static volatile int rampTo = 20;
    /** Corner smoothing radius, {@link DisplayClientConfig#WATER_TINT_SMOOTHING}. */
    private static volatile int smoothing = 3;
    /** Per-channel darkening at full ramp, derived from the deep tint and {@link #strength}. */
    private static volatile float tintR, tintG, tintB;
    /** Live snapshot of {@link DisplayClientConfig#UNDERWATER_FOG_AT_DEPTH}. */
    private static volatile float fogLeft = 1.0f;

    private WaterDepthTint() {}

    /** Registers the config listener on the mod bus and the fog listener on the Forge bus. */
    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(WaterDepthTint::onConfig);
        MinecraftForge.EVENT_BUS.addListener(WaterDepthTint::onFog);
    }

    public static int getStrength() {
        return strength;
    }

    /** Persists the depth-tint strength setting, then reapplies the config. */
    public static void setStrength(int percent) {
        DisplayClientConfig.WATER_DEPTH_TINT.set(percent);
        apply();
    }

    private static void onConfig(ModConfigEvent event) {
        if (event.getConfig().getSpec() == DisplayClientConfig.SPEC) apply();
    }

    /** Snapshots the config into the volatiles and rebuilds the world if one is loaded. */
    private static void apply() {
        strength = DisplayClientConfig.WATER_DEPTH_TINT.get();
        rampFrom = DisplayClientConfig.WATER_SHALLOW_DEPTH.get();
        // Keeps rampTo above rampFrom so ramp never divides by zero.
        rampTo = Math.max(DisplayClientConfig.WATER_DEEP_DEPTH.get(), rampFrom + 1);
        smoothing = DisplayClientConfig.WATER_TINT_SMOOTHING.get();
        fogLeft = DisplayClientConfig.UNDERWATER_FOG_AT_DEPTH.get().floatValue();

        // How far each channel is from white, scaled by the strength percentage.
        final int deepTint = Integer.decode(DisplayClientConfig.WATER_DEEP_TINT.get());
        // Divides by 255 for the channel and by 100 for the percent: a channel of 0 at strength
        // 100 gives 1.0, which darkens it to black.
        final float scale = strength / 25500.0f;
        tintR = (255 - ((deepTint >> 16) & 0xFF)) * scale;
        tintG = (255 - ((deepTint >> 8) & 0xFF)) * scale;
        tintB = (255 - (deepTint & 0xFF)) * scale;

        final Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null || minecraft.f_91073_ == null) return;
        // Existing chunk meshes keep the old tint until rebuilt.
        minecraft.execute(minecraft.f_91060_::m_109818_);
    }

    /**
     * Shortens the underwater fog distance with the camera's depth: {@link #fogLeft} is the fraction
     * of the distance left at full {@link #ramp}. The depth is found by walking up the water column
     * from the camera's block, at most {@link #rampTo} blocks.
     */
    private static void onFog(ViewportEvent.RenderFog event) {
        final float left = fogLeft;
        // A fogLeft of 1 leaves the fog unchanged, so the column walk is skipped.
        if (left >= 1.0f || event.getType() != FogType.WATER) return;

        final Camera camera = event.getCamera();
        final Level level = camera.m_90592_().m_9236_();
        final BlockPos cameraBlock = camera.m_90588_();
        int surfaceY = cameraBlock.m_123342_();
        final int fogCutoffY = cameraBlock.m_123342_() + rampTo;
        FOG_CURSOR.m_122190_(cameraBlock);
        // Stops at rampTo blocks up, since a deeper column cannot change the saturated ramp.
        while (surfaceY < fogCutoffY && isWater(level.m_6425_(FOG_CURSOR.m_142448_(surfaceY + 1))))
            surfaceY++;
        // Measured from the camera's exact eye height to the top of the highest water block.
        final float depth = (float) (surfaceY + 1 - camera.m_90583_().f_82480_);

        final float far = event.getFarPlaneDistance();
        // With fogLeft 0.4 at full ramp, the distance becomes 0.4 times the original.
        event.setFarPlaneDistance(far * (1.0f - (1.0f - left) * ramp(depth)));
    }

    /**
     * Per-thread state of one section build: the cloned 3x3x3 sections around it and caches of
     * water column spans and corner ramps.
     */
    private static final class Scope {

        /** Cached water span per column, {@code (x - minX - 16 + PAD) * COLUMNS + (z - minZ - 16 + PAD)}. */
        private final int[] top = new int[COLUMNS * COLUMNS];
        /**
         * Only top is reset each build; a stale bottom cannot match because top is MIN_VALUE.
         */
        private final int[] bottom = new int[COLUMNS * COLUMNS];

        /** Cached ramp per corner of the section, {@code cx * 17 + cz}, valid for the y in {@link #cornerY}. */
        private final float[] corner = new float[17 * 17];
        /**
         * Corner cache keyed by y too, since quads at different heights share the same corner
         * columns.
         */
        private final int[] cornerY = new int[17 * 17];

        private ClonedChunkSection[] sections;
        /** Lowest block coordinates of the cloned sections. */
        private int minX, minY, minZ;
        /** Set by {@link #begin}; the caches are cleared on the first tint of the build. */
        private boolean fresh;

        void begin(ChunkRenderContext context) {
            final SectionPos origin = context.getOrigin();
            sections = context.getSections();
            // The cloned sections start one section below and to the side of the origin.
            minX = origin.m_123229_() - 16;
            minY = origin.m_123234_() - 16;
            minZ = origin.m_123239_() - 16;
            fresh = true;
        }

        void tint(BlockPos pos, ModelQuadView quad, int[] colors) {
            // No begin on this thread yet, so there are no sections to read.
            if (sections == null) return;
            if (fresh) {
                // Cleared lazily so sections with no water pay nothing for begin.
                Arrays.fill(top, Integer.MIN_VALUE);
                Arrays.fill(cornerY, Integer.MIN_VALUE);
                fresh = false;
            }
            for (int i = 0; i < 4; i++) {
                final float ramp = cornerRamp(pos.m_123341_() + Math.round(quad.getX(i)), pos.m_123342_(),
                        pos.m_123343_() + Math.round(quad.getZ(i)));
                if (ramp > 0.0f) colors[i] = darken(colors[i], ramp);
            }
        }

        /** The ramp at a block corner inside the section, from a tent-weighted mean of the column thicknesses around it. */
        private float cornerRamp(int x, int y, int z) {
            final int cx = x - minX - 16;
            final int cz = z - minZ - 16;
            // Corners outside 0..16 lie past the section; they get no tint.
            if (cx < 0 || cx > 16 || cz < 0 || cz > 16) return 0.0f;
            final int key = cx * 17 + cz;
            if (cornerY[key] == y) return corner[key];

            final int radius = smoothing;
            final float peak = radius + 1;
            float sum = 0.0f;
            float weight = 0.0f;
            // The corner sits between blocks, so the window spans radius + 1 blocks on each side of it.
            for (int dx = -radius - 1; dx <= radius; dx++) {
                // With radius 3, peak is 4 and dx runs from -4 to 3, giving weights 0.5, 1.5, 2.5,
                // 3.5, 3.5, 2.5, 1.5, 0.5, symmetric about the corner.
                final float wx = peak - Math.abs(dx + 0.5f);
                for (int dz = -radius - 1; dz <= radius; dz++) {
                    final int thickness = thickness(x + dx, y, z + dz);
                    // Non-water columns are left out of both the sum and the weight, so shore
                    // corners average only the water beside them.
                    if (thickness > 0) {
                        final float w = wx * (peak - Math.abs(dz + 0.5f));
                        sum += thickness * w;
                        weight += w;
                    }
                }
            }
            // When no water column lies in the window, the result is 0 and the corner keeps its
            // color.
            final float value = weight > 0.0f ? ramp(sum / weight) : 0.0f;
            cornerY[key] = y;
            corner[key] = value;
            return value;
        }

        /** Height of the water column through the block, capped at {@link #rampTo}; 0 if it is not water. */
        private int thickness(int x, int y, int z) {
            final int key = (x - minX - 16 + PAD) * COLUMNS + (z - minZ - 16 + PAD);
            // Reuses the cached span when y falls inside it, since any y in a column span has the
            // same thickness.
            if (top[key] >= y && bottom[key] <= y) return top[key] - bottom[key] + 1;
            if (!water(x, y, z)) return 0;

            int lo = y;
            int hi = y;
            final int limit = rampTo;
            while (hi - lo + 1 < limit && water(x, lo - 1, z)) lo--;
            while (hi - lo + 1 < limit && water(x, hi + 1, z)) hi++;
            top[key] = hi;
            bottom[key] = lo;
            return hi - lo + 1;
        }

        private boolean water(int x, int y, int z) {
            final int rx = x - minX;
            final int ry = y - minY;
            final int rz = z - minZ;
            // Only the three cloned section layers, 48 blocks, can be read; anything outside
            // counts as not water.
            if (ry < 0 || ry >= 48) return false;
            final PalettedContainerRO<BlockState> data =
                    sections[(ry >> 4) * 9 + (rz >> 4) * 3 + (rx >> 4)].getBlockData();
            // A section without block data is treated as empty of water.
            return data != null && isWater(data.m_63087_(rx & 0xf, ry & 0xf, rz & 0xf).m_60819_());
        }
    }

    /** Points this thread's scope at the sections of the chunk about to be built. */
    public static void begin(ChunkRenderContext context) {
        SCOPE.get().begin(context);
    }

    /**
     * Darkens the four corner colors of a water quad by the depth of the water around each corner.
     *
     * @param pos the block position of the fluid
     * @param fluid the fluid state; only water is tinted
     * @param quad the quad whose corner positions are read
     * @param colors the four vertex colors, mutated in place
     */
    public static void tint(BlockPos pos, FluidState fluid, ModelQuadView quad, int[] colors) {
        // A strength of 0 skips the tint entirely.
        if (strength > 0 && isWater(fluid)) SCOPE.get().tint(pos, quad, colors);
    }

    /**
     * Darkens each channel of a vertex color toward the deep tint.
     *
     * @param color a vertex color with red in the low byte
     * @param strength the {@link #ramp} value, 0 to 1
     */
    private static int darken(int color, float strength) {
        final int red = (int) ((color & 0xFF) * (1.0f - tintR * strength));
        final int green = (int) (((color >> 8) & 0xFF) * (1.0f - tintG * strength));
        final int blue = (int) (((color >> 16) & 0xFF) * (1.0f - tintB * strength));
        // Alpha is kept unchanged; each channel is only scaled down, so it stays within 0..255.
        return (color & 0xFF000000) | (blue << 16) | (green << 8) | red;
    }

    /** Smoothstep from 0 at {@link #rampFrom} to 1 at {@link #rampTo}. */
    private static float ramp(float depth) {
        final float t = (depth - rampFrom) / (rampTo - rampFrom);
        // At t 0.5 this gives 0.5; at t 0.25 it gives 0.15625.
        return t <= 0.0f ? 0.0f : t >= 1.0f ? 1.0f : t * t * (3.0f - 2.0f * t);
    }

    private static boolean isWater(FluidState fluid) {
        return fluid.m_76152_().m_6212_(Fluids.f_76193_);
    }
}
