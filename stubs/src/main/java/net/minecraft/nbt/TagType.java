// Stand-in for net.minecraft.nbt.TagType: only what this project calls (mixin target of the array tags' readers).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.IOException;

public interface TagType<T extends Tag> {
    /** load */
    T m_7300_(DataInput in, int depth, NbtAccounter accounter) throws IOException;
}
