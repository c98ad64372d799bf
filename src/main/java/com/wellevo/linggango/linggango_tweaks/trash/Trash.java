/*
 * Sets up every trash can tier in one place. A static loop registers one block and one block item
 * for each TrashKind. A single block entity type and a single menu type are then registered for
 * all of them. init must run with the mod event bus: it attaches the four deferred registers,
 * hooks the creative-tab listener, registers the server config, the network channel and the
 * server-side slot handler, and runs client setup only on the client.
 */
package com.wellevo.linggango.linggango_tweaks.trash;

import com.wellevo.linggango.linggango_tweaks.trash.client.TrashClient;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry and wiring for the trash can family: one {@link TrashCanBlock} registration per {@link TrashKind}. Every tier
 * shares the single {@code linggango_tweaks:trash_can} block entity type.
 */
public final class Trash {
  /* Whether Mekanism is loaded; gas lookups in {@link MekanismGas} are only made when this is true. */
  public static final boolean MEKANISM = ModList.get().isLoaded("mekanism");

  /**
   * All four deferred registers use the linggango_tweaks namespace and do nothing until init
   * attaches them to the mod event bus.
   */
  private static final DeferredRegister<Block> BLOCKS =
      DeferredRegister.create(ForgeRegistries.BLOCKS, "linggango_tweaks");
  private static final DeferredRegister<net.minecraft.world.item.Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "linggango_tweaks");
  private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
      DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "linggango_tweaks");
  private static final DeferredRegister<MenuType<?>> MENUS =
      DeferredRegister.create(ForgeRegistries.MENU_TYPES, "linggango_tweaks");

  /**
   * EnumMap iterates in TrashKind declaration order, so both the creative tab listing and the
   * block entity's list of valid blocks follow that order.
   */
  public static final Map<TrashKind, RegistryObject<TrashCanBlock>> CANS =
      new EnumMap<>(TrashKind.class);
  public static final Map<TrashKind, RegistryObject<net.minecraft.world.item.Item>> CAN_ITEMS =
      new EnumMap<>(TrashKind.class);

  static {
    // Each kind's block and item share kind.id() as their registry path. The item supplier calls
    // block.get() only when items are registered, by which point the block already exists.
    for (TrashKind kind : TrashKind.values()) {
      var block = BLOCKS.register(kind.id(), () -> new TrashCanBlock(kind));
      CANS.put(kind, block);
      CAN_ITEMS.put(
          kind,
          ITEMS.register(kind.id(), () -> new BlockItem(block.get(), new net.minecraft.world.item.Item.Properties())));
    }
  }

  /**
   * Static initializers run in text order, so CANS is already filled when this field is set. The
   * supplier resolves every can block only at registration time, which lets one type serve all
   * tiers.
   */
  public static final RegistryObject<BlockEntityType<TrashCanBlockEntity>> BLOCK_ENTITY =
      BLOCK_ENTITIES.register(
          "trash_can",
          () -> BlockEntityType.Builder.<TrashCanBlockEntity>m_155273_(
              TrashCanBlockEntity::new,
              CANS.values().stream().map(RegistryObject::get).toArray(Block[]::new)
          ).m_58966_(null)
      );

  public static final RegistryObject<MenuType<TrashCanMenu>> MENU =
      MENUS.register("trash_can", () -> IForgeMenuType.create(TrashCanMenu::new));

  private Trash() {}

  public static void init(IEventBus modEventBus) {
    BLOCKS.register(modEventBus);
    ITEMS.register(modEventBus);
    BLOCK_ENTITIES.register(modEventBus);
    MENUS.register(modEventBus);
    modEventBus.addListener(Trash::addToCreativeTabs);
    ModLoadingContext.get()
        .registerConfig(ModConfig.Type.SERVER, TrashConfig.SPEC, "linggango-trash.toml");
    TrashNetwork.register();
    MinecraftForge.EVENT_BUS.register(TrashSlotServer.class);
    // Client-only setup.
    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TrashClient.init(modEventBus));
  }

  private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
    // The can items are added only for this one tab key; events for every other tab are ignored.
    if (event.getTabKey() == CreativeModeTabs.f_256791_) {
      CAN_ITEMS.values().forEach(item -> event.m_246326_(item.get()));
    }
  }
}
