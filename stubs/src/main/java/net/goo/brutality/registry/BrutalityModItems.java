// Stand-in for net.goo.brutality.registry.BrutalityModItems: only what this project calls.
package net.goo.brutality.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Brutality's items, attached to its mod bus by {@link net.goo.brutality.Brutality}. */
public class BrutalityModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "brutality");

    public static final RegistryObject<Item> HEART_OF_GOLD = ITEMS.register("heart_of_gold", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PAIN_CATALYST = ITEMS.register("pain_catalyst", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SPITE_SHARD = ITEMS.register("spite_shard", () -> new Item(new Item.Properties()));
}
