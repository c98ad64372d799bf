// Stand-in for net.minecraft.nbt.CollectionTag: only what this project calls.
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    protected CollectionTag() {
    }

    /** getElementType */
    public abstract byte m_7264_();

    @Override
    public String toString() {
        // Array tags print without the type prefix, such as "I;", that Minecraft prints.
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < size(); i++) {
            if (i > 0) b.append(',');
            b.append(get(i));
        }
        return b.append(']').toString();
    }
}
