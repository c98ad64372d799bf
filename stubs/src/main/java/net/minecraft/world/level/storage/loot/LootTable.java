// Stand-in for net.minecraft.world.level.storage.loot.LootTable: only what this project calls.
package net.minecraft.world.level.storage.loot;
import net.minecraft.world.item.ItemStack;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class LootTable {
    /** getRandomItemsRaw with a seed */
    public void m_287276_(LootParams params, long seed, java.util.function.Consumer<ItemStack> output) {
        // Seed ignored; never yields items.
        m_287195_(params).forEach(output);
    }

    /** EMPTY */
    public static final LootTable f_79105_ = new LootTable();
    /** getRandomItems(params) */
    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        return new ObjectArrayList<>();
    }
}
