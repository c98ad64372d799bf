// Stand-in for Mob Grinding Utils' DirtSpawnEvent (looked up by name): only what this project calls.
package mob_grinding_utils.events;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class DirtSpawnEvent extends Event {
    public enum DirtType { DREADFUL, DELIGHTFUL }

    private final LivingEntity entity;
    private final DirtType dirt;

    public DirtSpawnEvent(LivingEntity entity, DirtType dirt) {
        this.entity = entity;
        this.dirt = dirt;
    }

    public LivingEntity getEntityLiving() {
        return entity;
    }

    public DirtType getDirt() {
        return dirt;
    }
}
