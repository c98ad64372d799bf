// Stand-in for net.minecraft.world.entity.player.Inventory: only what this project calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

public class Inventory implements Container {
    public boolean m_36054_(net.minecraft.world.item.ItemStack stack) {
        return false;
    }

    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public void m_150079_(net.minecraft.world.item.ItemStack stack) {
        m_36054_(stack);
    }
}
