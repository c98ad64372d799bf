// Stand-in for net.minecraft.world.item.BowItem: only what this project calls.
package net.minecraft.world.item;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    public static float m_40661_(int ticks) {
        // Always 0 here, unlike Minecraft, where the result grows with the ticks.
        return 0.0F;
    }
}
