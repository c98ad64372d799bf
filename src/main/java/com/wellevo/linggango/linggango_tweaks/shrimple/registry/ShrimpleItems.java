/*
 * Declares two deferred registers in the linggango_tweaks namespace, one for items and one for
 * global loot modifier codecs, and fills them with suppliers that build each entry only when Forge
 * fires registration. The spawn eggs point at the entity types of ShrimpleEntities through their
 * RegistryObject handles, so they can be built before those types resolve. The prawn items take
 * their food values from ShrimpleFoods, and ADD_STONES exposes the codec of AddStonesModifier so
 * data packs can name it.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.registry;

import com.mojang.serialization.Codec;
import com.wellevo.linggango.linggango_tweaks.shrimple.AddStonesModifier;
import com.wellevo.linggango.linggango_tweaks.shrimple.item.BaitBucketItem;
import com.wellevo.linggango.linggango_tweaks.shrimple.item.ClawbladeItem;
import com.wellevo.linggango.linggango_tweaks.shrimple.item.PurgingStoneItem;
import com.wellevo.linggango.linggango_tweaks.shrimple.item.ShrimpleFoods;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Shrimple items and the loot modifier that hands out smithing stones. */
public final class ShrimpleItems {

    private ShrimpleItems() {}

    /**
     * Both registers must be attached to the mod event bus. Otherwise none of these
     * RegistryObjects ever resolves, and calling get() on one fails.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "linggango_tweaks");

    /**
     * Entries in this register are codecs, not modifiers. A loot modifier JSON whose type is
     * linggango_tweaks:add_stones is decoded with the codec registered below.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "linggango_tweaks");

    /**
     * The two hex ints are the egg's base and spot colours. The entity type is passed as the
     * RegistryObject itself, which acts as a lazy supplier, so the crayfish type need not exist
     * yet when the egg is built.
     */
    public static final RegistryObject<Item> CRAYFISH_SPAWN_EGG = ITEMS.register("crayfish_spawn_egg",
            () -> new ForgeSpawnEggItem(ShrimpleEntities.CRAYFISH, 0x8B3A2B, 0xD9773F, new Item.Properties()));
    public static final RegistryObject<Item> MANEATER_SPAWN_EGG = ITEMS.register("maneater_spawn_egg",
            () -> new ForgeSpawnEggItem(ShrimpleEntities.MANEATER, 0x3C4A2E, 0x9FB86A, new Item.Properties()));

    public static final RegistryObject<Item> CLAW = ITEMS.register("claw",
            () -> new Item(new Item.Properties()));
    /** Durability 1561, like a diamond sword; each slam costs 50 more. */
    public static final RegistryObject<Item> CLAWBLADE = ITEMS.register("clawblade",
            () -> new ClawbladeItem(new Item.Properties().m_41503_(1561)));

    /**
     * Raw and cooked prawns differ only in the food values they take from ShrimpleFoods. Both are
     * plain Item instances, so eating them follows vanilla behaviour.
     */
    public static final RegistryObject<Item> RAW_PRAWN = ITEMS.register("raw_prawn",
            () -> new Item(new Item.Properties().m_41489_(ShrimpleFoods.RAW_PRAWN)));
    public static final RegistryObject<Item> COOKED_PRAWN = ITEMS.register("cooked_prawn",
            () -> new Item(new Item.Properties().m_41489_(ShrimpleFoods.COOKED_PRAWN)));

    public static final RegistryObject<Item> BAIT_BUCKET = ITEMS.register("bait_bucket",
            () -> new BaitBucketItem(new Item.Properties().m_41487_(1)));

    /**
     * Rarity sets only the colour of the item's name: smithing stones show as uncommon and somber
     * stones as rare. Both are plain items with no behaviour of their own.
     */
    public static final RegistryObject<Item> SMITHING_STONE = ITEMS.register("smithing_stone",
            () -> new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final RegistryObject<Item> SOMBER_STONE = ITEMS.register("somber_stone",
            () -> new Item(new Item.Properties().m_41497_(Rarity.RARE)));
    public static final RegistryObject<Item> PURGING_STONE = ITEMS.register("purging_stone",
            () -> new PurgingStoneItem(new Item.Properties().m_41487_(16)));

    /** Adds a configured stone stack to loot tables named by data-pack loot modifiers. */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ADD_STONES =
            LOOT_MODIFIERS.register("add_stones", () -> AddStonesModifier.CODEC);
}
