// Stand-in for Enigmatic Delicacy's AbyssalStew: only what this project calls.
package auviotre.enigmatic.delicacy.contents.items;

import net.minecraft.world.entity.player.Player;

public class AbyssalStew {
    public static int getAbyssTick(Player player) {
        return 0;
    }
}
