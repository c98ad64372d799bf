/*
 * Computes smooth-light corner values for one block at a time. The caller first calls reset with a
 * level, position and state, then calls fillLightData for each face it needs, and then reads
 * aoData, where each face writes four of the 24 entries at the slots given by AoSides. Block reads
 * are cached in 27 slots for the 3x3x3 neighbourhood. A slot is reread only when its stamp differs
 * from the current one, and reset bumps that stamp, so faces of the same block share reads. The
 * per-face flags and the scratch side, corner and center records are reused across calls, so one
 * instance serves one block at a time.
 */
package com.wellevo.linggango.linggango_tweaks.foliage.light;

import java.util.Arrays;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;

/**
 * Smooth-light sampler for one block. The twenty-seven surrounding samples are cached per block
 * (invalidated by a stamp on reset), and each face's corner data is computed at most once.
 */
public final class AoCalculator {

    /**
     * One slot for each offset from -1 to 1 on each axis.
     */
    private static final int SLOTS = 27;

    private BlockAndTintGetter world;
    private BlockPos blockPos;
    private BlockState blockState;

    private final boolean[] isValid = new boolean[6];
    /**
     * Six faces times four corners. The index is a directed corner from AoSides.
     */
    private final LightingData[] aoData = new LightingData[24];
    private final LightingData centerAo = new LightingData();
    /**
     * Scratch records overwritten by each calculate call.
     */
    private final LightingData[] sideAo = new LightingData[4];
    private final LightingData[] cornerAo = new LightingData[4];
    private final boolean[] isOccluded = new boolean[4];

    private final LightingData flat = new LightingData();
    private boolean flatValid;

    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    /**
     * A slot holds valid data only while its stamp equals stamp.
     */
    private final int[] slotStamp = new int[SLOTS];
    private final int[] slotLight = new int[SLOTS];
    private final float[] slotShade = new float[SLOTS];
    private final boolean[] slotOccludes = new boolean[SLOTS];
    private int stamp;

    public AoCalculator() {
        for (int i = 0; i < aoData.length; i++) aoData[i] = new LightingData();
        for (int i = 0; i < 4; i++) {
            sideAo[i] = new LightingData();
            cornerAo[i] = new LightingData();
        }
    }

    public @NonNull BlockAndTintGetter world() { return world; }

    public @NonNull BlockPos blockPos() { return blockPos; }

    public @NonNull BlockState blockState() { return blockState; }

    public @NonNull LightingData[] aoData() { return aoData; }

    public void reset(@NonNull BlockAndTintGetter level, @NonNull BlockPos pos, @NonNull BlockState state) {
        this.world = level;
        this.blockPos = pos;
        this.blockState = state;
        this.flatValid = false;
        Arrays.fill(isValid, false);
        // When the counter wraps to 0, every slot stamp is cleared and counting restarts at 1.
        // Otherwise a slot last filled under some stamp value could match again after the wrap and
        // return another block's data.
        if (++stamp == 0) { Arrays.fill(slotStamp, 0); stamp = 1; }
    }

    /** Computes the corner data of the given face unless it is already cached for this block. */
    public void fillLightData(@NonNull Direction lightFace) {
        if (!isValid[lightFace.ordinal()]) calculate(lightFace);
    }

    /** Light and shade sampled at the block itself. */
    public @NonNull LightingData flatLight() {
        // The center slot is shared with face sampling, so reading flat light after a face has
        // been computed costs no extra block read.
        if (!flatValid) { read(slot(0, 0, 0), flat); flatValid = true; }
        return flat;
    }

    private int slot(int dx, int dy, int dz) {
        // The offsets map to 0 to 26, with x weighted 9, y weighted 3 and z weighted 1. For
        // example, (1, -1, 0) gives 2*9 + 0*3 + 1 = 19.
        int i = (dx + 1) * 9 + (dy + 1) * 3 + (dz + 1);
        if (slotStamp[i] != stamp) {
            cursor.m_122178_(blockPos.m_123341_() + dx, blockPos.m_123342_() + dy, blockPos.m_123343_() + dz);
            BlockState s = world.m_8055_(cursor);
            slotLight[i] = LevelRenderer.m_109537_(world, s, cursor);
            slotShade[i] = s.m_60792_(world, cursor);
            // Only a positive value from the state marks the slot as occluding. This flag later
            // decides how corners are sampled.
            slotOccludes[i] = s.m_60739_(world, cursor) > 0;
            slotStamp[i] = stamp;
        }
        return i;
    }

    private void read(int slot, @NonNull LightingData into) {
        into.packedLight = slotLight[slot];
        into.colorMultiplier = slotShade[slot];
    }

    private void calculate(@NonNull Direction lightFace) {
        AoSides sideHelper = AoSides.FOR_FACE[lightFace.ordinal()];
        boolean isFullBlock = blockState.m_60838_(world, blockPos);

        // full cube: sample one block out over the face normal; non-full: at the block
        int ox = isFullBlock ? lightFace.m_122429_() : 0;
        int oy = isFullBlock ? lightFace.m_122430_() : 0;
        int oz = isFullBlock ? lightFace.m_122431_() : 0;
        read(slot(ox, oy, oz), centerAo);

        // non-full block: the center light may come from the neighbour in front of the face
        if (!isFullBlock) {
            cursor.m_122178_(blockPos.m_123341_() + lightFace.m_122429_(),
                    blockPos.m_123342_() + lightFace.m_122430_(),
                    blockPos.m_123343_() + lightFace.m_122431_());
            BlockState front = world.m_8055_(cursor);
            // Only the packed light is replaced; the center shade still comes from the sample at
            // the block itself.
            if (!front.m_60804_(world, cursor)) centerAo.packedLight = LevelRenderer.m_109537_(world, front, cursor);
        }

        for (int sideIdx = 0; sideIdx < 4; sideIdx++) {
            Direction side = sideHelper.sides()[sideIdx];
            int slot = slot(ox + side.m_122429_(), oy + side.m_122430_(), oz + side.m_122431_());
            read(slot, sideAo[sideIdx]);
            // Side occlusion is recorded here so the corner step can skip diagonal reads.
            isOccluded[sideIdx] = slotOccludes[slot];
        }
        for (int cornerIdx = 0; cornerIdx < 4; cornerIdx++) {
            int[] sides = AoSides.cornerSides(cornerIdx);
            // When both sides next to a corner occlude, the diagonal block is not read, and the
            // corner reuses the first side's light and shade.
            if (isOccluded[sides[0]] && isOccluded[sides[1]]) {
                cornerAo[cornerIdx].copyFrom(sideAo[sides[0]]);
            } else {
                Direction a = sideHelper.sides()[sides[0]];
                Direction b = sideHelper.sides()[sides[1]];
                // The diagonal sample is the origin plus both side offsets, one block along each
                // side.
                read(slot(ox + a.m_122429_() + b.m_122429_(),
                        oy + a.m_122430_() + b.m_122430_(),
                        oz + a.m_122431_() + b.m_122431_()), cornerAo[cornerIdx]);
            }
        }

        for (int cornerIdx = 0; cornerIdx < 4; cornerIdx++) {
            int[] sides = AoSides.cornerSides(cornerIdx);
            // aoIndex turns the face's local corner number into one of the 24 shared slots, so
            // other faces never overwrite these entries.
            aoData[sideHelper.aoIndex()[cornerIdx]].mixFrom(cornerAo[cornerIdx],
                    sideAo[sides[0]], sideAo[sides[1]], centerAo);
        }
        // The face is marked valid only after all four of its entries are written.
        isValid[lightFace.ordinal()] = true;
    }
}
