// Stand-in for net.goo.brutality.registry.BrutalityCapabilities: only what this project calls.
package net.goo.brutality.registry;

import net.goo.brutality.entity.capabilities.EntityCapabilities;
import net.minecraftforge.common.capabilities.Capability;

public class BrutalityCapabilities {
    public static final Capability<EntityCapabilities.PlayerRageCap> PLAYER_RAGE_CAP = new Capability<>("brutality:player_rage");
}
