// Stand-in for net.bettercombat.BetterCombat: only what this project calls.
package net.bettercombat;

import net.bettercombat.config.ServerConfig;

public class BetterCombat {
    public static ServerConfig config = new ServerConfig();
}
