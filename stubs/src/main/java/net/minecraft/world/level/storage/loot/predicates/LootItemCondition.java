// Stand-in for net.minecraft.world.level.storage.loot.predicates.LootItemCondition: only what this project calls.
package net.minecraft.world.level.storage.loot.predicates;

public interface LootItemCondition {
}
