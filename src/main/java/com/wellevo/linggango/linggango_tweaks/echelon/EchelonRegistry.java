/*
 * Declares every block, item, attribute, mob effect, sound, menu type and loot-modifier codec of
 * the feature as deferred registrations, and exposes them as static RegistryObject handles that
 * other code reads with get() once Forge has run its registry phase. Each field queues its entry
 * during class initialization. register(modBus) then attaches all seven DeferredRegisters to the
 * mod bus, which is what makes the entries exist. The class also gives the seven attributes to one
 * entity type through a mod-bus event, and maps a tier index to its reforge sound.
 */
package com.wellevo.linggango.linggango_tweaks.echelon;

import com.wellevo.linggango.linggango_tweaks.echelon.block.ReforgingTableBlock;
import com.wellevo.linggango.linggango_tweaks.echelon.item.DescribedItem;
import com.wellevo.linggango.linggango_tweaks.echelon.item.PyrekingsEdictItem;
import com.wellevo.linggango.linggango_tweaks.echelon.item.ReforgeAddition;
import com.wellevo.linggango.linggango_tweaks.echelon.loot.EchelonLootModifier;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.ReforgeMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageMenu;
import com.wellevo.linggango.linggango_tweaks.echelon.menu.SalvageUpgradeMenu;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Deferred registries for Echelon.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class EchelonRegistry {

    /**
     * All seven registers use the "tiered" namespace, not the mod id in the subscriber annotation,
     * so every id made here has the form tiered:<name>; changing this string renames every entry.
     */
    public static final DeferredRegister<Block>              BLOCKS      = DeferredRegister.create(ForgeRegistries.BLOCKS, "tiered");
    public static final DeferredRegister<Item>               ITEMS       = DeferredRegister.create(ForgeRegistries.ITEMS, "tiered");
    public static final DeferredRegister<Attribute>          ATTRIBUTES  = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "tiered");
    public static final DeferredRegister<MobEffect>          MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "tiered");
    public static final DeferredRegister<SoundEvent>         SOUNDS      = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "tiered");
    public static final DeferredRegister<MenuType<?>>        MENUS       = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "tiered");
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS = DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "tiered");

    // ── Reforging materials ──
    public static final RegistryObject<Item> LIMESTONE_CHUNK = ITEMS.register("limestone_chunk", () -> new ReforgeAddition(1));
    public static final RegistryObject<Item> PYRITE_CHUNK    = ITEMS.register("pyrite_chunk",    () -> new ReforgeAddition(2));
    public static final RegistryObject<Item> GALENA_CHUNK    = ITEMS.register("galena_chunk",    () -> new ReforgeAddition(3));
    public static final RegistryObject<Item> CHAROITE        = ITEMS.register("charoite",        () -> new ReforgeAddition(4));
    public static final RegistryObject<Item> CROWN_TOPAZ     = ITEMS.register("crown_topaz",     () -> new ReforgeAddition(5));
    public static final RegistryObject<Item> PAINITE         = ITEMS.register("painite",         () -> new ReforgeAddition(6));
    public static final RegistryObject<Item> CLEANSING_STONE = ITEMS.register("cleansing_stone", () -> new ReforgeAddition(0));

    /**
     * Each of these three items takes a title key and a description key, both under
     * tooltip.tiered.<name>.
     */
    public static final RegistryObject<Item> STARDUST     = ITEMS.register("stardust",
            () -> new DescribedItem("tooltip.tiered.stardust.title",     "tooltip.tiered.stardust.desc"));
    public static final RegistryObject<Item> STELLAR_CORE = ITEMS.register("stellar_core",
            () -> new DescribedItem("tooltip.tiered.stellar_core.title", "tooltip.tiered.stellar_core.desc"));
    public static final RegistryObject<Item> APEX_CRUX    = ITEMS.register("apex_crux",
            () -> new DescribedItem("tooltip.tiered.apex_crux.title",    "tooltip.tiered.apex_crux.desc"));

    // ── Keepsakes ──
    public static final RegistryObject<Item> PYREKINGS_EDICT = ITEMS.register("pyrekings_edict",
            () -> new PyrekingsEdictItem(new Item.Properties().m_41487_(1).m_41486_()));

    // ── Reforging table ──
    public static final RegistryObject<Block> REFORGING_TABLE = BLOCKS.register("reforging_table", ReforgingTableBlock::new);
    /**
     * The supplier calls REFORGING_TABLE.get() only when Forge builds the item, and Forge
     * registers blocks before items, so the block exists by then. Calling get() directly in a
     * field initializer would fail, because nothing is registered yet. The block and the item
     * share the path reforging_table in separate registries.
     */
    public static final RegistryObject<Item>  REFORGING_TABLE_ITEM = ITEMS.register("reforging_table",
            () -> new BlockItem(REFORGING_TABLE.get(), new Item.Properties()));

    /** Creative-tab contents, in grouping order. */
    public static final List<RegistryObject<Item>> TAB_ITEMS = List.of(
            LIMESTONE_CHUNK, PYRITE_CHUNK, GALENA_CHUNK, CLEANSING_STONE, CHAROITE, CROWN_TOPAZ, PAINITE,
            STARDUST, STELLAR_CORE, APEX_CRUX, PYREKINGS_EDICT,
            REFORGING_TABLE_ITEM);

    // ── Attributes ──
    public static final RegistryObject<Attribute> DIG_SPEED         = attribute("generic.dig_speed",         0.0, 0.0, 2048.0);
    /**
     * RangedAttribute clamps any computed value into its min..max range, so modifiers that push
     * CRIT_CHANCE to 1.3 still read 1.0.
     */
    public static final RegistryObject<Attribute> CRIT_CHANCE       = attribute("generic.crit_chance",       0.0, 0.0, 1.0);
    public static final RegistryObject<Attribute> DURABLE           = attribute("generic.durable",           0.0, 0.0, 1.0);
    public static final RegistryObject<Attribute> RANGE_ATTACK_DAMAGE = attribute("generic.range_attack_damage", 0.0, 0.0, 2048.0);
    public static final RegistryObject<Attribute> FORTUNE           = attribute("generic.fortune",           0.0, 0.0, 100.0);
    /**
     * The only attribute here whose default is 1.0 rather than 0.0, so an entity with no modifiers
     * reads 1.0 from it.
     */
    public static final RegistryObject<Attribute> SUMMON_HEALTH    = attribute("generic.summon_health",     1.0, 0.0, 100.0);
    public static final RegistryObject<Attribute> ARS_SPELL_POWER   = attribute("generic.ars_spell_power",   0.0, 0.0, 100.0);

    // ── Mob effects ──
    public static final RegistryObject<MobEffect> APEX_ARMOR_BOOST        = effect("apex_armor_boost",          0xF7C45A);
    /**
     * Every effect() entry is a beneficial SilentMobEffect. The int is its color, and
     * APEX_SLOW_TIME and APEX_VELOCITY share the same value.
     */
    public static final RegistryObject<MobEffect> APEX_SLOW_TIME          = effect("apex_slow_time",            0x9FE8FF);
    public static final RegistryObject<MobEffect> APEX_SPELL_SURGE_COOLDOWN = effect("apex_spell_surge_cooldown", 0x7CCBFF);
    public static final RegistryObject<MobEffect> APEX_ROLL_COUNTER       = effect("apex_roll_counter",         0xB2E2FF);
    public static final RegistryObject<MobEffect> APEX_RANGED_MOMENTUM    = effect("apex_ranged_momentum",      0x63D3FF);
    public static final RegistryObject<MobEffect> APEX_JUDGEMENT          = effect("apex_judgement",            0xFFD27F);
    public static final RegistryObject<MobEffect> APEX_SILENCE            = effect("apex_silence",              0x7A6FB0);
    public static final RegistryObject<MobEffect> APEX_MOTION             = effect("apex_motion",               0x7CE8C0);
    public static final RegistryObject<MobEffect> APEX_EDICT_STREAK       = effect("apex_edict_streak",         0xFF8A5A);
    public static final RegistryObject<MobEffect> APEX_BASTION            = effect("apex_bastion",              0xE8E2C0);
    public static final RegistryObject<MobEffect> APEX_BLOOD_POOL         = effect("apex_blood_pool",           0xC0454F);
    public static final RegistryObject<MobEffect> APEX_VELOCITY           = effect("apex_velocity",             0x9FE8FF);
    public static final RegistryObject<MobEffect> APEX_SEER_INSIGHT       = effect("apex_seer_insight",         0xB6FF7C);
    public static final RegistryObject<MobEffect> APEX_RELIC_SUNDER       = effect("apex_relic_sunder",         0xD8C089);
    /** Harmful effect that lowers armor by 2. */
    public static final RegistryObject<MobEffect> APEX_ARMOR_SHRED = MOB_EFFECTS.register("apex_armor_shred",
            () -> new SilentMobEffect(MobEffectCategory.HARMFUL, 0x8A5A2B)
                    .m_19472_(Attributes.f_22284_, "8f4a1d6e-2c33-4f8a-9f0d-6a1b2c3d4e5f", -2.0, AttributeModifier.Operation.ADDITION));
    /** Mob effect that never runs a per-tick effect. */
    private static final class SilentMobEffect extends MobEffect {
        /**
         * The constructor is private, so only EchelonRegistry can build this type: effect() for
         * the beneficial entries and APEX_ARMOR_SHRED for the one harmful entry.
         */
        private SilentMobEffect(MobEffectCategory category, int color) { super(category, color); }
        @Override public boolean m_6584_(int duration, int amplifier) { return false; }
    }

    // ── Reforge sounds ──
    public static final RegistryObject<SoundEvent> REFORGE_SOUND_COMMON   = sound("reforge_sound_common");
    /**
     * Together with REFORGE_SOUND_COMMON, these are what tierSound returns for indices 1 to 6, in
     * declaration order.
     */
    public static final RegistryObject<SoundEvent> REFORGE_SOUND_UNCOMMON = sound("reforge_sound_uncommon");
    public static final RegistryObject<SoundEvent> REFORGE_SOUND_RARE     = sound("reforge_sound_rare");
    public static final RegistryObject<SoundEvent> REFORGE_SOUND_EPIC     = sound("reforge_sound_epic");
    public static final RegistryObject<SoundEvent> REFORGE_SOUND_LEGENDARY = sound("reforge_sound_legendary");
    public static final RegistryObject<SoundEvent> REFORGE_SOUND_MYTHIC   = sound("reforge_sound_mythic");

    // ── Menus ──
    public static final RegistryObject<MenuType<ReforgeMenu>> REFORGE_MENU = MENUS.register("reforge",
            () -> IForgeMenuType.create((id, inv, buf) -> new ReforgeMenu(id, inv, buf)));
    /**
     * IForgeMenuType.create passes the factory the extra buffer sent when the screen opens, so
     * each client-side menu is built from (id, inventory, buffer).
     */
    public static final RegistryObject<MenuType<SalvageMenu>> SALVAGE_MENU = MENUS.register("salvage",
            () -> IForgeMenuType.create((id, inv, buf) -> new SalvageMenu(id, inv, buf)));
    public static final RegistryObject<MenuType<SalvageUpgradeMenu>> SALVAGE_UPGRADE_MENU = MENUS.register("salvage_upgrade",
            () -> IForgeMenuType.create((id, inv, buf) -> new SalvageUpgradeMenu(id, inv, buf)));

    static {
        // A static block runs during class initialization in textual order, so this entry is
        // queued along with the fields, before register(modBus) can attach LOOT_MODIFIERS.
        LOOT_MODIFIERS.register("tierify_loot", () -> EchelonLootModifier.CODEC);
    }

    private EchelonRegistry() {
    }

    /**
     * Must be called once with the mod event bus. A register left out here never creates its
     * entries, and get() on its handles then throws. Calling this static method first initializes
     * the class, so every entry is queued before any register is attached.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        ATTRIBUTES.register(modBus);
        MOB_EFFECTS.register(modBus);
        SOUNDS.register(modBus);
        MENUS.register(modBus);
        LOOT_MODIFIERS.register(modBus);
    }

    /**
     * Index 1 maps to common and 6 to mythic. Any other index, such as 0 or 7, yields null, so
     * callers must check for null before playing the sound.
     */
    public static SoundEvent tierSound(int tierIndex) {
        return switch (tierIndex) {
            case 1 -> REFORGE_SOUND_COMMON.get();
            case 2 -> REFORGE_SOUND_UNCOMMON.get();
            case 3 -> REFORGE_SOUND_RARE.get();
            case 4 -> REFORGE_SOUND_EPIC.get();
            case 5 -> REFORGE_SOUND_LEGENDARY.get();
            case 6 -> REFORGE_SOUND_MYTHIC.get();
            default -> null;
        };
    }

    @SubscribeEvent
    public static void onAttributeModification(EntityAttributeModificationEvent event) {
        for (RegistryObject<Attribute> attribute : List.of(CRIT_CHANCE, DIG_SPEED, DURABLE,
                RANGE_ATTACK_DAMAGE, FORTUNE, SUMMON_HEALTH, ARS_SPELL_POWER)) {
            // Each of the seven attributes is added to f_20532_ with its default value. Entity
            // types not named here get none of them.
            event.add(EntityType.f_20532_, attribute.get());
        }
    }

    /** A ranged attribute that is synced to clients. */
    private static RegistryObject<Attribute> attribute(String path, double defaultValue, double min, double max) {
        // The path doubles as the registry name and as the description id given to
        // RangedAttribute, e.g. "generic.crit_chance".
        return ATTRIBUTES.register(path,
                () -> new RangedAttribute(path, defaultValue, min, max).m_22084_(true));
    }

    /** A beneficial effect with no per-tick behaviour. */
    private static RegistryObject<MobEffect> effect(String path, int color) {
        return MOB_EFFECTS.register(path,
                () -> new SilentMobEffect(MobEffectCategory.BENEFICIAL, color));
    }

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(Echelon.id(name)));
    }
}
