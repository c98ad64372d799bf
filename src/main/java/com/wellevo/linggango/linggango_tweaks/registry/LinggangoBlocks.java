/*
 * Registers blocks, their block items, two block entity types and one menu type under the
 * linggango_tweaks namespace through four DeferredRegisters. Their suppliers run only after
 * register(IEventBus) attaches the registers to the mod event bus. The item, block entity and menu
 * suppliers call get() on block RegistryObjects, which works because Forge fills the block
 * registry before the item and block entity registries. TAB_ITEMS gathers every item registered
 * here for the creative tab. CORE_LAVA, CAVE_GAS and FLARE_LIGHT get no item.
 */
package com.wellevo.linggango.linggango_tweaks.registry;

import com.wellevo.linggango.linggango_tweaks.goety.Phylactery;
import com.wellevo.linggango.linggango_tweaks.nightmare.NightmareAltarBlock;
import com.wellevo.linggango.linggango_tweaks.nightmare.NightmareAltarBlockEntity;
import com.wellevo.linggango.linggango_tweaks.nightmare.NightmareAltarMenu;
import com.wellevo.linggango.linggango_tweaks.skill.SkillStationBlock;
import com.wellevo.linggango.linggango_tweaks.tweak.caves.CaveGasBlock;
import com.wellevo.linggango.linggango_tweaks.tweak.farming.FertileSandBlock;
import com.wellevo.linggango.linggango_tweaks.tweak.ward.FlareLanternBlock;
import com.wellevo.linggango.linggango_tweaks.tweak.ward.FlareLanternBlockEntity;
import com.wellevo.linggango.linggango_tweaks.tweak.ward.FlareLightBlock;
import com.wellevo.linggango.linggango_tweaks.tweak.ward.WardBlock;
import com.wellevo.linggango.linggango_tweaks.worldgen.CoreLavaBlock;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Block, item, block entity and menu registration.
 */
public final class LinggangoBlocks {
    /**
     * All four registers share one namespace. A block and an item can still use the same path, as
     * skill_station does, because each path lives in a separate registry.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "linggango_tweaks");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "linggango_tweaks");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "linggango_tweaks");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "linggango_tweaks");

    // ─── stone-like blocks ─────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> UPSTRATE = BLOCKS.register("upstrate",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283889_)
                    .m_280658_(NoteBlockInstrument.BASEDRUM).m_60999_().m_60913_(12.0F, 40.0F)
                    .m_60918_(SoundType.f_154677_)));

    // mobs never spawn on nethertuff
    public static final RegistryObject<Block> NETHERTUFF = BLOCKS.register("nethertuff",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50134_)
                    .m_60913_(1.4F, 0.2F)
                    .m_60922_((s, l, p, e) -> false)));

    public static final RegistryObject<Block> ASH = BLOCKS.register("ash",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283818_)
                    .m_280658_(NoteBlockInstrument.SNARE).m_60978_(0.5F)
                    .m_60918_(SoundType.f_56746_)));

    // ─── core lava & caves ─────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> CORE_LAVA = BLOCKS.register("core_lava", CoreLavaBlock::new);

    /**
     * CORE_LAVA and CAVE_GAS are registered by constructor reference, so their own classes supply
     * their properties. Neither has a BlockItem in this class.
     */
    public static final RegistryObject<Block> CAVE_GAS = BLOCKS.register("cave_gas", CaveGasBlock::new);

    // ─── light-emitting storage blocks ─────────────────────────────────────────────────────

    public static final RegistryObject<Block> BLAZEROD_BLOCK = BLOCKS.register("blazerod_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56742_)
                    .m_60913_(2.0F, 5.0F).m_60953_(s -> 13).m_60999_()));

    /**
     * The lambda passed here ignores its state argument and returns 13 for every state, the same
     * value BLAZEROD_BLOCK uses.
     */
    public static final RegistryObject<Block> APOCALYPTIUM_BLOCK = BLOCKS.register("apocalyptium_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60918_(SoundType.f_56725_)
                    .m_60913_(250.0F, 1200.0F).m_60953_(s -> 13).m_60999_()));

    // ─── the skill-tree station ────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> SKILL_STATION = BLOCKS.register("skill_station", SkillStationBlock::new);
    /**
     * SKILL_STATION.get() resolves inside this supplier only because blocks are registered before
     * items. Moving the call out of the supplier into the field initializer would make it run at
     * class load, before any registration, and fail.
     */
    public static final RegistryObject<Item> SKILL_STATION_ITEM = ITEMS.register("skill_station",
            () -> new BlockItem(SKILL_STATION.get(), new Item.Properties()));

    // ─── the phylactery ────────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> PHYLACTERY =
            BLOCKS.register("phylactery", Phylactery.PhylacteryBlock::new);
    /**
     * Unlike the other block items here, this one chains extra item property calls, including
     * Rarity.EPIC, instead of using plain new Item.Properties().
     */
    public static final RegistryObject<Item> PHYLACTERY_ITEM = ITEMS.register("phylactery",
            () -> new BlockItem(PHYLACTERY.get(), new Item.Properties().m_41487_(1)
                    .m_41497_(Rarity.EPIC)));

    // ─── the nightmare altar ───────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> NIGHTMARE_ALTAR =
            BLOCKS.register("nightmare_altar", NightmareAltarBlock::new);
    public static final RegistryObject<Item> NIGHTMARE_ALTAR_ITEM = ITEMS.register("nightmare_altar",
            () -> new BlockItem(NIGHTMARE_ALTAR.get(), new Item.Properties()));

    /**
     * The supplier calls NIGHTMARE_ALTAR.get(), which resolves because the block registry is
     * filled before the block entity type registry. The lambda creates a new
     * NightmareAltarBlockEntity for each position and state it is handed.
     */
    public static final RegistryObject<BlockEntityType<NightmareAltarBlockEntity>> NIGHTMARE_ALTAR_BE =
            BLOCK_ENTITIES.register("nightmare_altar",
                    () -> BlockEntityType.Builder.m_155273_(
                            (BlockPos pos, net.minecraft.world.level.block.state.BlockState state) ->
                                    new NightmareAltarBlockEntity(pos, state),
                            NIGHTMARE_ALTAR.get()).m_58966_(null));

    /**
     * IForgeMenuType.create wraps a factory that also receives the extra data buffer sent when the
     * menu is opened. NightmareAltarMenu::new must therefore accept the window id, the player
     * inventory and that buffer.
     */
    public static final RegistryObject<MenuType<NightmareAltarMenu>> NIGHTMARE_ALTAR_MENU =
            MENUS.register("nightmare_altar",
                    () -> IForgeMenuType.create(NightmareAltarMenu::new));

    // ─── fertile sands ─────────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> FERTILE_SAND = BLOCKS.register("fertile_sand",
            () -> new FertileSandBlock(BlockBehaviour.Properties.m_60926_(net.minecraft.world.level.block.Blocks.f_49992_), false));

    /**
     * All three sands copy the properties of an existing block into a FertileSandBlock. Only
     * FERTILE_SOUL_SAND chains one more property call and passes true as the second constructor
     * argument; the two plain sands pass false.
     */
    public static final RegistryObject<Block> FERTILE_RED_SAND = BLOCKS.register("fertile_red_sand",
            () -> new FertileSandBlock(BlockBehaviour.Properties.m_60926_(net.minecraft.world.level.block.Blocks.f_49993_), false));

    public static final RegistryObject<Block> FERTILE_SOUL_SAND = BLOCKS.register("fertile_soul_sand",
            () -> new FertileSandBlock(BlockBehaviour.Properties.m_60926_(net.minecraft.world.level.block.Blocks.f_50136_)
                    .m_60956_(1.2F), true));

    /**
     * These suppliers resolve the fertile sand blocks with get(), which works because blocks are
     * registered before items.
     */
    public static final RegistryObject<Item> FERTILE_SAND_ITEM = ITEMS.register("fertile_sand",
            () -> new BlockItem(FERTILE_SAND.get(), new Item.Properties()));
    public static final RegistryObject<Item> FERTILE_RED_SAND_ITEM = ITEMS.register("fertile_red_sand",
            () -> new BlockItem(FERTILE_RED_SAND.get(), new Item.Properties()));
    public static final RegistryObject<Item> FERTILE_SOUL_SAND_ITEM = ITEMS.register("fertile_soul_sand",
            () -> new BlockItem(FERTILE_SOUL_SAND.get(), new Item.Properties()));

    // ─── wards ─────────────────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> WARDING_TORCH = BLOCKS.register("warding_torch",
            () -> new WardBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283906_)
                    .m_60913_(1.5F, 6.0F).m_60953_(s -> 15).m_60955_().m_60918_(SoundType.f_56762_),
                    true, Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 15.0D, 12.0D)));

    /**
     * WARDING_TORCH and HUSHING_LAMP share the WardBlock class and the same six shape coordinates
     * (4, 0, 4, 12, 15, 12). They differ in the boolean, which is true for the torch and false
     * here, and in their property chains.
     */
    public static final RegistryObject<Block> HUSHING_LAMP = BLOCKS.register("hushing_lamp",
            () -> new WardBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283927_)
                    .m_60913_(3.0F, 1200.0F).m_60999_().m_60953_(s -> 15).m_60955_()
                    .m_60918_(SoundType.f_56762_),
                    false, Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 15.0D, 12.0D)));

    public static final RegistryObject<Item> WARDING_TORCH_ITEM = ITEMS.register("warding_torch",
            () -> new BlockItem(WARDING_TORCH.get(), new Item.Properties()));
    public static final RegistryObject<Item> HUSHING_LAMP_ITEM = ITEMS.register("hushing_lamp",
            () -> new BlockItem(HUSHING_LAMP.get(), new Item.Properties()));

    // ─── the flare lantern ─────────────────────────────────────────────────────────────────

    public static final RegistryObject<Block> FLARE_LANTERN = BLOCKS.register("flare_lantern",
            () -> new FlareLanternBlock(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283757_)
                    .m_60978_(1.0F).m_60953_(s -> 15).m_60955_().m_60918_(SoundType.f_56762_)));

    /**
     * Like NIGHTMARE_ALTAR_BE, this type is tied to the single block returned by
     * FLARE_LANTERN.get(). Its lambda builds one FlareLanternBlockEntity for each position and
     * state it is given.
     */
    public static final RegistryObject<BlockEntityType<FlareLanternBlockEntity>> FLARE_LANTERN_BE =
            BLOCK_ENTITIES.register("flare_lantern",
                    () -> BlockEntityType.Builder.m_155273_(
                            (BlockPos pos, net.minecraft.world.level.block.state.BlockState state) ->
                                    new FlareLanternBlockEntity(pos, state),
                            FLARE_LANTERN.get()).m_58966_(null));

    /**
     * FLARE_LIGHT, declared next, gets no BlockItem, so it appears neither as an item nor in
     * TAB_ITEMS.
     */
    public static final RegistryObject<Item> FLARE_LANTERN_ITEM = ITEMS.register("flare_lantern",
            () -> new BlockItem(FLARE_LANTERN.get(), new Item.Properties()));

    // a light-emitting block with no collision and no item
    public static final RegistryObject<Block> FLARE_LIGHT = BLOCKS.register("flare_light",
            () -> new FlareLightBlock(BlockBehaviour.Properties.m_284310_().m_280170_()
                    .m_60910_().m_60955_().m_222994_().m_60966_().m_60953_(s -> 15)));

    // ─── block items ───────────────────────────────────────────────────────────────────────

    public static final RegistryObject<Item> UPSTRATE_ITEM = ITEMS.register("upstrate",
            () -> new BlockItem(UPSTRATE.get(), new Item.Properties()));
    /**
     * Where a block item is declared does not change when it is registered; Forge registers it in
     * the item registry event either way.
     */
    public static final RegistryObject<Item> NETHERTUFF_ITEM = ITEMS.register("nethertuff",
            () -> new BlockItem(NETHERTUFF.get(), new Item.Properties()));
    public static final RegistryObject<Item> ASH_ITEM = ITEMS.register("ash",
            () -> new BlockItem(ASH.get(), new Item.Properties()));
    public static final RegistryObject<Item> BLAZEROD_BLOCK_ITEM = ITEMS.register("blazerod_block",
            () -> new BlockItem(BLAZEROD_BLOCK.get(), new Item.Properties()));
    /**
     * This and every other item field must stay above TAB_ITEMS. Static fields initialize in text
     * order, and List.of throws NullPointerException if any element is still null.
     */
    public static final RegistryObject<Item> APOCALYPTIUM_BLOCK_ITEM = ITEMS.register("apocalyptium_block",
            () -> new BlockItem(APOCALYPTIUM_BLOCK.get(), new Item.Properties()));

    /**
     * Call this once, during mod construction, with the mod event bus. Each call hooks a
     * register's listener so its suppliers run in the matching registry event. The order of these
     * four calls does not set registration order; Forge's own registry order does.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        MENUS.register(modEventBus);
    }

    /** Items listed in the mod's creative tab. */
    public static final List<RegistryObject<Item>> TAB_ITEMS = List.of(
            UPSTRATE_ITEM, NETHERTUFF_ITEM, ASH_ITEM, BLAZEROD_BLOCK_ITEM, APOCALYPTIUM_BLOCK_ITEM,
            SKILL_STATION_ITEM, NIGHTMARE_ALTAR_ITEM, PHYLACTERY_ITEM,
            FERTILE_SAND_ITEM, FERTILE_RED_SAND_ITEM, FERTILE_SOUL_SAND_ITEM,
            WARDING_TORCH_ITEM, HUSHING_LAMP_ITEM, FLARE_LANTERN_ITEM);

    /**
     * The constructor is private so the class is only a holder of static registrations and is
     * never instantiated.
     */
    private LinggangoBlocks() {}
}
