/*
 * Runs as a JEI plugin: at subtype registration it keys boss soul stacks by their boss string, and
 * once the runtime is available it looks up each listed id in the Forge item registry and removes
 * the stacks it finds from JEI's ingredient list.
 */
package com.wellevo.linggango.linggango_tweaks.integration.jei;

import com.wellevo.linggango.linggango_tweaks.registry.LinggangoItems;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Linggango-wide JEI tweaks: hides a fixed list of items and splits boss souls into subtypes. */
@JeiPlugin
public final class LinggangoJeiPlugin implements IModPlugin {

    /** Items removed from JEI at runtime, if registered. */
    private static final List<String> HIDDEN_ITEMS = List.of(
            "macabre:baal_pack",
            "macabre:gomoria_pack",
            "macabre:valamon_pack",
            "macabre:gargamaw_pack",
            "macabre:morphegor_pack",
            "linggango_tweaks:boss_soul"
    );

    @Override
    public ResourceLocation getPluginUid() {
        // A fixed id, so JEI identifies this plugin the same way on every load.
        return new ResourceLocation("linggango_tweaks", "hidden_items");
    }

    /**
     * A stack that fails the first check maps to an empty string, so all such souls collapse into
     * a single subtype.
     */
    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // Boss souls share one item; the "boss" NBT string tells them apart as JEI subtypes.
        registration.registerSubtypeInterpreter(VanillaTypes.ITEM_STACK, LinggangoItems.BOSS_SOUL.get(),
                (ItemStack stack, UidContext context) -> stack.m_41782_() ? stack.m_41783_().m_128461_("boss") : "");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        List<ItemStack> hidden = new ArrayList<>(HIDDEN_ITEMS.size());
        for (String id : HIDDEN_ITEMS) {
            // The null check skips ids the parse call rejects, and containsKey skips ids with no
            // registered item, so only items that exist are collected.
            ResourceLocation key = ResourceLocation.m_135820_(id);
            if (key != null && ForgeRegistries.ITEMS.containsKey(key)) {
                Item item = ForgeRegistries.ITEMS.getValue(key);
                if (item != null) {
                    hidden.add(new ItemStack(item));
                }
            }
        }
        // Skips the removal call entirely when none of the listed items exist.
        if (!hidden.isEmpty()) {
            jeiRuntime.getIngredientManager().removeIngredientsAtRuntime((IIngredientType<ItemStack>) VanillaTypes.ITEM_STACK, hidden);
        }
    }
}
