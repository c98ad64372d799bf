// Stand-in for net.minecraft.world.entity.monster.SpellcasterIllager: only what this project calls.
package net.minecraft.world.entity.monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public abstract class SpellcasterIllager extends net.minecraft.world.entity.monster.Monster {

    protected SpellcasterIllager(EntityType<? extends SpellcasterIllager> type, Level level) {
        super(type, level);
    }
}
