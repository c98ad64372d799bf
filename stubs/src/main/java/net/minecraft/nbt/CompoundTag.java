// Stand-in for net.minecraft.nbt.CompoundTag: only what this project calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A real string-keyed map of tags; getters give 0/""/empty when the key is missing or of another type. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        // A LinkedHashMap keeps keys in insertion order for key iteration, copies and toString.
        // Minecraft backs a new compound with a HashMap, whose order is unspecified.
        this(new LinkedHashMap<>());
    }

    protected CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    /** getAllKeys: a live view of the keys. */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** size */
    public int m_128440_() {
        return tags.size();
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** put */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        tags.put(key, ByteTag.m_128266_(value));
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    /** putUUID: stored as an int array of 4, as in Minecraft. */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        // An entry that is not an int array is read as length 0, so the error reports a length
        // mismatch. Minecraft's message names the wrong tag type instead.
        int[] a = tags.get(key) instanceof IntArrayTag arr ? arr.m_128648_() : new int[0];
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag arr && arr.size() == 4;
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        tags.put(key, FloatTag.m_128566_(value));
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        tags.put(key, DoubleTag.m_128500_(value));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putLongArray */
    public void m_128388_(String key, long[] value) {
        tags.put(key, new LongArrayTag(value));
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        tags.put(key, ByteTag.m_128273_(value));
    }

    /** get */
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** getTagType */
    public byte m_128435_(String key) {
        Tag tag = tags.get(key);
        return tag == null ? 0 : tag.m_7060_();
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        if (id == type) return true;
        return type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE;
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    /** getByte */
    public byte m_128445_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.m_7063_();
    }

    /** getInt */
    public int m_128451_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.m_7047_();
    }

    /** getLong */
    public long m_128454_(String key) {
        NumericTag n = number(key);
        return n == null ? 0L : n.m_7046_();
    }

    /** getFloat */
    public float m_128457_(String key) {
        NumericTag n = number(key);
        return n == null ? 0f : n.m_7057_();
    }

    /** getDouble */
    public double m_128459_(String key) {
        NumericTag n = number(key);
        return n == null ? 0d : n.m_7061_();
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** getLongArray */
    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag a ? a.m_128851_() : new long[0];
    }

    /** getCompound: the stored compound, or a new detached one. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the stored list if empty or of the element type, else a new detached one. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) return list;
        return new ListTag();
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    // Plain (mapped) names, as some project lines call them (BossFights, BaitBucketItem, GunEnchantmentEventHandler,
    // GunAmmoRestockTweak); the same behaviour as the intermediary names above.
    public int getInt(String key) {
        return m_128451_(key);
    }

    public void putInt(String key, int value) {
        m_128405_(key, value);
    }

    public double getDouble(String key) {
        return m_128459_(key);
    }

    public void remove(String key) {
        m_128473_(key);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CompoundTag other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Keys print in insertion order and are never quoted, so {b:1,a:2} stays as it is.
        // Minecraft sorts the keys and quotes any that need it.
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append(e.getKey()).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }

    public boolean contains(String key) {
        return m_128441_(key);
    }
}
