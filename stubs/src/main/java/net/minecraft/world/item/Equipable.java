// Stand-in for net.minecraft.world.item.Equipable: only what this project calls.
package net.minecraft.world.item;

public interface Equipable {
    /** getEquipmentSlot */
    net.minecraft.world.entity.EquipmentSlot m_40402_();
}
