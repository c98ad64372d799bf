// Stand-in for Mahou Tsukai's GeasEffect: only what this project calls.
package stepsword.mahoutsukai.effects.secret;

import net.minecraft.world.entity.player.Player;

public class GeasEffect {
    public static int getUniqueGeasCount(Player player) {
        return 0;
    }
}
