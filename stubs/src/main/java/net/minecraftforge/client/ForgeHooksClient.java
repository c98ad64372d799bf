// Stand-in for net.minecraftforge.client.ForgeHooksClient: only what this project calls.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ForgeHooksClient {
    /** The armor model an item's client extension gives; the default model when it gives none. */
    public static HumanoidModel<?> getArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> defaultModel) {
        // Always the default here, while Forge asks the item's client extension.
        return defaultModel;
    }
}
