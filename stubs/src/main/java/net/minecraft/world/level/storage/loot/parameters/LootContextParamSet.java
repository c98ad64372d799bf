// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSet: only what this project calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSet {
}
