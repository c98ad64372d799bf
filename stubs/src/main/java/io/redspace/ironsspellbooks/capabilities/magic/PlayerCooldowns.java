// Stand-in for io.redspace.ironsspellbooks.capabilities.magic.PlayerCooldowns: only what this project calls.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

public class PlayerCooldowns {
    private final Map<String, CooldownInstance> spellCooldowns = new HashMap<>();

    public Map<String, CooldownInstance> getSpellCooldowns() {
        return spellCooldowns;
    }

    public boolean hasCooldownsActive() {
        return !spellCooldowns.isEmpty();
    }

    public boolean decrementCooldown(CooldownInstance cooldown, int ticks) {
        cooldown.decrement(ticks);
        return cooldown.getCooldownRemaining() <= 0;
    }

    /**
     * Empty here; Iron's Spellbooks sends the cooldowns to the player's client.
     */
    public void syncToPlayer(ServerPlayer player) {
    }
}
