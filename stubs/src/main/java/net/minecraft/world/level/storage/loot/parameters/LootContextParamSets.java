// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParamSets: only what this project calls.
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParamSets {

    /** GIFT */
    public static final LootContextParamSet f_81416_ = new LootContextParamSet();
    public static final LootContextParamSet f_81415_ = new LootContextParamSet();
}
