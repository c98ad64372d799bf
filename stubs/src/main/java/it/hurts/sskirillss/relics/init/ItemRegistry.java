// Stand-in for it.hurts.sskirillss.relics.init.ItemRegistry: only what this project calls.
package it.hurts.sskirillss.relics.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Relics' items; present only when that mod attaches this register. */
public class ItemRegistry {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "relics");

    /**
     * A plain Item here; in Relics this is a relic item.
     */
    public static final RegistryObject<Item> HUNTER_BELT = ITEMS.register("hunter_belt", () -> new Item(new Item.Properties()));
}
