// Stand-in for wayoftime.bloodmagic.util.helper.NetworkHelper: only what this project calls.
package wayoftime.bloodmagic.util.helper;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import wayoftime.bloodmagic.core.data.SoulNetwork;

/**
 * One network per Player object, made on first request.
 */
public class NetworkHelper {
    private static final Map<Player, SoulNetwork> NETWORKS = new WeakHashMap<>();

    public static SoulNetwork getSoulNetwork(Player player) {
        return NETWORKS.computeIfAbsent(player, p -> new SoulNetwork());
    }
}
