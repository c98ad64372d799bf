// Stand-in for Artifacts' MobEffectItem: only what this project calls.
package artifacts.item.wearable;

import net.minecraft.world.item.Item;

public abstract class MobEffectItem extends WearableArtifactItem {
    protected MobEffectItem(Item.Properties properties) {
        super(properties);
    }
}
