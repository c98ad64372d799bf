// Stand-in for net.minecraft.nbt.NbtOps: only what this project calls.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.stream.Stream;

/** DynamicOps over NBT tags. */
public class NbtOps implements DynamicOps<Tag> {
    /** INSTANCE */
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number i) {
        return DoubleTag.m_128500_(i.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.m_128266_(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.m_128679_(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.m_128566_(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.m_128500_(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.m_128273_(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.m_129297_(value);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        if (input instanceof NumericTag n) return DataResult.success(n.m_8103_());
        return DataResult.error(() -> "Not a number");
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        if (input instanceof StringTag s) return DataResult.success(s.m_7916_());
        return DataResult.error(() -> "Not a string");
    }

    @Override
    public Tag createList(Stream<Tag> input) {
        // Always builds a ListTag, and an EndTag in the stream makes add throw; Minecraft skips
        // EndTags and turns a stream led by byte, int or long tags into the matching array tag.
        ListTag list = new ListTag();
        input.forEach(list::add);
        return list;
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof CollectionTag<?> c) return DataResult.success(c.stream().map(t -> (Tag) t));
        return DataResult.error(() -> "Not a list");
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(p -> tag.m_128365_(p.getFirst().m_7916_(), p.getSecond()));
        return tag;
    }

    @Override
    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag tag)) return DataResult.error(() -> "Not a map: " + input);
        return DataResult.success(tag.m_128431_().stream().map(k -> Pair.of((Tag) StringTag.m_129297_(k), tag.m_128423_(k))));
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
