// Stand-in for net.llenzzz.covenant_of_the_seven.item.ModItems: only what this project calls.
package net.llenzzz.covenant_of_the_seven.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Covenant of the Seven's items; present only when that mod attaches this register. */
public class ModItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "covenant_of_the_seven");

    public static final RegistryObject<Item> VIRTUE_RING = ITEMS.register("virtue_ring", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MELODIOUS_HARMONY = ITEMS.register("melodious_harmony", () -> new Item(new Item.Properties()));
}
