/*
 * Takes over primeHeightmaps for proto chunks, and for level chunks whose level reports false from
 * m_46659_. All other chunks fall through to the original method. It pairs each requested type
 * with the chunk's heightmap and the type's predicate. It then caches a single state per section.
 * Then, for each of the 256 columns, it walks the sections and their y levels from top to bottom.
 * Each map gets its height at the first non-air block that its predicate accepts. A bitmask of
 * unresolved maps ends each column early.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.lomka;

import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Replaces heightmap priming for proto chunks and matching level chunks with a
// column-first scan: sections holding a single state are checked once, air-only
// sections are skipped, and each column stops as soon as every map has resolved.
@Mixin(Heightmap.class)
public abstract class HeightmapPrimeMixin {

    /**
     * Called through a cast of each target heightmap to this mixin type, so at runtime it reaches
     * Heightmap's own setter taking x, z and a height.
     */
    @Shadow
    private void m_64245_(int x, int z, int y) {}

    @Inject(method = "primeHeightmaps", at = @At("HEAD"), cancellable = true)
    private static void linggango$primeBySection(ChunkAccess me, Set<Heightmap.Types> types, CallbackInfo ci) {
        if (me instanceof ProtoChunk || (me instanceof LevelChunk chunk && !chunk.m_62953_().m_46659_())) {
            // Cancelling here means the original scan never runs for these chunks, while the plain
            // return leaves it untouched for every other chunk.
            ci.cancel();
        } else {
            return;
        }
        int maps = types.size();
        Heightmap[] heightmaps = new Heightmap[maps];
        Predicate<BlockState>[] predicates = new Predicate[maps];
        int at = 0;
        // Index i pairs heightmaps[i] with predicates[i] and with bit i of the pending mask, in
        // whatever order the set iterates.
        for (Heightmap.Types type : types) {
            heightmaps[at] = me.m_6005_(type);
            predicates[at++] = type.m_64299_();
        }
        LevelChunkSection[] sections = me.m_7103_();
        int sectionCount = me.m_280525_();
        BlockState[] uniform = new BlockState[sectionCount + 1];
        // The loop is inclusive of sectionCount, so uniform has sectionCount + 1 slots and
        // sections must have at least that many entries.
        for (int section = 0; section <= sectionCount; section++) {
            // Null marks a mixed section. A non-null entry lets the column loop test that one
            // state instead of reading blocks.
            uniform[section] = linggango$singleState(sections[section].m_63019_());
        }
        int minY = me.m_141937_();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // One bit is set per map, for example 3 maps give 0b111. The shift only works
                // while there are fewer than 32 maps.
                int pending = (1 << maps) - 1;
                // Once pending reaches zero, the loop stops, so lower sections are never read for
                // a resolved column.
                for (int section = sectionCount;
                     section >= 0 && pending != 0;
                     section--) {
                    LevelChunkSection sect = sections[section];
                    if (sect.m_188008_()) continue;
                    // A uniform section is checked only at y = 15. Every y holds the same state,
                    // so a map that y = 15 does not satisfy matches nowhere in the section. A map
                    // that it does satisfy has its highest match at the top.
                    int yStart = uniform[section] == null ? 0 : 15;
                    for (int y = 15; y >= yStart && pending != 0; y--) {
                        BlockState state = uniform[section] != null ? uniform[section]
                                : sect.m_62982_(x, y, z);
                        // Air is skipped before any predicate is tested, so no map ever takes its
                        // height from an air block.
                        if (state.m_60713_(Blocks.f_50016_)) continue;
                        // The step remaining &= remaining - 1 clears the lowest set bit, so each
                        // pending map is tested once. For example, pending 0b101 visits map 0 and
                        // then map 2.
                        for (int remaining = pending; remaining != 0; remaining &= remaining - 1) {
                            int map = Integer.numberOfTrailingZeros(remaining);
                            if (predicates[map].test(state)) {
                                ((HeightmapPrimeMixin) (Object) heightmaps[map]).m_64245_(x, z, minY + (section << 4) + y + 1);
                                // Clearing the bit means no lower block in this column is tested
                                // against that map again.
                                pending &= ~(1 << map);
                            }
                        }
                    }
                }
            }
        }
    }

    // The container's only state, or null when it holds more than one.
    @Unique
    private static BlockState linggango$singleState(PalettedContainer<BlockState> container) {
        BlockState first = container.m_63087_(0, 0, 0);
        // The container's any-match query looks for a state other than the one at 0,0,0. If it
        // finds one, null sends the section to per-block reads.
        return container.m_63109_(state -> state != first) ? null : first;
    }
}
