// Stand-in for net.minecraft.world.Container: only what this project calls.
package net.minecraft.world;

/**
 * Several defaults here store nothing and return empty stacks, size zero or true. Minecraft leaves
 * those methods abstract.
 */
public interface Container {
    /** getContainerSize, plain name */
    default int getContainerSize() { return m_6643_(); }
    /** setItem, plain name */
    default void setItem(int slot, net.minecraft.world.item.ItemStack stack) { m_6836_(slot, stack); }
    default void m_5856_(net.minecraft.world.entity.player.Player player) {}
    default void m_5785_(net.minecraft.world.entity.player.Player player) {}
    default boolean m_7013_(int slot, net.minecraft.world.item.ItemStack stack) { return true; }
    default int m_6893_() { return 64; }
    default int m_6643_() { return 0; }

    default boolean m_7983_() { return true; }

    default net.minecraft.world.item.ItemStack m_8020_(int slot) { return net.minecraft.world.item.ItemStack.f_41583_; }

    default net.minecraft.world.item.ItemStack m_7407_(int slot, int amount) { return net.minecraft.world.item.ItemStack.f_41583_; }

    default net.minecraft.world.item.ItemStack m_8016_(int slot) { return net.minecraft.world.item.ItemStack.f_41583_; }

    default void m_6836_(int slot, net.minecraft.world.item.ItemStack stack) {}

    default void m_6596_() {}

    default boolean m_6542_(net.minecraft.world.entity.player.Player player) { return true; }

    default void m_6211_() {}
}
