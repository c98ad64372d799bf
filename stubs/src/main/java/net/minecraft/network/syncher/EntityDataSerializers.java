// Stand-in for net.minecraft.network.syncher.EntityDataSerializers: only what this project calls.
package net.minecraft.network.syncher;

/**
 * These serializers are empty markers, while Minecraft's read, write and copy values.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};

    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
    /** BLOCK_STATE */
    public static final EntityDataSerializer<net.minecraft.world.level.block.state.BlockState> f_135034_ = new EntityDataSerializer<>() {};
    /** BLOCK_POS */
    public static final EntityDataSerializer<net.minecraft.core.BlockPos> f_135038_ = new EntityDataSerializer<>() {};
}
