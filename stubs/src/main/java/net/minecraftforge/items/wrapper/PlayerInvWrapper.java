// Stand-in for Forge's PlayerInvWrapper (a combined wrapper of the player's inventory parts in Forge;
// here a plain wrapper of the whole inventory): only what this project calls.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;

public class PlayerInvWrapper extends InvWrapper {
    public PlayerInvWrapper(Inventory inv) {
        super(inv);
    }
}
