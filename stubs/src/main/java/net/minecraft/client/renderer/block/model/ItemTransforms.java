// Stand-in for net.minecraft.client.renderer.block.model.ItemTransforms: only what this project calls.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    /** getTransform */
    public ItemTransform m_269404_(net.minecraft.world.item.ItemDisplayContext context) {
        // Ignores context here.
        return ItemTransform.f_111754_;
    }
}
