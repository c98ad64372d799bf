// Stand-in for net.minecraft.nbt.NbtUtils: only what this project calls.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class NbtUtils {
    private static final Map<BlockState, String> STATE_NAMES = new IdentityHashMap<>();
    private static final Map<String, BlockState> STATES = new HashMap<>();

    private NbtUtils() {
    }

    /** writeBlockPos: {X, Y, Z}. */
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }

    /** readBlockPos */
    public static BlockPos m_129239_(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
    }

    /**
     * writeBlockState: {Name: a name for this state}. The stand-in has no block registry, so the
     * name refers to the state kept in this process; readBlockState gives that same state back.
     */
    public static synchronized CompoundTag m_129202_(BlockState state) {
        // States written here stay in these maps for the life of the process. Minecraft writes the
        // block's registry name and its Properties instead.
        String name = STATE_NAMES.computeIfAbsent(state, s -> "state:" + (STATES.size() + 1));
        STATES.put(name, state);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        return tag;
    }

    /** readBlockState: the state written under this name, else air's default state. */
    public static synchronized BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        BlockState state = STATES.get(tag.m_128461_("Name"));
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }
}
