// Stand-in for io.redspace.ironsspellbooks.api.registry.AttributeRegistry: only what this project calls.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Iron's Spellbooks' attributes; present only when that mod attaches this register. */
public class AttributeRegistry {
    private static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "irons_spellbooks");

    public static final RegistryObject<Attribute> SPELL_POWER = ATTRIBUTES.register("spell_power",
            () -> new RangedAttribute("attribute.irons_spellbooks.spell_power", 1.0D, 0.0D, 10.0D));
    public static final RegistryObject<Attribute> MAX_MANA = ATTRIBUTES.register("max_mana",
            () -> new RangedAttribute("attribute.irons_spellbooks.max_mana", 100.0D, 0.0D, 1000000.0D));
}
