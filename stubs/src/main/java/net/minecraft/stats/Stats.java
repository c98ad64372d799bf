// Stand-in for net.minecraft.stats.Stats: only what this project calls.
package net.minecraft.stats;
import net.minecraft.world.item.Item;

/**
 * The stat types here are bare instances, not registered in the stat-type registry as they are in
 * Minecraft.
 */
public class Stats {
    /** CUSTOM */
    public static final StatType<net.minecraft.resources.ResourceLocation> f_12988_ = new StatType<>();
    /** PLAY_TIME */
    public static final net.minecraft.resources.ResourceLocation f_12989_ = new net.minecraft.resources.ResourceLocation("play_time");
    public static final StatType<net.minecraft.world.entity.EntityType<?>> f_12986_ = new StatType<>();
    public static final net.minecraft.resources.ResourceLocation f_12971_ = new net.minecraft.resources.ResourceLocation("open_barrel");

    public static final StatType<Item> ITEM_USED = new StatType<>();
    public static final StatType<Item> f_12982_ = ITEM_USED;
}
