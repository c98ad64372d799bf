// Stand-in for Simply Entity Equipment's SpawnEquipmentAPI: only what this project calls.
package net.sweenus.simplyentityequipment.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.sweenus.simplyentityequipment.spawnequipment.condition.SpawnConditionType;

public final class SpawnEquipmentAPI {
    /** The registered condition types (state the stand-in holds). */
    public static final Map<ResourceLocation, SpawnConditionType> CONDITION_TYPES = new LinkedHashMap<>();

    private SpawnEquipmentAPI() {}

    public static void registerConditionType(SpawnConditionType type) {
        CONDITION_TYPES.put(type.id(), type);
    }
}
