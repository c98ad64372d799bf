// Stand-in for net.minecraft.world.level.dimension.end.EndDragonFight: only what this project calls.
package net.minecraft.world.level.dimension.end;

public class EndDragonFight {
}
