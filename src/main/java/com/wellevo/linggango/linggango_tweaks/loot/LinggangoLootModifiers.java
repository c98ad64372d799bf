/*
 * Four codecs are registered here through a DeferredRegister. Each RegistryObject resolves only
 * once the register has been added to the mod event bus and Forge's registry event has run. Until
 * then, calling get() on any of them fails.
 */
package com.wellevo.linggango.linggango_tweaks.loot;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Serializers of this mod's global loot modifiers; a data pack's loot modifier JSON names one of
 * them as its "type", e.g. "linggango_tweaks:leaf_stick".
 */
public final class LinggangoLootModifiers {

    /**
     * Each entry's registry name joins this namespace with the name it is registered under, so
     * "capacitor" becomes linggango_tweaks:capacitor.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "linggango_tweaks");

    /**
     * The supplier hands back the modifier class's existing static CODEC and builds no new codec.
     */
    public static final RegistryObject<Codec<CapacitorModifier>> CAPACITOR =
            LOOT_MODIFIERS.register("capacitor", () -> CapacitorModifier.CODEC);
    public static final RegistryObject<Codec<LeafStickModifier>> LEAF_STICK =
            LOOT_MODIFIERS.register("leaf_stick", () -> LeafStickModifier.CODEC);
    public static final RegistryObject<Codec<ReplaceItemsModifier>> REPLACE_ITEMS =
            LOOT_MODIFIERS.register("replace_items", () -> ReplaceItemsModifier.CODEC);
    public static final RegistryObject<Codec<TrimRawModifier>> TRIM_RAW =
            LOOT_MODIFIERS.register("trim_raw", () -> TrimRawModifier.CODEC);

    private LinggangoLootModifiers() {
    }
}
