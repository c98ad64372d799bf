// Stand-in for net.minecraftforge.event.entity.living.MobSpawnEvent: only what this project calls.
package net.minecraftforge.event.entity.living;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.util.RandomSource;
import net.minecraft.core.BlockPos;

public abstract class MobSpawnEvent extends net.minecraftforge.event.entity.EntityEvent {
    public static class AllowDespawn extends MobSpawnEvent {
        private final ServerLevelAccessor level;

        public AllowDespawn(net.minecraft.world.entity.Mob mob, ServerLevelAccessor level) {
            super(mob);
            this.level = level;
        }

        public ServerLevelAccessor getLevel() {
            return level;
        }
    }


    protected MobSpawnEvent(Entity entity) {
        super(entity);
    }
    @net.minecraftforge.eventbus.api.Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final net.minecraft.world.entity.Mob mob;
        private final ServerLevelAccessor level;
        private final MobSpawnType spawnType;
        private boolean spawnCancelled;

        public FinalizeSpawn(net.minecraft.world.entity.Mob mob, ServerLevelAccessor level, MobSpawnType spawnType) {
            super(mob);
            this.mob = mob;
            this.level = level;
            this.spawnType = spawnType;
        }

        @Override
        public net.minecraft.world.entity.Mob getEntity() {
            return mob;
        }

        public ServerLevelAccessor getLevel() {
            return level;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        public boolean isSpawnCancelled() {
            return spawnCancelled;
        }

        public void setSpawnCancelled(boolean cancel) {
            this.spawnCancelled = cancel;
        }
    }

    public static class SpawnPlacementCheck extends net.minecraftforge.eventbus.api.Event {
        private final EntityType<?> entityType;
        private final ServerLevelAccessor level;
        private final MobSpawnType spawnType;
        private final BlockPos pos;
        private final RandomSource random;
        /**
         * Stored but, unlike Forge, never readable: this stub has no getDefaultResult.
         */
        private final boolean defaultResult;

        public SpawnPlacementCheck(EntityType<?> entityType, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random, boolean defaultResult) {
            this.entityType = entityType;
            this.level = level;
            this.spawnType = spawnType;
            this.pos = pos;
            this.random = random;
            this.defaultResult = defaultResult;
        }

        public EntityType<?> getEntityType() {
            return entityType;
        }

        public RandomSource getRandom() {
            return random;
        }

        public ServerLevelAccessor getLevel() {
            return level;
        }

        public MobSpawnType getSpawnType() {
            return spawnType;
        }

        public BlockPos getPos() {
            return pos;
        }
    }
}
