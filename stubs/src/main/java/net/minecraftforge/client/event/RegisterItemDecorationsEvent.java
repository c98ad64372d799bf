// Stand-in for Forge's RegisterItemDecorationsEvent: only what this project calls (records the decorators by item).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.loading.LoadRecord;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Forge's register only stores the decorator; writing this LoadRecord entry, item id=decorator
 * class name, is extra here.
 */
public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private final Map<Item, List<IItemDecorator>> decorators = new LinkedHashMap<>();

    public RegisterItemDecorationsEvent() {}

    public void register(ItemLike itemLike, IItemDecorator decorator) {
        Item item = itemLike.m_5456_();
        decorators.computeIfAbsent(item, i -> new ArrayList<>()).add(decorator);
        LoadRecord.add("item decorators", LoadRecord.idOf(ForgeRegistries.ITEMS, item) + "=" + decorator.getClass().getSimpleName());
    }

}
