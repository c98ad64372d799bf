package com.wellevo.linggango.linggango_tweaks.tweak.farming;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;

/**
 * Sand that, in its soul variant, lets nether plants take root, and gives the
 * plant stalk standing on it a few extra random ticks.
 */
public class FertileSandBlock extends Block {

    private static final int EXTRA_TICKS = 2;
    private static final int MAX_STALK = 32;

    private final boolean soul;

    public FertileSandBlock(BlockBehaviour.Properties properties, boolean soul) {
        // Without randomTicks this block never gets a random tick, so the stalk bonus below would
        // never run.
        super(properties.randomTicks());
        this.soul = soul;
    }

    @Override
    public boolean canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, IPlantable plantable) {
        // Nether plants are checked against the block they would stand in, one step in the facing
        // direction; anything else falls back to the normal sand rules.
        if (this.soul && plantable.getPlantType(level, pos.relative(facing)) == PlantType.NETHER) return true;
        return super.canSustainPlant(state, level, pos, facing, plantable);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Only a randomly ticking plant directly above qualifies.
        BlockPos above = pos.above();
        BlockState plant = level.getBlockState(above);
        if (plant.isAir() || !plant.isRandomlyTicking()) return;

        // Tall plant: walk to the top of the stalk, then give it extra ticks.
        int height = 0;
        // The walk stops after MAX_STALK steps, so a column taller than 32 gets its extra ticks at
        // the 33rd block up rather than the true top.
        while (height < MAX_STALK && level.getBlockState(above.above()).is(plant.getBlock())) {
            above = above.above();
            height++;
        }
        for (int i = 0; i < EXTRA_TICKS; i++) {
            BlockState top = level.getBlockState(above);
            // A tick can change or remove the top block, so each extra tick first checks that the
            // same randomly ticking plant is still there.
            if (!top.is(plant.getBlock()) || !top.isRandomlyTicking()) break;
            top.randomTick(level, above, random);
        }
    }
}
