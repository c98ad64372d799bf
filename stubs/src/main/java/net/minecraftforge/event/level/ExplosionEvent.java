// Stand-in for net.minecraftforge.event.level.ExplosionEvent: only what this project calls.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;

        /**
         * entityList is dropped here; Forge keeps it for getAffectedEntities.
         */
        public Detonate(Level level, Explosion explosion, List<Entity> entityList, List<BlockPos> affectedBlocks) {
            super(level, explosion);
            this.affectedBlocks = affectedBlocks;
        }

        public List<BlockPos> getAffectedBlocks() {
            return affectedBlocks;
        }

    }
}
