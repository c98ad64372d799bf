// Stand-in for Legendary Monsters' MossyGolemEntity: only what this project calls.
package net.miauczel.legendary_monsters.entity.AnimatedMonster.Mobs.Pets;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class MossyGolemEntity extends TamableAnimal {
    public MossyGolemEntity(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }
}
