// Stand-in for net.minecraft.advancements.CriteriaTriggers: only what this project calls.
package net.minecraft.advancements;
import net.minecraft.advancements.critereon.ItemUsedOnLocationTrigger;
import net.minecraft.advancements.critereon.ConsumeItemTrigger;

/**
 * The triggers' methods have empty bodies here, so no criterion ever fires.
 */
public class CriteriaTriggers {
    /** INVENTORY_CHANGED */
    public static final net.minecraft.advancements.critereon.InventoryChangeTrigger f_10571_ = new net.minecraft.advancements.critereon.InventoryChangeTrigger();

    public static final ConsumeItemTrigger CONSUME_ITEM = new ConsumeItemTrigger();
    /** PLACED_BLOCK */
    public static final ItemUsedOnLocationTrigger f_10591_ = new ItemUsedOnLocationTrigger();
}
