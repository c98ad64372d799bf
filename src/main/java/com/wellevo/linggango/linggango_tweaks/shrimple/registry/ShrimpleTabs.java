/*
 * Builds the mod's one creative tab. Its contents come from several item lists, added in a fixed
 * order: shrimple items, emerald gear, echelon entries, mod blocks, mod items, trait lure
 * variants, and last the kitchen station when it is active. The lists hold registry objects rather
 * than items. Nothing is resolved until the tab's display generator runs, which is after
 * registration.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.registry;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonRegistry;
import com.wellevo.linggango.linggango_tweaks.emerald.EmeraldItems;
import com.wellevo.linggango.linggango_tweaks.item.TraitLureItem;
import com.wellevo.linggango.linggango_tweaks.kitchen.ae2.MeKitchenStation;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ShrimpleTabs {

    private ShrimpleTabs() {}

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "linggango_tweaks");

    /**
     * List order is the order the items appear in the tab. The wildcard element type lets registry
     * objects of Item subclasses share one list.
     */
    private static final List<RegistryObject<? extends Item>> SHRIMPLE_ITEMS = List.of(
            ShrimpleItems.CRAYFISH_SPAWN_EGG,
            ShrimpleItems.MANEATER_SPAWN_EGG,
            ShrimpleItems.CLAW,
            ShrimpleItems.CLAWBLADE,
            ShrimpleItems.RAW_PRAWN,
            ShrimpleItems.COOKED_PRAWN,
            ShrimpleItems.BAIT_BUCKET,
            ShrimpleItems.SMITHING_STONE,
            ShrimpleItems.SOMBER_STONE,
            ShrimpleItems.PURGING_STONE);

    /**
     * Emerald gear appears right after the shrimple items, in this order.
     */
    private static final List<RegistryObject<net.minecraft.world.item.Item>> EMERALD_ITEMS = List.of(
            EmeraldItems.SWORD,
            EmeraldItems.PICKAXE,
            EmeraldItems.AXE,
            EmeraldItems.SHOVEL,
            EmeraldItems.HOE,
            EmeraldItems.HELMET,
            EmeraldItems.CHESTPLATE,
            EmeraldItems.LEGGINGS,
            EmeraldItems.BOOTS,
            EmeraldItems.HORSE_ARMOR,
            EmeraldItems.FAMILIAR_FACE);

    /**
     * The tab id is not_so_shrimple, its title comes from the translation key
     * tab.linggango_tweaks, and its icon is the claw. The icon is a supplier, so the claw is only
     * looked up when the icon is needed.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("not_so_shrimple", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("tab.linggango_tweaks"))
            .m_257737_(() -> new ItemStack((ItemLike) ShrimpleItems.CLAW.get()))
            .m_257501_((params, output) -> {
                SHRIMPLE_ITEMS.forEach(item -> output.m_246326_((ItemLike) item.get()));
                EMERALD_ITEMS.forEach(item -> output.m_246326_((ItemLike) item.get()));
                // The echelon, block and item lists come from their own registries, so entries
                // added there show up here without edits to this file.
                EchelonRegistry.TAB_ITEMS
                        .forEach(item -> output.m_246326_((ItemLike) item.get()));
                LinggangoBlocks.TAB_ITEMS
                        .forEach(item -> output.m_246326_((ItemLike) item.get()));
                LinggangoItems.TAB_ITEMS
                        .forEach(item -> output.m_246326_((ItemLike) item.get()));
                // Trait lures go in as prepared stacks through the stack-accepting overload, so
                // each stack that TraitLureItem.all builds from the registered lure becomes its
                // own entry.
                TraitLureItem
                        .all(LinggangoItems.TRAIT_LURE.get())
                        .forEach(output::m_246342_);
                // This check runs each time the contents are generated, so the station appears or
                // disappears with MeKitchenStation.isActive() without affecting other entries.
                if (MeKitchenStation.isActive())
                    output.m_246326_((ItemLike) MeKitchenStation.ITEM.get());
            })
            .m_257652_());
}
