// Stand-in for Artifacts' WearableArtifactItem: only what this project calls.
package artifacts.item.wearable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public class WearableArtifactItem extends Item {
    public WearableArtifactItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Always false in this stub, unlike Artifacts, which checks what the entity wears.
     */
    public boolean isEquippedBy(LivingEntity entity) {
        return false;
    }
}
