/*
 * A beneficial mob effect for one food buff tier that raises a set of attributes by fixed
 * fractions of their base value. resolved() builds the map from attribute to modifier on first use
 * and caches it. m_19485_, m_6385_ and m_6386_ all read that one cached map, so the modifiers
 * added and removed carry the same ids.
 */
package com.wellevo.linggango.linggango_tweaks.food;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * One food buff tier.
 *
 * <p>The attribute modifiers resolve lazily from registry ids, since the optional mods'
 * attributes may not be registered when the effect is constructed. Attributes that are
 * missing are left out.
 *
 * <p>Each modifier uses {@code MULTIPLY_BASE}, so the amounts are fractions of the base value.
 */
public final class FoodBuffEffect extends MobEffect {

    /**
     * These registry ids are looked up in resolved(). A lookup that yields null is dropped by put,
     * so those attributes only appear when something has registered them.
     */
    private static final ResourceLocation SPELL_POWER = new ResourceLocation("irons_spellbooks", "spell_power");
    private static final ResourceLocation SUMMON_DAMAGE = new ResourceLocation("irons_spellbooks", "summon_damage");
    private static final ResourceLocation ARROW_DAMAGE = new ResourceLocation("attributeslib", "arrow_damage");
    private static final ResourceLocation MINING_SPEED = new ResourceLocation("attributeslib", "mining_speed");

    /**
     * The tier is part of every modifier name, and so of its UUID, which keeps the three tiers'
     * modifiers from sharing ids.
     */
    private final int tier;
    /**
     * damage feeds four attributes, speed one and mining one. Under MULTIPLY_BASE an amount of
     * 0.10 on a base value of 4 adds 0.4.
     */
    private final double damage;
    private final double speed;
    private final double mining;
    /**
     * Null until resolved() first runs, then reused for the effect's lifetime. Attributes
     * registered after that first call are not picked up.
     */
    private @Nullable Map<Attribute, AttributeModifier> resolved;

    FoodBuffEffect(int tier, int color, double damage, double speed, double mining) {
        super(MobEffectCategory.BENEFICIAL, color);
        this.tier = tier;
        this.damage = damage;
        this.speed = speed;
        this.mining = mining;
    }

    public int tier() {
        return tier;
    }

    private Map<Attribute, AttributeModifier> resolved() {
        if (resolved == null) {
            Map<Attribute, AttributeModifier> built = new LinkedHashMap<>();
            // The two attributes taken from Attributes are always passed in; the four registry
            // lookups may pass null. Keys are unique, and the LinkedHashMap keeps this order for
            // iteration.
            put(built, Attributes.f_22281_, "attack_damage", damage);
            put(built, ForgeRegistries.ATTRIBUTES.getValue(SPELL_POWER), "spell_power", damage);
            put(built, ForgeRegistries.ATTRIBUTES.getValue(SUMMON_DAMAGE), "summon_damage", damage);
            put(built, ForgeRegistries.ATTRIBUTES.getValue(ARROW_DAMAGE), "arrow_damage", damage);
            put(built, Attributes.f_22279_, "movement_speed", speed);
            put(built, ForgeRegistries.ATTRIBUTES.getValue(MINING_SPEED), "mining_speed", mining);
            resolved = built;
        }
        return resolved;
    }

    /**
     * A zero amount is skipped as well, so a tier built with mining 0 adds no mining modifier at
     * all.
     */
    private void put(Map<Attribute, AttributeModifier> into, @Nullable Attribute attribute, String kind, double amount) {
        if (attribute == null || amount == 0) {
            return;
        }
        // The UUID is derived from the name so it stays stable across sessions.
        String name = "linggango_tweaks:food_buff/" + tier + "/" + kind;
        // For tier 2 and kind spell_power the name is linggango_tweaks:food_buff/2/spell_power,
        // and nameUUIDFromBytes always hashes that to the same UUID.
        UUID uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        into.put(attribute, new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.MULTIPLY_BASE));
    }

    @Override
    public Map<Attribute, AttributeModifier> m_19485_() {
        return resolved();
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        // Each stored modifier is removed, then re-added with the same id, name and operation but
        // the amount from m_7048_ for this amplifier. Removing first means applying the effect
        // again replaces the modifier rather than adding a second one with that id. Attributes the
        // entity's map lacks are skipped.
        for (Map.Entry<Attribute, AttributeModifier> entry : resolved().entrySet()) {
            AttributeInstance instance = map.m_22146_(entry.getKey());
            if (instance != null) {
                AttributeModifier contribution = entry.getValue();
                instance.m_22130_(contribution);
                instance.m_22125_(new AttributeModifier(contribution.m_22209_(), contribution.m_22214_(),
                        m_7048_(amplifier, contribution), contribution.m_22217_()));
            }
        }
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        // Removes the same cached modifiers that m_6385_ used for ids and names. Attributes the
        // map lacks are skipped.
        for (Map.Entry<Attribute, AttributeModifier> entry : resolved().entrySet()) {
            AttributeInstance instance = map.m_22146_(entry.getKey());
            if (instance != null) {
                instance.m_22130_(entry.getValue());
            }
        }
    }

}
