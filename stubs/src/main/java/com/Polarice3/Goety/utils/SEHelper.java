// Stand-in for com.Polarice3.Goety.utils.SEHelper: only what this project calls.
package com.Polarice3.Goety.utils;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.LivingEntity;
import java.util.UUID;
import java.util.Map;
import java.util.HashMap;

public class SEHelper {
    public static void increaseSESouls(Player player, int amount) { increaseSouls(player, amount); }

    /**
     * Souls live only in this static map and are lost on restart, where Goety keeps them in the
     * player's saved data.
     */
    private static final Map<UUID, Integer> SOULS = new HashMap<>();
    public static int getSoulAmountInt(Player player) {
        return SOULS.getOrDefault(player.m_20148_(), 0);
    }
    public static boolean getSoulsAmount(Player player, int amount) {
        return getSoulAmountInt(player) >= amount;
    }
    public static void increaseSouls(Player player, int amount) {
        SOULS.merge(player.m_20148_(), amount, Integer::sum);
    }
    public static void decreaseSouls(Player player, int amount) {
        SOULS.put(player.m_20148_(), Math.max(0, getSoulAmountInt(player) - amount));
    }
    public static boolean getSEActive(Player player) {
        return false;
    }
    public static int getSoulGiven(LivingEntity victim) {
        return 0;
    }
    public static boolean apostleWarned(Player player) {
        return false;
    }
}
