// Stand-in for Mahou Tsukai's Utils: only what this project calls.
package stepsword.mahoutsukai.util;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Utils {
    /**
     * Always null here; the real one picks an entity.
     */
    public static Entity selectEntityNearCursor(Player player, double range, Level level, Predicate<Entity> filter, boolean nearAllowed) {
        return null;
    }
}
