/*
 * Declares the mod's enchantments in a Forge DeferredRegister and defines two custom enchantment
 * categories whose membership tests are handed to GunEnchantmentEventHandler.isGunItem and
 * StaffEnchantEvents.isStaff. The constructor suppliers run only when the register fires during
 * the registry event, so no enchantment object exists at class load. The two categories, by
 * contrast, are created as soon as this class initialises.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import com.wellevo.linggango.linggango_tweaks.event.GunEnchantmentEventHandler;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's enchantments and the two item categories they apply to: guns and Iron's Spellbooks
 * staves. Registry names become linggango_tweaks:<name>.
 */
public final class LinggangoEnchantments {

    /** Items that count as guns, see {@link GunEnchantmentEventHandler#isGunItem}. */
    public static final EnchantmentCategory GUN =
            EnchantmentCategory.create("LINGGANGO_GUN", GunEnchantmentEventHandler::isGunItem);

    /** Staves, see {@link StaffEnchantEvents#isStaff}. */
    public static final EnchantmentCategory STAFF =
            EnchantmentCategory.create("LINGGANGO_STAFF", StaffEnchantEvents::isStaff);

    /**
     * Nothing listed here reaches the game registry unless this register is attached to the mod
     * event bus. Calling get() on any of the RegistryObjects below before that registry event
     * throws.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "linggango_tweaks");

    // ---- guns ----
    public static final RegistryObject<Enchantment> ARCANE_ROUNDS =
            ENCHANTMENTS.register("arcane_rounds", ArcaneRoundsEnchantment::new);
    /**
     * Each name must be unique within this register, because DeferredRegister rejects a second
     * registration under the same name.
     */
    public static final RegistryObject<Enchantment> BULLET_ECHO =
            ENCHANTMENTS.register("bullet_echo", BulletEchoEnchantment::new);
    public static final RegistryObject<Enchantment> ELEMENTAL_BARRAGE =
            ENCHANTMENTS.register("elemental_barrage", ElementalBarrageEnchantment::new);
    public static final RegistryObject<Enchantment> EXPLOSIVE_ROUNDS =
            ENCHANTMENTS.register("explosive_rounds", ExplosiveRoundsEnchantment::new);
    public static final RegistryObject<Enchantment> OVERCLOCKED_ROUNDS =
            ENCHANTMENTS.register("overclocked_rounds", OverclockedRoundsEnchantment::new);
    public static final RegistryObject<Enchantment> RAIL_CHARGE =
            ENCHANTMENTS.register("rail_charge", RailChargeEnchantment::new);
    public static final RegistryObject<Enchantment> RESOURCE_MAGAZINES =
            ENCHANTMENTS.register("resource_magazines", ResourceMagazinesEnchantment::new);
    public static final RegistryObject<Enchantment> SHRAPNEL_PIERCER =
            ENCHANTMENTS.register("shrapnel_piercer", ShrapnelPiercerEnchantment::new);
    public static final RegistryObject<Enchantment> VEST_SHREDDER =
            ENCHANTMENTS.register("vest_shredder", VestShredderEnchantment::new);

    // ---- staves (effects in StaffEnchantEvents) ----
    public static final RegistryObject<Enchantment> SPELLSTRIKE = ENCHANTMENTS.register("spellstrike",
            () -> new StaffEnchantment(Enchantment.Rarity.RARE, 3));
    /**
     * Spellstrike and arcane focus are built with identical arguments, and mana siphon differs
     * only in rarity. Code that tells the staff enchantments apart therefore has to compare
     * against these RegistryObjects rather than the StaffEnchantment class.
     */
    public static final RegistryObject<Enchantment> MANA_SIPHON = ENCHANTMENTS.register("mana_siphon",
            () -> new StaffEnchantment(Enchantment.Rarity.UNCOMMON, 3));
    public static final RegistryObject<Enchantment> ARCANE_FOCUS = ENCHANTMENTS.register("arcane_focus",
            () -> new StaffEnchantment(Enchantment.Rarity.RARE, 3));

    // ---- armour ----
    public static final RegistryObject<Enchantment> EXTRA_PROTECTION = ENCHANTMENTS.register("extra_protection",
            () -> new ExtraProtectionEnchantment(Enchantment.Rarity.COMMON, ExtraProtectionEnchantment.ProtectionType.ALL));
    /**
     * The four armour entries share one class and differ only by ProtectionType and rarity, so the
     * type passed here is what sets each one's behaviour.
     */
    public static final RegistryObject<Enchantment> EXTRA_FIRE_PROTECTION = ENCHANTMENTS.register("extra_fire_protection",
            () -> new ExtraProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ExtraProtectionEnchantment.ProtectionType.FIRE));
    public static final RegistryObject<Enchantment> EXTRA_BLAST_PROTECTION = ENCHANTMENTS.register("extra_blast_protection",
            () -> new ExtraProtectionEnchantment(Enchantment.Rarity.RARE, ExtraProtectionEnchantment.ProtectionType.EXPLOSION));
    public static final RegistryObject<Enchantment> EXTRA_PROJECTILE_PROTECTION = ENCHANTMENTS.register("extra_projectile_protection",
            () -> new ExtraProtectionEnchantment(Enchantment.Rarity.UNCOMMON, ExtraProtectionEnchantment.ProtectionType.PROJECTILE));

    /**
     * The class only holds static registry fields, so it is never instantiated.
     */
    private LinggangoEnchantments() {
    }
}
