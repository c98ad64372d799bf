// Stand-in for io.redspace.ironsspellbooks.entity.mobs.IMagicSummon: only what this project calls.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;

public interface IMagicSummon {
    Entity getSummoner();
}
