// Stand-in for io.redspace.ironsspellbooks.item.weapons.StaffItem: only what this project calls.
package io.redspace.ironsspellbooks.item.weapons;

import net.minecraft.world.item.Item;

public class StaffItem extends Item {
    public StaffItem(Item.Properties properties) {
        super(properties);
    }
}
