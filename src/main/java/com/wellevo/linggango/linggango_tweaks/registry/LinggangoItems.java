/*
 * Declares every item of the mod on one Forge DeferredRegister, each as a RegistryObject whose
 * supplier builds the item only when the register fires. Most items are single fields. Families
 * built from a list (ore forms × materials, home boons, cache tiers, non-physical damage kinds) go
 * through helper methods that loop and return read-only LinkedHashMaps, so iterating a map follows
 * registration order. Static fields initialize top to bottom, so the register and any list a loop
 * reads must come before their users. TAB_ITEMS, declared last so all fields are assigned, joins
 * 36 fixed entries, the ore items, the imbuements and the caches into the creative tab's display
 * order.
 */
package com.wellevo.linggango.linggango_tweaks.registry;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.items.magic.MagicFocus;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.ImbuementItem;
import com.wellevo.linggango.linggango_tweaks.dummy.SparringDummyItem;
import com.wellevo.linggango.linggango_tweaks.goety.CasterSummonSpell;
import com.wellevo.linggango.linggango_tweaks.home.HomeBoon;
import com.wellevo.linggango.linggango_tweaks.item.BossSoulItem;
import com.wellevo.linggango.linggango_tweaks.item.DumbbellItem;
import com.wellevo.linggango.linggango_tweaks.item.HomeBoonItem;
import com.wellevo.linggango.linggango_tweaks.item.InvasionItem;
import com.wellevo.linggango.linggango_tweaks.item.LinggangoFoods;
import com.wellevo.linggango.linggango_tweaks.item.LoreItem;
import com.wellevo.linggango.linggango_tweaks.item.RebirthTomeItem;
import com.wellevo.linggango.linggango_tweaks.item.SlipstreamCharmItem;
import com.wellevo.linggango.linggango_tweaks.item.TraitLureItem;
import com.wellevo.linggango.linggango_tweaks.item.UniqueCacheItem;
import com.wellevo.linggango.linggango_tweaks.item.WhiteFlagItem;
import com.wellevo.linggango.linggango_tweaks.luminosity.LuminosityWandItem;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers this mod's items. The food properties of the edible items come from {@link LinggangoFoods}.
 */
public final class LinggangoItems {

    /** Tooltip key shared by the mana shards. */
    private static final String EATING_WONT_STACK = "tooltip.linggango_tweaks.eating_wont_stack";

    /**
     * Every RegistryObject here comes from this register, so it must stay above all register
     * calls; one placed earlier would run while it is still null. The namespace becomes the prefix
     * of each id, so the first shard is known as linggango_tweaks:fading_shard_of_compressed_mana.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "linggango_tweaks");

    // ---- Mana cube shards ----

    public static final RegistryObject<Item> FADING_SHARD = ITEMS.register("fading_shard_of_compressed_mana",
            () -> new LoreItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)
                    .m_41489_(LinggangoFoods.FADING_SHARD), null, "tooltip.linggango_tweaks.fading_shard", EATING_WONT_STACK));

    /**
     * In each LoreItem the argument after the properties is a ChatFormatting or null (null here,
     * LIGHT_PURPLE for the purified shard). The strings that follow are tooltip keys, so each
     * shard carries its own key plus the shared EATING_WONT_STACK.
     */
    public static final RegistryObject<Item> PURE_SHARD = ITEMS.register("shard_of_compressed_mana",
            () -> new LoreItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)
                    .m_41489_(LinggangoFoods.PURE_SHARD), null, "tooltip.linggango_tweaks.pure_shard", EATING_WONT_STACK));

    public static final RegistryObject<Item> PURIFIED_SHARD = ITEMS.register("purified_shard_of_compressed_mana",
            () -> new LoreItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)
                    .m_41489_(LinggangoFoods.PURIFIED_SHARD), ChatFormatting.LIGHT_PURPLE, "tooltip.linggango_tweaks.purified_shard", EATING_WONT_STACK));

    // ---- Materials ----

    public static final RegistryObject<Item> BROKEN_CUBE_PIECE_1 = ITEMS.register("broken_cube_piece_1",
            () -> new LoreItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), ChatFormatting.LIGHT_PURPLE, "tooltip.linggango_tweaks.broken_cube"));

    public static final RegistryObject<Item> BROKEN_CUBE_PIECE_2 = ITEMS.register("broken_cube_piece_2",
            () -> new LoreItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), ChatFormatting.LIGHT_PURPLE, "tooltip.linggango_tweaks.broken_cube"));

    /**
     * Called with a colour and no key strings at all, as TWILIGHT_ALLOY_INGOT is with a null
     * colour, so LoreItem accepts zero tooltip keys.
     */
    public static final RegistryObject<Item> LINGGANGOONIUM_INGOT = ITEMS.register("linggangoonium_ingot",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.EPIC), ChatFormatting.RED));

    public static final RegistryObject<Item> FARTINIUM_INGOT = ITEMS.register("fartinium_ingot",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.RARE), ChatFormatting.GREEN));

    public static final RegistryObject<Item> MAGIC_VESSEL = ITEMS.register("magic_vessel",
            () -> new LoreItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), ChatFormatting.LIGHT_PURPLE, "tooltip.linggango_tweaks.magic_vessel"));

    public static final RegistryObject<Item> DARK_METAL_SHEET = ITEMS.register("dark_metal_sheet",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> CAPACITOR = ITEMS.register("capacitor",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> CORRUPTED_SOUL_FRAGMENT = ITEMS.register("corrupted_soul_fragment",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.RARE), ChatFormatting.AQUA, "tooltip.linggango_tweaks.corrupted_soul"));

    public static final RegistryObject<Item> TWILIGHT_ALLOY_INGOT = ITEMS.register("twilight_alloy_ingot",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.RARE), null));

    // ---- Mana crystals ----

    public static final RegistryObject<Item> MANA_CRYSTAL = ITEMS.register("mana_crystal",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.RARE).m_41489_(LinggangoFoods.MANA_CRYSTAL), null,
                    "tooltip.linggango_tweaks.mana_crystal", "tooltip.linggango_tweaks.mana_crystal.cap"));

    /**
     * All three crystals share the LinggangoFoods.MANA_CRYSTAL food properties and differ only in
     * their pair of tooltip keys, a description key and a matching .cap key.
     */
    public static final RegistryObject<Item> MANA_CAPACITY_CRYSTAL = ITEMS.register("mana_capacity_crystal",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.RARE).m_41489_(LinggangoFoods.MANA_CRYSTAL), null,
                    "tooltip.linggango_tweaks.mana_capacity", "tooltip.linggango_tweaks.mana_capacity.cap"));

    public static final RegistryObject<Item> MANA_REGENERATION_CRYSTAL = ITEMS.register("mana_regeneration_crystal",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.RARE).m_41489_(LinggangoFoods.MANA_CRYSTAL), null,
                    "tooltip.linggango_tweaks.mana_regen", "tooltip.linggango_tweaks.mana_regen.cap"));

    // ---- Dusts ----

    public static final RegistryObject<Item> ZINC_DUST = ITEMS.register("zinc_dust",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> MITHRIL_DUST = ITEMS.register("mithril_dust",
            () -> new Item(new Item.Properties()));

    // ---- Mekanism ore materials ----
    // Registered as "<form>_<material>" for every form and material below.
    public static final List<String> MEKANISM_ORE_MATERIALS =
            List.of("aluminum", "nickel", "silver", "zinc", "mithril");
    /**
     * Must stay declared above MEKANISM_ORE_ITEMS, together with the material list:
     * registerMekanismOreItems reads both while the class initializes, and a list declared below
     * it would still be null there, failing with a NullPointerException.
     */
    private static final List<String> MEKANISM_ORE_FORMS =
            List.of("clump", "shard", "crystal", "dirty_dust");

    // ---- Spellbook caster foci ----

    public static final RegistryObject<Item> PYROMANCER_FOCUS = casterFocus("pyromancer_focus", "irons_spellbooks:pyromancer", SpellType.NETHER, 40);
    /**
     * The focus lines differ only in registry name, summoned entity id, SpellType and the souls
     * number, which is 40 for most and 30 for the cultist and apothecarist.
     */
    public static final RegistryObject<Item> CRYOMANCER_FOCUS = casterFocus("cryomancer_focus", "irons_spellbooks:cryomancer", SpellType.FROST, 40);
    public static final RegistryObject<Item> NECROMANCER_FOCUS = casterFocus("necromancer_focus", "irons_spellbooks:necromancer", SpellType.NECROMANCY, 40);
    public static final RegistryObject<Item> CULTIST_FOCUS = casterFocus("cultist_focus", "irons_spellbooks:cultist", SpellType.NECROMANCY, 30);
    public static final RegistryObject<Item> PRIEST_FOCUS = casterFocus("priest_focus", "irons_spellbooks:priest", SpellType.NONE, 40);
    public static final RegistryObject<Item> APOTHECARIST_FOCUS = casterFocus("apothecarist_focus", "irons_spellbooks:apothecarist", SpellType.WILD, 30);

    /**
     * Wraps a CasterSummonSpell in a MagicFocus. Both are created inside the supplier, so they are
     * built when the register fires, not when the field initializes. For example, PYROMANCER_FOCUS
     * gets id pyromancer_focus, and its spell is given entity irons_spellbooks:pyromancer,
     * SpellType.NETHER and 40.
     */
    private static RegistryObject<Item> casterFocus(String name, String entity, SpellType type, int souls) {
        return ITEMS.register(name, () -> new MagicFocus(new CasterSummonSpell(entity, type, souls)));
    }

    /**
     * Keyed by registry name, so MEKANISM_ORE_ITEMS.get("clump_zinc") returns that item's
     * RegistryObject. A name outside the forms × materials grid returns null.
     */
    public static final Map<String, RegistryObject<Item>> MEKANISM_ORE_ITEMS = registerMekanismOreItems();

    private static Map<String, RegistryObject<Item>> registerMekanismOreItems() {
        Map<String, RegistryObject<Item>> registered = new LinkedHashMap<>();
        // Forms drive the outer loop, so names come out grouped by form: clump_aluminum,
        // clump_nickel, clump_silver, clump_zinc, clump_mithril, then shard_aluminum and so on.
        // That gives 4 × 5 = 20 entries, kept in this order by the LinkedHashMap and so shown in
        // this order in the tab.
        for (String form : MEKANISM_ORE_FORMS) {
            for (String material : MEKANISM_ORE_MATERIALS) {
                String name = form + "_" + material;
                registered.put(name, ITEMS.register(name, () -> new Item(new Item.Properties())));
            }
        }
        // Callers get a read-only view; put or remove on it throws UnsupportedOperationException.
        // The other registerX helpers below return their maps the same way.
        return Collections.unmodifiableMap(registered);
    }

    // ---- Rebirth tome ----

    public static final RegistryObject<Item> REBIRTH_TOME = ITEMS.register("rebirth_tome",
            () -> new RebirthTomeItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    // ---- Invasion trigger items ----

    public static final RegistryObject<Item> GOBLIN_WAR_HORN = invasionItem("goblin_war_horn", "goblin_army", ChatFormatting.GREEN);
    /**
     * Each invasion item pairs its name with an invasion id string and a colour. invasionItem is
     * declared further down, which is allowed for methods but would not be for a field
     * initializer.
     */
    public static final RegistryObject<Item> CURSED_LANTERN = invasionItem("cursed_lantern", "night_of_chaos", ChatFormatting.LIGHT_PURPLE);
    public static final RegistryObject<Item> KRAMPUS_BELL = invasionItem("krampus_bell", "krampus_night", ChatFormatting.AQUA);
    public static final RegistryObject<Item> BLOOD_MOON_CHALICE = invasionItem("blood_moon_chalice", "blood_moon", ChatFormatting.RED);
    public static final RegistryObject<Item> CRUSADE_BANNER = invasionItem("crusade_banner", "illager_crusade", ChatFormatting.GRAY);
    public static final RegistryObject<Item> SABBATH_CANDLE = invasionItem("sabbath_candle", "black_sabbath", ChatFormatting.DARK_PURPLE);

    public static final RegistryObject<Item> WHITE_FLAG = ITEMS.register("white_flag",
            () -> new WhiteFlagItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> DUMBBELL = ITEMS.register("dumbbell",
            () -> new DumbbellItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    /** One item per {@link HomeBoon}, registered under the boon's id. */
    public static final Map<HomeBoon, RegistryObject<Item>> HOME_BOONS = registerHomeBoons();

    /**
     * Produces one entry for each value HomeBoon.values() returns, in that order, so a new boon
     * gets an item without any edit here. Its registry name is whatever boon.id() returns.
     */
    private static Map<HomeBoon, RegistryObject<Item>> registerHomeBoons() {
        Map<HomeBoon, RegistryObject<Item>> registered = new LinkedHashMap<>();
        for (HomeBoon boon : HomeBoon.values()) {
            // The enhanced-for variable is a fresh effectively-final binding on each pass. That
            // lets each deferred supplier keep its own boon, even though the suppliers run after
            // the loop has finished.
            registered.put(boon, ITEMS.register(boon.id(),
                    () -> new HomeBoonItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), boon)));
        }
        return Collections.unmodifiableMap(registered);
    }

    public static final RegistryObject<Item> SLIPSTREAM_CHARM = ITEMS.register("slipstream_charm",
            () -> new SlipstreamCharmItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * The item name is used twice, as the registry id and as a constructor argument to
     * InvasionItem. All invasion items share one set of properties and differ only in name,
     * invasion id and colour.
     */
    private static RegistryObject<Item> invasionItem(String name, String invasion, ChatFormatting color) {
        return ITEMS.register(name, () -> new InvasionItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), name, invasion, color));
    }

    // ---- Hostile remnants ----

    public static final RegistryObject<Item> HOSTILE_REMNANT = ITEMS.register("hostile_remnant",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.UNCOMMON), ChatFormatting.RED, "tooltip.linggango_tweaks.hostile_remnant.0", "tooltip.linggango_tweaks.hostile_remnant.1"));

    public static final RegistryObject<Item> HOSTILE_CORE = ITEMS.register("hostile_core",
            () -> new LoreItem(new Item.Properties().m_41497_(Rarity.RARE), ChatFormatting.DARK_RED, "tooltip.linggango_tweaks.hostile_core.0", "tooltip.linggango_tweaks.hostile_core.1"));

    public static final RegistryObject<Item> SPARRING_DUMMY = ITEMS.register("sparring_dummy",
            () -> new SparringDummyItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> TRAIT_LURE = ITEMS.register("trait_lure",
            () -> new TraitLureItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> BOSS_SOUL = ITEMS.register("boss_soul",
            () -> new BossSoulItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC)));

    // ---- Luminosity ----

    public static final RegistryObject<Item> LUMINOSITY_WAND = ITEMS.register("luminosity_wand",
            () -> new LuminosityWandItem(new Item.Properties().m_41487_(1).m_41503_(256)));

    // ---- Unique caches ----

    /** One cache per tier, registered as "unique_cache_<tier>". */
    public static final Map<String, RegistryObject<Item>> UNIQUE_CACHES = registerUniqueCaches();

    private static Map<String, RegistryObject<Item>> registerUniqueCaches() {
        Map<String, RegistryObject<Item>> registered = new LinkedHashMap<>();
        // Six tiers give six ids, unique_cache_diamond through unique_cache_helionite. The map key
        // is the bare tier, so a lookup is get("bloody"), not get("unique_cache_bloody").
        for (String tier : List.of("diamond", "netherite", "elvenite", "voiderite", "bloody", "helionite")) {
            // Like the boon loop, each supplier captures its own tier string, which
            // UniqueCacheItem receives alongside the properties.
            registered.put(tier, ITEMS.register("unique_cache_" + tier,
                    () -> new UniqueCacheItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), tier)));
        }
        return Collections.unmodifiableMap(registered);
    }

    // ---- Damage-type imbuements (physical kinds get none) ----

    public static final Map<DamageKind, RegistryObject<Item>> IMBUEMENTS = registerImbuements();

    private static Map<DamageKind, RegistryObject<Item>> registerImbuements() {
        Map<DamageKind, RegistryObject<Item>> registered = new LinkedHashMap<>();
        // Walks DamageKind.all() in the order it returns, and that order becomes the imbuements'
        // order in TAB_ITEMS.
        for (DamageKind kind : DamageKind.all()) {
            // Kinds whose physical() is true are skipped, so IMBUEMENTS.get on such a kind returns
            // null. Every other kind registers as its id plus _imbuement; a kind with id x becomes
            // x_imbuement.
            if (!kind.physical()) {
                registered.put(kind, ITEMS.register(kind.id + "_imbuement",
                        () -> new ImbuementItem(kind, new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON))));
            }
        }
        return Collections.unmodifiableMap(registered);
    }

    /**
     * Private so the class is never instantiated; it only holds static registrations that run when
     * it is first loaded.
     */
    private LinggangoItems() {
    }

    /** Items for the creative tab, in display order. */
    public static final List<RegistryObject<Item>> TAB_ITEMS = Stream.concat(
            Stream.concat(
                    Stream.of(FADING_SHARD, PURE_SHARD, PURIFIED_SHARD, BROKEN_CUBE_PIECE_1, BROKEN_CUBE_PIECE_2,
                            LINGGANGOONIUM_INGOT, FARTINIUM_INGOT, MAGIC_VESSEL, DARK_METAL_SHEET, CORRUPTED_SOUL_FRAGMENT,
                            TWILIGHT_ALLOY_INGOT, MANA_CRYSTAL, MANA_CAPACITY_CRYSTAL, MANA_REGENERATION_CRYSTAL, ZINC_DUST,
                            MITHRIL_DUST, LUMINOSITY_WAND, REBIRTH_TOME,
                            GOBLIN_WAR_HORN, CURSED_LANTERN, KRAMPUS_BELL, BLOOD_MOON_CHALICE, CRUSADE_BANNER, SABBATH_CANDLE, WHITE_FLAG, DUMBBELL,
                            PYROMANCER_FOCUS, CRYOMANCER_FOCUS, NECROMANCER_FOCUS, CULTIST_FOCUS, PRIEST_FOCUS, APOTHECARIST_FOCUS,
                            SLIPSTREAM_CHARM, HOSTILE_REMNANT, HOSTILE_CORE, SPARRING_DUMMY),
                    MEKANISM_ORE_ITEMS.values().stream()),
            Stream.concat(IMBUEMENTS.values().stream(), UNIQUE_CACHES.values().stream()))
            .toList();
}
