/*
 * Checks that the fertile sand block built with true sustains a nether-type plant and the one
 * built with false does not.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.farming;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;

import org.junit.jupiter.api.Test;

class FertileSandBlockTest {

    @Test
    void soulSandVariantSustainsNetherPlantsPlainOneDoesNot() {
        // A minimal plant that reports only the NETHER type, which is all canSustainPlant has to
        // decide on here.
        IPlantable wart = new IPlantable() {
            @Override
            public PlantType getPlantType(BlockGetter level, BlockPos pos) {
                return PlantType.NETHER;
            }
        };
        BlockPos pos = new BlockPos(0, 64, 0);
        FertileSandBlock soul = new FertileSandBlock(BlockBehaviour.Properties.m_284310_(), true);
        FertileSandBlock plain = new FertileSandBlock(BlockBehaviour.Properties.m_284310_(), false);
        // The level is passed as null, so both answers come from the block's own variant and the
        // plant type.
        assertTrue(soul.canSustainPlant(soul.m_49966_(), null, pos, Direction.UP, wart));
        assertFalse(plain.canSustainPlant(plain.m_49966_(), null, pos, Direction.UP, wart));
    }
}
