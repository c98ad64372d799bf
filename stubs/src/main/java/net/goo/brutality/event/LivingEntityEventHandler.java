// Stand-in for net.goo.brutality.event.LivingEntityEventHandler: only what this project calls.
package net.goo.brutality.event;

import net.goo.brutality.entity.capabilities.EntityCapabilities;
import net.minecraft.world.entity.player.Player;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class LivingEntityEventHandler {
    public static void tryTriggerRage(Player player, ICuriosItemHandler curios, EntityCapabilities.PlayerRageCap rage) {
    }
}
