// Stand-in for net.bettercombat.client.BetterCombatClient: only what this project calls.
package net.bettercombat.client;

import net.bettercombat.config.ClientConfig;

public class BetterCombatClient {
    public static ClientConfig config = new ClientConfig();
}
