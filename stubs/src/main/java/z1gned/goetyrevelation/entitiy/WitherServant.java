// Stand-in for z1gned.goetyrevelation.entitiy.WitherServant: only what this project calls.
package z1gned.goetyrevelation.entitiy;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class WitherServant extends com.Polarice3.Goety.common.entities.neutral.Owned {

    protected WitherServant(EntityType<? extends WitherServant> type, Level level) {
        super(type, level);
    }
}
