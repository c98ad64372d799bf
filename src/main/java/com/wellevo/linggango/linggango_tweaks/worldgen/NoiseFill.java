package com.wellevo.linggango.linggango_tweaks.worldgen;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.LinearPalette;
import net.minecraft.world.level.chunk.Palette;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * Writes block states straight into the raw storage of a section's block container, bypassing the usual
 * set path. A write returns false whenever the fast path can't be used and the caller has to fall back.
 */
public final class NoiseFill {
    public static final NoiseFill OFF = new NoiseFill(false);
    private final boolean enabled;
    /**
     * Identity keys give each section object its own target, whatever its contents.
     */
    private final Map<LevelChunkSection, Target> targets = new IdentityHashMap<>();
    private LevelChunkSection lastSection;
    private Target last;

    public NoiseFill() {
        this(true);
    }

    private NoiseFill(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean write(LevelChunkSection section, int x, int y, int z, BlockState state) {
        if (!enabled) {
            return false;
        }
        Target target;
        // Consecutive writes to the same section skip the map lookup.
        if (section == lastSection) {
            target = last;
        } else {
            lastSection = section;
            target = targets.computeIfAbsent(section, Target::new);
        }
        last = target;
        return target.write(x, y, z, state);
    }

    private static final class Target {
        private final LevelChunkSection section;
        private final PalettedContainer<BlockState> container;
        // Small cache of states already looked up in the palette, with their ids and tick flags.
        private final BlockState[] states = new BlockState[16];
        private final long[] ids = new long[16];
        private final int[] ticks = new int[16];
        private int known;
        private PalettedContainer.Data<BlockState> data;
        private long[] raw;
        // Once set, every write on this section goes the vanilla way.
        private boolean vanilla;

        Target(LevelChunkSection section) {
            this.section = section;
            container = section.m_63019_();
            // A section that already holds blocks is never written directly.
            vanilla = !section.m_188008_();
        }

        boolean write(int x, int y, int z, BlockState state) {
            if (vanilla) {
                return false;
            }
            if (raw == null) {
                // Storage is captured only after the section has left its all-air state.
                if (!section.m_188008_()) {
                    // The capture returns false, so this very write still goes the vanilla way.
                    return start();
                }
                return false;
            }
            // The container swapped its data (palette resize), so the captured storage is stale.
            if (container.f_188032_ != data) {
                vanilla = true;
                return false;
            }
            int slot = slot(state);
            if (slot < 0) {
                return false;
            }
            // 4 bits per entry, 16 entries per long.
            int index = (y << 4 | z) << 4 | x;
            // Bits are ORed in, so the slot is assumed to still hold id 0.
            raw[index >> 4] |= ids[slot] << ((index & 0xf) << 2);
            // Block counts are kept in step by hand, as the set path is bypassed.
            section.f_62969_++;
            if ((ticks[slot] & 1) != 0) {
                section.f_62970_++;
            }
            if ((ticks[slot] & 2) != 0) {
                section.f_62971_++;
            }
            return true;
        }

        private boolean start() {
            PalettedContainer.Data<BlockState> current = container.f_188032_;
            Palette<BlockState> palette = current.f_188102_();
            // Only a linear palette with 4-bit entries matches the bit layout used in write.
            if (palette instanceof LinearPalette && current.f_188101_().m_144604_() == 4) {
                data = current;
                raw = current.f_188101_().m_13513_();
                return false;
            }
            vanilla = true;
            return false;
        }

        private int slot(BlockState state) {
            for (int i = 0; i < known; i++) {
                if (states[i] == state) {
                    return i;
                }
            }
            // Looking up an unknown state may grow the palette and replace the container's data.
            int id = data.f_188102_().m_6796_(state);
            // A resized palette or a full cache of 16 switches the section to vanilla writes.
            if (container.f_188032_ == data && known != states.length) {
                states[known] = state;
                ids[known] = id;
                // Bit 1 marks random ticking and bit 2 a non-empty fluid, matching the counters in
                // write.
                ticks[known] = (state.m_60823_() ? 1 : 0) | (state.m_60819_().m_76178_() ? 0 : 2);
                return known++;
            }
            vanilla = true;
            return -1;
        }
    }
}
