// Stand-in for net.minecraft.world.phys.BlockHitResult: only what this project calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    public BlockPos m_82425_() {
        return blockPos;
    }

    private final Direction direction;
    private final BlockPos blockPos;
    private final boolean miss;
    private final boolean inside;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
        this.inside = inside;
        this.miss = false;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    /** getDirection */
    public Direction m_82434_() {
        return direction;
    }

    /** miss */
    public static BlockHitResult m_82426_(Vec3 location, net.minecraft.core.Direction direction, net.minecraft.core.BlockPos pos) {
        return new BlockHitResult(true, location, direction, pos, false);
    }
    private BlockHitResult(boolean miss, Vec3 location, net.minecraft.core.Direction direction, net.minecraft.core.BlockPos pos, boolean inside) {
        super(location);
        this.miss = miss;
        this.direction = direction;
        this.blockPos = pos;
        this.inside = inside;
    }
}