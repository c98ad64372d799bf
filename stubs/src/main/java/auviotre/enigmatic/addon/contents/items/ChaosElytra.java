// Stand-in for Enigmatic Addons' ChaosElytra: only what this project calls.
package auviotre.enigmatic.addon.contents.items;

import net.minecraft.world.phys.Vec3;

public class ChaosElytra {
    private Vec3 lastMovement;
    private int flyingTick;
}
