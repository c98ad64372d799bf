/*
 * Defines a family of armour enchantments that are parameterised by a ProtectionType. The type
 * supplies the cost numbers and decides which damage sources m_7205_ reacts to. m_5975_ keeps each
 * variant off the matching vanilla ProtectionEnchantment and off every other enchantment of this
 * class. The enchantment applies to all four armour slots.
 */
package com.wellevo.linggango.linggango_tweaks.enchant;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;

import org.jspecify.annotations.NonNull;

public class ExtraProtectionEnchantment extends Enchantment {

    /**
     * Chosen once in the constructor. Every cost and damage-tag decision below reads this field.
     */
    public final ProtectionType type;

    public ExtraProtectionEnchantment(@NonNull Rarity rarity, ProtectionType type) {
        super(rarity, EnchantmentCategory.ARMOR, new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET});
        this.type = type;
    }

    /**
     * Base cost plus one step per level above 1. For example, FIRE at level 3 gives 10 + 2·8 = 26,
     * and ALL at level 1 gives 1.
     */
    @Override
    public int m_6183_(int level) {
        return type.getBaseCost() + (level - 1) * type.getLevelCost();
    }

    /**
     * Opens a window one levelCost wide above m_6183_. For example, FIRE at level 3 gives 26 + 8 =
     * 34.
     */
    @Override
    public int m_6175_(int level) {
        return this.m_6183_(level) + type.getLevelCost();
    }

    @Override
    public int m_6586_() {
        return 4;
    }

    /**
     * Sources tagged DamageTypeTags.f_268738_ always give 0. Otherwise ALL yields the level for
     * any source. Each other type yields twice the level, but only for sources carrying the tag
     * checked in its own branch. For example, FIRE at level 4 against a tagged source gives 8, and
     * against an untagged source gives 0.
     */
    @Override
    public int m_7205_(int level, @NonNull DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return 0;
        } else {
            return switch (type) {
                case ALL -> level;
                case FIRE -> {
                    if (source.m_269533_(DamageTypeTags.f_268745_)) {
                        yield level * 2;
                    } else {
                        yield 0;
                    }
                }
                case EXPLOSION -> {
                    if (source.m_269533_(DamageTypeTags.f_268415_)) {
                        yield level * 2;
                    } else {
                        yield 0;
                    }
                }
                case PROJECTILE -> {
                    if (source.m_269533_(DamageTypeTags.f_268524_)) {
                        yield level * 2;
                    } else {
                        yield 0;
                    }
                }
            };
        }
    }

    /**
     * Only a vanilla protection of the same kind is refused here. A vanilla protection of a
     * different kind falls through to the super check. Any ExtraProtectionEnchantment, whatever
     * its type and including this one, is refused.
     */
    @Override
    protected boolean m_5975_(@NonNull Enchantment otherEnchantment) {
        if (otherEnchantment instanceof ProtectionEnchantment vanillaProt) {
            if (this.type == ProtectionType.ALL && vanillaProt.f_45124_ == ProtectionEnchantment.Type.ALL) {
                return false;
            } else if (this.type == ProtectionType.FIRE && vanillaProt.f_45124_ == ProtectionEnchantment.Type.FIRE) {
                return false;
            } else if (this.type == ProtectionType.EXPLOSION && vanillaProt.f_45124_ == ProtectionEnchantment.Type.EXPLOSION) {
                return false;
            } else if (this.type == ProtectionType.PROJECTILE && vanillaProt.f_45124_ == ProtectionEnchantment.Type.PROJECTILE) {
                return false;
            }
        }

        if (otherEnchantment instanceof ExtraProtectionEnchantment) {
            return false;
        }

        return super.m_5975_(otherEnchantment);
    }

    /**
     * Each constant pairs a baseCost with a levelCost, in that order. Both are used only by the
     * cost methods above.
     */
    public enum ProtectionType {
        ALL(1, 11),
        FIRE(10, 8),
        EXPLOSION(5, 8),
        PROJECTILE(3, 6);

        private final int baseCost;
        private final int levelCost;

        ProtectionType(int baseCost, int levelCost) {
            this.baseCost = baseCost;
            this.levelCost = levelCost;
        }

        public int getBaseCost() {
            return baseCost;
        }

        public int getLevelCost() {
            return levelCost;
        }
    }
}
