// Stand-in for net.minecraft.world.level.block.grower.AbstractMegaTreeGrower: only what this project calls.
package net.minecraft.world.level.block.grower;

public abstract class AbstractMegaTreeGrower {
}
