// Stand-in for dev.xkmc.l2hostility.content.capability.player.PlayerDifficulty: only what this project calls.
package dev.xkmc.l2hostility.content.capability.player;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class PlayerDifficulty {
    public static final Holder HOLDER = new Holder();

    public int getRankCap() {
        return 1;
    }

    /** One capability per player. */
    public static final class Holder {
        private final Map<Player, PlayerDifficulty> caps = new WeakHashMap<>();

        public PlayerDifficulty get(Player player) {
            return caps.computeIfAbsent(player, p -> new PlayerDifficulty());
        }
    }
}
