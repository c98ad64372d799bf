// Stand-in for Simply Entity Equipment's SpawnConditionType: only what this project calls.
package net.sweenus.simplyentityequipment.spawnequipment.condition;

import com.mojang.serialization.MapCodec;

import net.minecraft.resources.ResourceLocation;

public record SpawnConditionType(ResourceLocation id, MapCodec<? extends SpawnCondition> codec) {
}
