// Stand-in for Forge's PlayerInvWrapper: only what this project calls.
// A combined wrapper of the player's inventory parts in Forge; here a plain wrapper of the whole inventory.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.entity.player.Inventory;

public class PlayerInvWrapper extends InvWrapper {
    public PlayerInvWrapper(Inventory inv) {
        super(inv);
    }
}
