// Stand-in for Simply Entity Equipment's SpawnConditionContext: only what this project calls.
package net.sweenus.simplyentityequipment.spawnequipment.condition;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

public record SpawnConditionContext(ServerLevel world, Mob mob) {
}
