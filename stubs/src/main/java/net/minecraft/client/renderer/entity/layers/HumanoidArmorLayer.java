// Stand-in for net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer: only what this project calls.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    /** Forge: the armor texture for that slot and overlay */
    public net.minecraft.resources.ResourceLocation getArmorResource(net.minecraft.world.entity.Entity entity, net.minecraft.world.item.ItemStack stack,
            net.minecraft.world.entity.EquipmentSlot slot, String type) {
        // Null here; Forge returns a texture location.
        return null;
    }
}
