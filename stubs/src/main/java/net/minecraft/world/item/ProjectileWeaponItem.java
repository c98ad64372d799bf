// Stand-in for net.minecraft.world.item.ProjectileWeaponItem: only what this project calls.
package net.minecraft.world.item;

public abstract class ProjectileWeaponItem extends net.minecraft.world.item.Item {

    public ProjectileWeaponItem(net.minecraft.world.item.Item.Properties properties) {
        super(properties);
    }
}
