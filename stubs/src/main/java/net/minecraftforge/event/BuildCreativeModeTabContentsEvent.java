// Stand-in for net.minecraftforge.event.BuildCreativeModeTabContentsEvent: only what this project calls.
package net.minecraftforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    /** accept */
    public void m_246326_(net.minecraft.world.level.ItemLike item) {
        // Goes to a separate list, not to entries as in Forge, so getEntries never shows it.
        accepted.add(new ItemStack(item));
    }
    private final java.util.List<ItemStack> accepted = new java.util.ArrayList<>();
    private final ResourceKey<CreativeModeTab> tabKey;
    private final MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey,
            MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries) {
        this.tabKey = tabKey;
        this.entries = entries;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> getEntries() {
        return entries;
    }
}
