// Stand-in for Forge's ForgeEventFactory: only what this project calls.
package net.minecraftforge.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;

public class ForgeEventFactory {
    /** Without listeners the wake-up time stays where it was proposed. */
    public static long onSleepFinished(ServerLevel level, long newTime, long minTime) {
        return newTime;
    }

    /** True when the strike was cancelled; nothing cancels it here. */
    public static boolean onEntityStruckByLightning(Entity entity, LightningBolt bolt) {
        return false;
    }

    public static net.minecraft.world.entity.SpawnGroupData onFinalizeSpawn(net.minecraft.world.entity.Mob mob,
            net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty,
            net.minecraft.world.entity.MobSpawnType spawnType, net.minecraft.world.entity.SpawnGroupData spawnData,
            net.minecraft.nbt.CompoundTag spawnTag) {
        // Skips mob.finalizeSpawn, which Forge runs unless the event is cancelled.
        return spawnData;
    }
}
