// Stand-in for net.minecraft.world.entity.TamableAnimal: only what this project calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal implements OwnableEntity {
    /**
     * Always false in this stub, unlike Minecraft, which reads a synced tamed flag.
     */
    public boolean m_21824_() { return false; }
    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }
}
