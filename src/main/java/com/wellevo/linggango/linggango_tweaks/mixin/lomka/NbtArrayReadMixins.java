/*
 * Overwrites the load methods of the anonymous tag-type classes behind IntArrayTag and
 * LongArrayTag. Each charges the accounter and then reads the element count. Up to 16 elements are
 * read one by one. Larger arrays are filled in batches that reuse the calling thread's scratch
 * block, decoded through its int or long view.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.lomka;

import com.wellevo.linggango.linggango_tweaks.util.NbtArrayScratch;

import java.io.DataInput;
import java.io.IOException;

import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtAccounter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

// IntArrayTag/LongArrayTag parsing reads one element at a time. The overwrites
// read larger arrays in blocks into a thread-local byte[] (see NbtArrayScratch)
// and decode them through its views. Both keep the big-endian order of
// readInt/readLong, so the on-disk format is unchanged.
public final class NbtArrayReadMixins {

    private NbtArrayReadMixins() {}

    @Mixin(targets = "net.minecraft.nbt.IntArrayTag$1")
    public abstract static class IntArrays {

        @Overwrite
        public IntArrayTag m_7300_(DataInput in, int depth, NbtAccounter accounter) throws IOException {
            // The charge is 24 bytes of overhead plus 4 per element, and it is applied before the
            // array is allocated, so the accounter's limit takes effect first.
            accounter.m_128926_(24L);
            int count = in.readInt();
            accounter.m_128926_(4L * count);
            int[] data = new int[count];
            if (count <= 16) { // small arrays are read element by element
                for (int i = 0; i < count; ++i) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            NbtArrayScratch scratch = NbtArrayScratch.get();
            for (int done = 0; done < count; ) {
                // Each batch covers at most 512 ints, which is 2048 bytes. The scratch block must
                // hold that many, and the ints view must start at its byte 0. For example, 1000
                // ints are read as 512 and then 488.
                int batch = Math.min(512, count - done);
                in.readFully(scratch.block, 0, batch << 2);
                // Copies batch decoded ints from the start of the view into data at offset done.
                scratch.ints.get(0, data, done, batch);
                done += batch;
            }
            return new IntArrayTag(data);
        }
    }

    @Mixin(targets = "net.minecraft.nbt.LongArrayTag$1")
    public abstract static class LongArrays {

        @Overwrite
        public LongArrayTag m_7300_(DataInput in, int depth, NbtAccounter accounter) throws IOException {
            accounter.m_128926_(24L);
            int count = in.readInt();
            // The charge is 8 bytes per element here, matching the size of a long.
            accounter.m_128926_(8L * count);
            long[] data = new long[count];
            if (count <= 16) {
                for (int i = 0; i < count; ++i) data[i] = in.readLong();
                return new LongArrayTag(data);
            }
            NbtArrayScratch scratch = NbtArrayScratch.get();
            for (int done = 0; done < count; ) {
                // 256 longs are also 2048 bytes, so both readers fill the same span of the block.
                // For example, 300 longs are read as 256 and then 44.
                int batch = Math.min(256, count - done);
                in.readFully(scratch.block, 0, batch << 3);
                scratch.longs.get(0, data, done, batch);
                done += batch;
            }
            return new LongArrayTag(data);
        }
    }
}
