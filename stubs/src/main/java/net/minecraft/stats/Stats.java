// Stand-in for net.minecraft.stats.Stats: only what this project calls.
package net.minecraft.stats;
import net.minecraft.world.item.Item;

public class Stats {
    public static final net.minecraft.resources.ResourceLocation f_12971_ = new net.minecraft.resources.ResourceLocation("open_barrel");

    public static final StatType<Item> ITEM_USED = new StatType<>();
    public static final StatType<Item> f_12982_ = ITEM_USED;
}
