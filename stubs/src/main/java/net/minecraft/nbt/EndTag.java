// Stand-in for net.minecraft.nbt.EndTag: only what this project calls (the empty value of NbtOps).
package net.minecraft.nbt;

public class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public byte m_7060_() {
        return TAG_END;
    }

    @Override
    public EndTag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return "END";
    }
}
