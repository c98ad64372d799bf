package com.wellevo.linggango.cozyhome;

import com.wellevo.linggango.cozyhome.block.ModBlocks;
import com.wellevo.linggango.cozyhome.block.util.ModBlockEntityTypes;
import com.wellevo.linggango.cozyhome.block.util.ModMenuTypes;
import com.wellevo.linggango.cozyhome.entity.ModEntities;
import com.wellevo.linggango.cozyhome.item.ModItems;
import com.wellevo.linggango.cozyhome.registry.ModRegistries;
import com.wellevo.linggango.cozyhome.util.ModFlammableBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The furniture part: its blocks, items, creative tab, block entities, entities and menus are
 * queued in their registry classes and registered when the mod bus fires RegisterEvent.
 */
public class CozyHome {
    /**
     * Namespace of the furniture's registry names, textures and translation keys.
     */
    public static final String MOD_ID = "lg_cozyhome";

    /**
     * Every registry name of the furniture goes through here, so all of them share the lg_cozyhome
     * namespace. The path must be a valid resource path, or the ResourceLocation constructor
     * throws.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    /**
     * This only adds listeners. Nothing is registered until the mod bus fires its events, so this
     * has to run before the bus fires RegisterEvent.
     */
    public static void init(IEventBus modEventBus) {
        modEventBus.addListener(CozyHome::onRegister);
        modEventBus.addListener(CozyHome::onCommonSetup);
    }

    /**
     * Fired once per registry; each call below only acts for its own registry. Blocks are read
     * first so the block items they queue are in the list before the items are registered.
     */
    private static void onRegister(RegisterEvent event) {
        ModRegistries.registerAll(event, Registries.f_256747_, ModBlocks.BLOCKS);
        ModRegistries.registerAll(event, Registries.f_256913_, ModItems.ITEMS);
        // These block items exist only as suppliers queued by ModBlocks.register. They are built
        // here, after the blocks they wrap have been registered.
        ModRegistries.registerAllLazy(event, Registries.f_256913_, ModItems.BLOCK_ITEMS);
        ModRegistries.registerAll(event, Registries.f_256922_, ModBlockEntityTypes.BLOCK_ENTITY_TYPES);
        ModRegistries.registerAll(event, Registries.f_256939_, ModEntities.ENTITY_TYPES);
        ModRegistries.registerAll(event, Registries.f_256798_, ModMenuTypes.MENU_TYPES);
        ModRegistries.registerAll(event, Registries.f_279569_, ModItems.CREATIVE_TABS);
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // The flammability table is shared. Deferring the work keeps it from being written from
        // the parallel setup threads.
        event.enqueueWork(ModFlammableBlocks::registerFlammables);
    }
}
