// Stand-in for stepsword.mahoutsukai.entity.FamiliarEntity: only what this project calls.
package stepsword.mahoutsukai.entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class FamiliarEntity extends net.minecraft.world.entity.PathfinderMob implements net.minecraft.world.entity.OwnableEntity {

    protected FamiliarEntity(EntityType<? extends FamiliarEntity> type, Level level) {
        super(type, level);
    }
}
