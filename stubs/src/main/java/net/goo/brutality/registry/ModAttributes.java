// Stand-in for net.goo.brutality.registry.ModAttributes: only what this project calls.
package net.goo.brutality.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Brutality's attributes, attached to its mod bus by {@link net.goo.brutality.Brutality}. */
public class ModAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "brutality");

    public static final RegistryObject<Attribute> MAX_RAGE = ATTRIBUTES.register("max_rage",
            () -> new RangedAttribute("attribute.brutality.max_rage", 100.0D, 0.0D, 10000.0D));
    public static final RegistryObject<Attribute> RAGE_LEVEL = ATTRIBUTES.register("rage_level",
            () -> new RangedAttribute("attribute.brutality.rage_level", 0.0D, 0.0D, 100.0D));
    public static final RegistryObject<Attribute> RAGE_GAIN_MULTIPLIER = ATTRIBUTES.register("rage_gain_multiplier",
            () -> new RangedAttribute("attribute.brutality.rage_gain_multiplier", 1.0D, 0.0D, 100.0D));
    public static final RegistryObject<Attribute> RAGE_TIME_MULTIPLIER = ATTRIBUTES.register("rage_time_multiplier",
            () -> new RangedAttribute("attribute.brutality.rage_time_multiplier", 1.0D, 0.0D, 100.0D));
}
