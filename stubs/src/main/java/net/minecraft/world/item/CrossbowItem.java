// Stand-in for net.minecraft.world.item.CrossbowItem: only what this project calls.
package net.minecraft.world.item;

public class CrossbowItem extends ProjectileWeaponItem {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    public static int m_40939_(ItemStack stack) {
        // Fixed 25 here, unlike Minecraft, which shortens it for enchanted crossbows.
        return 25;
    }
}
