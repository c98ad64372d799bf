// Stand-in for net.minecraft.world.inventory.TransientCraftingContainer: only what this project calls.
package net.minecraft.world.inventory;

public class TransientCraftingContainer implements CraftingContainer {
    /**
     * Always nine slots, whatever width and height the constructor gets.
     */
    private final net.minecraft.world.SimpleContainer slots = new net.minecraft.world.SimpleContainer(9);
    @Override
    public int m_6643_() {
        return slots.m_6643_();
    }
    @Override
    public net.minecraft.world.item.ItemStack m_8020_(int slot) {
        return slots.m_8020_(slot);
    }
    @Override
    public void m_6836_(int slot, net.minecraft.world.item.ItemStack stack) {
        slots.m_6836_(slot, stack);
    }
    /** menu */
    private final AbstractContainerMenu f_286998_;

    public TransientCraftingContainer(AbstractContainerMenu menu, int width, int height) {
        this.f_286998_ = menu;
    }
}
