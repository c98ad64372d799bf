// Stand-in for Artifacts' NightVisionGogglesItem: only what this project calls.
package artifacts.item.wearable.head;

import artifacts.item.wearable.MobEffectItem;
import net.minecraft.world.item.Item;

public class NightVisionGogglesItem extends MobEffectItem {
    public NightVisionGogglesItem(Item.Properties properties) {
        super(properties);
    }
}
