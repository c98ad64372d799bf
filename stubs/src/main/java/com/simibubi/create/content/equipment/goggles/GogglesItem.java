// Stand-in for Create's GogglesItem: only what this project calls.
package com.simibubi.create.content.equipment.goggles;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class GogglesItem extends Item {
    public GogglesItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Always false here, unlike Create.
     */
    public static boolean isWearingGoggles(Player player) {
        return false;
    }
}
