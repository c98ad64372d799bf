// Stand-in for Simply Entity Equipment's SpawnCondition: only what this project calls.
package net.sweenus.simplyentityequipment.spawnequipment.condition;

import net.minecraft.resources.ResourceLocation;

public interface SpawnCondition {
    ResourceLocation typeId();

    boolean test(SpawnConditionContext context);
}
