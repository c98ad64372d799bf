/*
 * Declares fifteen numeric attributes under the linggango_tweaks namespace. Each is built lazily
 * by a supplier that creates a RangedAttribute from a translation key, a default, a minimum and a
 * maximum. The suppliers run only after ATTRIBUTES is attached to a mod event bus. Each
 * RegistryObject then resolves to the attribute stored under its path, such as
 * linggango_tweaks:gun_damage.
 */
package com.wellevo.linggango.linggango_tweaks.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class LinggangoAttributes {
    /**
     * Calling get() on any entry below fails until this register has been attached to the mod
     * event bus and the attribute registry event has run its suppliers.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.Keys.ATTRIBUTES, "linggango_tweaks");

    /**
     * RangedAttribute rejects a default outside its minimum and maximum when it is constructed.
     * Any edit to these four-number rows must keep min ≤ default ≤ max; here the default 0 sits at
     * the bottom of 0 to 1024.
     */
    public static final RegistryObject<Attribute> GUN_DAMAGE = ATTRIBUTES.register("gun_damage",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.gun_damage", 0.0D, 0.0D, 1024.0D).m_22084_(true));

    /**
     * RangedAttribute clamps computed values into its bounds. With default 3 and bounds 1 to 24, a
     * modified total of 30 is reported as 24 and a total of 0.5 as 1.
     */
    public static final RegistryObject<Attribute> ROLL_DISTANCE = ATTRIBUTES.register("roll_distance",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.roll_distance", 3.0D, 1.0D, 24.0D).m_22084_(true));
    public static final RegistryObject<Attribute> ROLL_MAX_SPEED = ATTRIBUTES.register("roll_max_speed",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.roll_max_speed", 0.8D, 0.1D, 4.0D).m_22084_(true));
    public static final RegistryObject<Attribute> JUMP_HEIGHT = ATTRIBUTES.register("jump_height",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.jump_height", 1.0D, 0.0D, 4.0D).m_22084_(true));
    public static final RegistryObject<Attribute> DIG_PACE = ATTRIBUTES.register("dig_pace",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.dig_pace", 1.0D, 0.0D, 4.0D).m_22084_(true));

    /**
     * The lower bound of 0.1 keeps the value strictly above zero after clamping, so a total of 0
     * becomes 0.1. PARRY_RECOVERY and TECHNIQUE_RECHARGE use the same 0.1 floor.
     */
    public static final RegistryObject<Attribute> ROLL_RECHARGE = ATTRIBUTES.register("roll_recharge",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.roll_recharge", 20.0D, 0.1D, 200.0D).m_22084_(true));
    public static final RegistryObject<Attribute> ROLL_COUNT = ATTRIBUTES.register("roll_count",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.roll_count", 1.0D, 0.0D, 20.0D).m_22084_(true));

    /**
     * The bounds 3 to 12 sit around a default of 6, so a total of 2 clamps to 3 and a total of 15
     * to 12. Code reading this attribute never gets fewer than 3 or more than 12.
     */
    public static final RegistryObject<Attribute> INVENTORY_ROWS = ATTRIBUTES.register("inventory_rows",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.inventory_rows", 6.0D, 3.0D, 12.0D).m_22084_(true));

    /**
     * The default equals the lower bound, so with no modifiers the value is 0 and only positive
     * modifiers can raise it. PARRY_WINDOW follows the same pattern.
     */
    public static final RegistryObject<Attribute> DODGE_WINDOW = ATTRIBUTES.register("dodge_window",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.dodge_window", 0.0D, 0.0D, 10.0D).m_22084_(true));
    public static final RegistryObject<Attribute> DODGE_DAMAGE = ATTRIBUTES.register("dodge_damage",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.dodge_damage", 1.0D, 0.0D, 10.0D).m_22084_(true));
    public static final RegistryObject<Attribute> PARRY_WINDOW = ATTRIBUTES.register("parry_window",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.parry_window", 0.0D, 0.0D, 10.0D).m_22084_(true));
    public static final RegistryObject<Attribute> PARRY_RECOVERY = ATTRIBUTES.register("parry_recovery",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.parry_recovery", 1.0D, 0.1D, 10.0D).m_22084_(true));
    public static final RegistryObject<Attribute> STUN_DURATION = ATTRIBUTES.register("stun_duration",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.stun_duration", 1.0D, 0.0D, 10.0D).m_22084_(true));

    public static final RegistryObject<Attribute> TECHNIQUE_RECHARGE = ATTRIBUTES.register("technique_recharge",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.technique_recharge", 1.0D, 0.1D, 10.0D).m_22084_(true));
    public static final RegistryObject<Attribute> TECHNIQUE_RANGE = ATTRIBUTES.register("technique_range",
            () -> new RangedAttribute("attribute.name.linggango_tweaks.technique_range", 1.0D, 0.0D, 10.0D).m_22084_(true));
}
