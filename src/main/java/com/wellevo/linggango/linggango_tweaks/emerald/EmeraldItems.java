/*
 * Declares the deferred registers for the emerald tools, armour, horse armour, a plain familiar
 * face item and the hidden familiar face effect, all under the linggango_tweaks namespace.
 * register must be called with the mod event bus so both registers attach and the creative tab
 * listener is added. Registry objects are resolved only inside the tab event, after registration
 * has run, and are inserted before vanilla anchor items in two vanilla tabs.
 */
package com.wellevo.linggango.linggango_tweaks.emerald;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.HorseArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Emerald tools, armour, horse armour and the familiar face effect. */
public final class EmeraldItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "linggango_tweaks");
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.f_256929_, "linggango_tweaks");

    /**
     * A hidden effect held while any emerald armour piece is equipped, one level per piece.
     */
    public static final RegistryObject<MobEffect> FAMILIAR_FACE_EFFECT = EFFECTS.register("familiar_face",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x8000) {});

    /**
     * Each tool's number pair is the damage and attack speed modifier handed to the vanilla tool
     * class, combined with the stats of EmeraldMaterials.TOOL.
     */
    public static final RegistryObject<Item> SWORD = ITEMS.register("emerald_sword",
            () -> new SwordItem(EmeraldMaterials.TOOL, 3, -2.4F, new Item.Properties()));
    public static final RegistryObject<Item> PICKAXE = ITEMS.register("emerald_pickaxe",
            () -> new PickaxeItem(EmeraldMaterials.TOOL, 1, -2.8F, new Item.Properties()));
    public static final RegistryObject<Item> AXE = ITEMS.register("emerald_axe",
            () -> new AxeItem(EmeraldMaterials.TOOL, 6.0F, -3.1F, new Item.Properties()));
    public static final RegistryObject<Item> SHOVEL = ITEMS.register("emerald_shovel",
            () -> new ShovelItem(EmeraldMaterials.TOOL, 1.5F, -3.0F, new Item.Properties()));
    public static final RegistryObject<Item> HOE = ITEMS.register("emerald_hoe",
            () -> new HoeItem(EmeraldMaterials.TOOL, -2, -1.0F, new Item.Properties()));

    /**
     * All four pieces share the EMERALD material, which is what EmeraldEvents compares against
     * when counting pieces.
     */
    public static final RegistryObject<Item> HELMET = ITEMS.register("emerald_helmet",
            () -> new ArmorItem(EmeraldMaterials.Armor.EMERALD, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final RegistryObject<Item> CHESTPLATE = ITEMS.register("emerald_chestplate",
            () -> new ArmorItem(EmeraldMaterials.Armor.EMERALD, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final RegistryObject<Item> LEGGINGS = ITEMS.register("emerald_leggings",
            () -> new ArmorItem(EmeraldMaterials.Armor.EMERALD, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final RegistryObject<Item> BOOTS = ITEMS.register("emerald_boots",
            () -> new ArmorItem(EmeraldMaterials.Armor.EMERALD, ArmorItem.Type.BOOTS, new Item.Properties()));

    /**
     * The first argument is the horse armour's protection value; the texture path points into this
     * mod's namespace, and the stack is limited to one.
     */
    public static final RegistryObject<Item> HORSE_ARMOR = ITEMS.register("emerald_horse_armor",
            () -> new HorseArmorItem(8,
                    ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/entity/horse/armor/horse_armor_emerald.png"),
                    new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> FAMILIAR_FACE = ITEMS.register("familiar_face",
            () -> new Item(new Item.Properties()));

    /**
     * Both registers must attach to the same mod bus before registration runs; the tab listener is
     * added here too so it sees the registered items.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
        EFFECTS.register(modEventBus);
        modEventBus.addListener(EmeraldItems::addToCreativeTabs);
    }

    private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Two vanilla tabs are handled: the first receives the sword, armour and horse armour, the
        // second the four digging and farming tools.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            insertBefore(event, Items.f_42388_, SWORD);
            insertBefore(event, Items.f_42472_, HELMET, CHESTPLATE, LEGGINGS, BOOTS);
            insertBefore(event, Items.f_42653_, HORSE_ARMOR);
        } else if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            insertBefore(event, Items.f_42389_, SHOVEL, PICKAXE, AXE, HOE);
        }
    }

    /**
     * SafeVarargs is needed because the varargs parameter has a generic type; it is allowed
     * because the method is private and static.
     */
    @SafeVarargs
    private static void insertBefore(BuildCreativeModeTabContentsEvent event, Item anchor,
                                     RegistryObject<Item>... items) {
        // One anchor stack serves every insert; since each item goes immediately before the same
        // anchor, the items end up in the order given, for example shovel, pickaxe, axe, hoe, then
        // the anchor.
        ItemStack target = new ItemStack(anchor);
        for (RegistryObject<Item> item : items) {
            // The visibility places each entry both in the tab itself and in the search tab.
            event.getEntries().putBefore(target, item.get().m_7968_(),
                    CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    private EmeraldItems() {
    }
}
