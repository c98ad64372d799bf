// Stand-in for net.minecraft.client.renderer.entity.ItemEntityRenderer: only what this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.item.ItemEntity;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
