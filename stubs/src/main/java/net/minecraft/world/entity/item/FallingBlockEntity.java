// Stand-in for net.minecraft.world.entity.item.FallingBlockEntity: only what this project calls.
package net.minecraft.world.entity.item;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class FallingBlockEntity extends net.minecraft.world.entity.Entity {

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }
}
