/*
 * Registers the ME Kitchen Station's block and item into the shared LinggangoBlocks registers, and
 * its block entity type, menu type and loot function into three registers of its own, which are
 * then attached to the mod event bus. The static RegistryObject fields stay null until init runs.
 * Every supplier runs later, at registry time, so the BLOCK.get() calls inside them need BLOCK to
 * have been assigned first. The grid-linkable handler is added during common setup, once the item
 * exists.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen.ae2;

import appeng.api.features.GridLinkables;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * AE2 bridge for the ME Kitchen Station: registers its block, item, block entity,
 * menu and loot function, and hooks the item into AE2's grid-linkable handlers.
 */
public final class MeKitchenStation {

    private MeKitchenStation() {}

    /**
     * Shared registry path for all five entries: block, item, block entity, menu and loot
     * function.
     */
    public static final String ID = "me_kitchen_station";

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "linggango_tweaks");
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(ForgeRegistries.MENU_TYPES, "linggango_tweaks");
    public static final DeferredRegister<LootItemFunctionType> LOOT_FUNCTIONS =
        DeferredRegister.create(Registries.f_257015_, "linggango_tweaks");

    public static RegistryObject<Block> BLOCK;
    public static RegistryObject<Item> ITEM;
    public static RegistryObject<BlockEntityType<StationBlockEntity>> BLOCK_ENTITY;
    public static RegistryObject<MenuType<StationMenu>> MENU;
    public static RegistryObject<LootItemFunctionType> KEEP_LINK;

    private static boolean active;

    /** True once {@link #init} ran. */
    public static boolean isActive() {
        return active;
    }

    public static void init(IEventBus modEventBus) {
        // Set before any registration, so isActive reports true from the start of init.
        active = true;
        // The block and item go into the shared registers of LinggangoBlocks.
        BLOCK = LinggangoBlocks.BLOCKS.register(ID, StationBlock::new);
        ITEM = LinggangoBlocks.ITEMS.register(ID, () -> new StationItem(BLOCK.get()));
        BLOCK_ENTITY = BLOCK_ENTITIES.register(ID, () ->
            BlockEntityType.Builder.m_155273_(StationBlockEntity::new, BLOCK.get()).m_58966_(null));
        // The client-side factory rebuilds the menu from a value read off the buffer, which the
        // server fills when it opens the screen with the station's position.
        MENU = MENUS.register(ID, () -> IForgeMenuType.create((windowId, inventory, buf) ->
            new StationMenu(windowId, inventory, buf.m_130135_())));
        KEEP_LINK = LOOT_FUNCTIONS.register(ID, () ->
            new LootItemFunctionType(new StationBlockEntity.KeepLink.Serializer()));

        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
        LOOT_FUNCTIONS.register(modEventBus);

        // ITEM.get() is only usable once the registries are filled, so the AE2 link handler is
        // registered in common setup, inside enqueueWork.
        modEventBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() ->
            GridLinkables.register(ITEM.get(), StationItem.LINKABLE)));
    }
}
