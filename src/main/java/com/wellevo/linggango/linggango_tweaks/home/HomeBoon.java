/*
 * Declares a fixed set of boons, each with a string id and one or more Stats that pair an
 * attribute registry name, an operation, a per-eat amount and a fixed UUID. HomeBoons uses id as
 * the storage key, ordinal as the index into its sync array, and each Stat's UUID to find and
 * replace its modifier, so reordering constants shifts the synced indices.
 */
package com.wellevo.linggango.linggango_tweaks.home;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * The five home boons. Each grants attribute modifiers of perEat × eats, with eats capped at
 * MAX_EATS.
 */
public enum HomeBoon {
    /**
     * Example: at three eats FEAST adds 6.0 max health; at the cap of five, 10.0.
     */
    FEAST("hearty_feast",
            new Stat("minecraft:generic.max_health", AttributeModifier.Operation.ADDITION, 2.0,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a01")),
    /**
     * MULTIPLY_BASE amounts are fractions of the base value: five eats add 0.15 times base
     * movement speed.
     */
    PEARL("anglers_pearl",
            new Stat("minecraft:generic.movement_speed", AttributeModifier.Operation.MULTIPLY_BASE, 0.03,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a02"),
            new Stat("forge:swim_speed", AttributeModifier.Operation.MULTIPLY_BASE, 0.10,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a03")),
    AMBER("amber_core",
            new Stat("attributeslib:mining_speed", AttributeModifier.Operation.MULTIPLY_BASE, 0.06,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a04"),
            new Stat("forge:block_reach", AttributeModifier.Operation.ADDITION, 0.2,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a05")),
    HUNTER("hunters_essence",
            new Stat("minecraft:generic.attack_damage", AttributeModifier.Operation.MULTIPLY_BASE, 0.01,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a06"),
            new Stat("irons_spellbooks:spell_power", AttributeModifier.Operation.MULTIPLY_BASE, 0.01,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a07"),
            new Stat("irons_spellbooks:summon_damage", AttributeModifier.Operation.MULTIPLY_BASE, 0.01,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a08"),
            new Stat("attributeslib:arrow_damage", AttributeModifier.Operation.MULTIPLY_BASE, 0.01,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a09"),
            new Stat("linggango_tweaks:gun_damage", AttributeModifier.Operation.ADDITION, 0.10,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a0a")),
    /**
     * HUNTER and ARCANE both add spell_power but under different UUIDs, so their modifiers sit
     * side by side on the attribute.
     */
    ARCANE("arcane_crystal",
            new Stat("irons_spellbooks:max_mana", AttributeModifier.Operation.ADDITION, 10,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a0b"),
            new Stat("irons_spellbooks:spell_power", AttributeModifier.Operation.MULTIPLY_BASE, 0.01,
                    "0f3e1d2a-6b4c-4e8f-9a1d-2c5b7e3f4a0c"));

    /**
     * Upper bound checked by HomeBoons.eat; HomeBoons.count also reads any larger stored count as
     * this value.
     */
    public static final int MAX_EATS = 5;

    private final String id;
    private final List<Stat> stats;

    HomeBoon(String id, Stat... stats) {
        this.id = id;
        // List.of gives an unmodifiable list, so callers of stats() cannot add or remove entries.
        this.stats = List.of(stats);
    }

    public String id() {
        return id;
    }

    public List<Stat> stats() {
        return stats;
    }

    /**
     * One attribute modifier of a boon; its amount is perEat × eats, keyed by uuid.
     */
    public record Stat(ResourceLocation attribute, AttributeModifier.Operation op,
                       double perEat, UUID uuid) {
        /**
         * Both strings are parsed during enum initialisation, so a malformed UUID or resource
         * location makes loading HomeBoon fail.
         */
        Stat(String attribute, AttributeModifier.Operation op, double perEat, String uuid) {
            this(new ResourceLocation(attribute), op, perEat, UUID.fromString(uuid));
        }
    }
}
