// Stand-in for net.minecraft.world.inventory.ContainerSynchronizer: only what this project calls.
package net.minecraft.world.inventory;

public interface ContainerSynchronizer {
}
