// Stand-in for net.minecraft.advancements.critereon.ConsumeItemTrigger: only what this project calls.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ConsumeItemTrigger {
    /** trigger, plain name */
    public void trigger(ServerPlayer player, ItemStack stack) {
    }
}
