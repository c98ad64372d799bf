// Stand-in for net.minecraft.world.entity.Display: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Display entity base with a block variant.
 */
public abstract class Display extends Entity {
    public Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static class BlockDisplay extends Display {
        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }
    }
}
