// Stand-in for net.minecraft.nbt.StringTag: only what this project calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String data;

    StringTag(String data) {
        this.data = data;
    }

    /** valueOf */
    public static StringTag m_129297_(String data) {
        return new StringTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag other && other.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        // Always double-quotes; Minecraft switches to single quotes when a double quote comes
        // first.
        return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
