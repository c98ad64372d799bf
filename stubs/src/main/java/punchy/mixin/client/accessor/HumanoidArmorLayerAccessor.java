// Stand-in for Punchy's HumanoidArmorLayerAccessor: only what this project calls.
package punchy.mixin.client.accessor;

import net.minecraft.client.model.HumanoidModel;

public interface HumanoidArmorLayerAccessor {
    HumanoidModel<?> punchy$getOuterModel();
}
