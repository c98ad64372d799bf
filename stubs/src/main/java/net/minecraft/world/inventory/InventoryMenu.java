// Stand-in for net.minecraft.world.inventory.InventoryMenu: only what this project calls.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(net.minecraft.world.entity.player.Inventory inventory, boolean active,
            net.minecraft.world.entity.player.Player owner) {
        // Adds none of Minecraft's crafting, armor or inventory slots.
        super(null, 0);
    }

    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
}
