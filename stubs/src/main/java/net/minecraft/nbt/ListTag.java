// Stand-in for net.minecraft.nbt.ListTag: only what this project calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A real list of tags that all share one element type (as in Minecraft). */
public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), (byte) 0);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public byte m_7264_() {
        return type;
    }

    private boolean accepts(Tag tag) {
        if (tag.m_7060_() == 0) return false;
        if (type == 0) {
            type = tag.m_7060_();
            return true;
        }
        return type == tag.m_7060_();
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        if (!accepts(tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
        list.set(index, tag);
        return old;
    }

    @Override
    public void add(int index, Tag tag) {
        if (!accepts(tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = 0;
        return old;
    }

    @Override
    public void clear() {
        list.clear();
        type = 0;
    }

    /** getCompound(int) */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** getString(int) */
    public String m_128778_(int index) {
        if (index < 0 || index >= list.size()) return "";
        Tag tag = list.get(index);
        return tag.m_7060_() == TAG_STRING ? tag.m_7916_() : tag.toString();
    }

    @Override
    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag other && other.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
