package com.wellevo.linggango.linggango_tweaks.combat.affinity;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Damage kinds, each with data-pack tags: {@code items} for items dealing the kind, {@code weak}/{@code resist}
 * for mobs weak to or resisting it, and {@code damage} for the matching damage types. The color tints labels
 * and particles.
 */
public enum DamageKind {
    SLASH(0xD9D9D9),
    PIERCE(0xE8C99A),
    BLUNT(0xB8916E),
    FIRE(0xFF7A2E),
    FROST(0x86DCFF),
    LIGHTNING(0xFFE14D),
    HOLY(0xFFF0A0),
    DARK(0x9575E0),
    BLOOD(0xE0303F),
    NATURE(0x74D452),
    ARCANE(0xE384FF);

    /**
     * Cached once so all() and byId() don't allocate a fresh array on every call; all() hands out
     * this shared array, so callers must not write into it.
     */
    private static final DamageKind[] VALUES = values();

    /** Fixed display order for the banners. */
    private static final DamageKind[] BANNER_ORDER = {BLUNT, PIERCE, SLASH, FIRE, FROST, LIGHTNING, HOLY, BLOOD, ARCANE, DARK, NATURE};

    /**
     * Lower-case enum name, e.g. FIRE gives "fire"; it forms every tag path, translation key and
     * banner texture path, so renaming a constant changes all of them.
     */
    public final String id;
    public final int color;
    public final TagKey<Item> items;
    public final TagKey<EntityType<?>> weak;
    public final TagKey<EntityType<?>> resist;
    public final TagKey<DamageType> damage;

    DamageKind(int color) {
        this.id = name().toLowerCase(Locale.ROOT);
        this.color = color;
        // Tag paths follow the id, e.g. FIRE reads items from damage/fire, mobs from weak_to/fire
        // and resists/fire, and damage types from kind/fire, all in the linggango_tweaks
        // namespace.
        this.items = TagKey.m_203882_(Registries.f_256913_, rl("damage/" + id));
        this.weak = TagKey.m_203882_(Registries.f_256939_, rl("weak_to/" + id));
        this.resist = TagKey.m_203882_(Registries.f_256939_, rl("resists/" + id));
        this.damage = TagKey.m_203882_(Registries.f_268580_, rl("kind/" + id));
    }

    public static ResourceLocation rl(String path) {
        return new ResourceLocation("linggango_tweaks", path);
    }

    public static DamageKind[] all() { return VALUES; }

    /**
     * Linear scan over eleven kinds; returns null for an unknown or null id, so callers must check
     * the result.
     */
    @Nullable
    public static DamageKind byId(String id) {
        for (DamageKind kind : VALUES) {
            if (kind.id.equals(id)) {
                return kind;
            }
        }
        return null;
    }

    /** A copy of the fixed banner order. */
    public static DamageKind[] bannerOrder() {
        // Cloned so a caller reordering the result can't change the order other banners see.
        return BANNER_ORDER.clone();
    }

    /** The banner texture of this kind, with the given suffix. */
    public ResourceLocation banner(String suffix) {
        return rl("textures/gui/banners/" + id + suffix + ".png");
    }

    /**
     * The three physical kinds; every other kind is an element.
     */
    public boolean physical() { return this == SLASH || this == PIERCE || this == BLUNT; }

    /**
     * BLOOD and NATURE are neither physical nor environmental.
     */
    public boolean environmental() {
        return this == FIRE || this == FROST || this == LIGHTNING || this == HOLY
                || this == DARK || this == ARCANE;
    }

    public MutableComponent label() {
        // The label text comes from the translation key and is tinted with this kind's color, e.g.
        // FIRE uses 0xFF7A2E.
        return Component.m_237115_("linggango_tweaks.damage_kind." + id)
                .m_130938_(s -> s.m_178520_(color));
    }

    /** The player-facing boost condition. */
    public MutableComponent boostHint() {
        return Component.m_237115_("linggango_tweaks.damage_kind." + id + ".boost");
    }

    // -------------------------------------------------------------- boost state

    /** Whether this kind's boost condition holds for the target right now. */
    public boolean boosted(LivingEntity target) {
        Level level = target.m_9236_();
        BlockPos pos = target.m_20183_();
        // The switch covers every constant, so adding a kind fails to compile until it gets a
        // condition here.
        return switch (this) {
            case SLASH -> target.m_21230_() < 10;
            case PIERCE -> !target.m_20096_() && !target.m_20069_();
            case BLUNT -> target.m_21230_() >= 20;
            case FIRE -> level.m_6042_().f_63857_() || level.m_204166_(pos).m_203334_().m_47554_() >= 1.5f;
            case FROST -> target.m_146888_() > 0 || level.m_204166_(pos).m_203334_().m_198904_(pos);
            case LIGHTNING -> target.m_20071_();
            // HOLY and DARK test the block at eye height, not at the feet.
            case HOLY -> level.m_46461_() && level.m_45527_(BlockPos.m_274446_(target.m_146892_()));
            case DARK -> level.m_46803_(BlockPos.m_274446_(target.m_146892_())) <= 4;
            // Strictly below half of max health, e.g. 9.9 of 20 counts but 10 does not.
            case BLOOD -> target.m_21223_() < target.m_21233_() * 0.5f;
            case NATURE -> target.m_21023_(MobEffects.f_19614_);
            // in the End, or at night on moon phase 0
            case ARCANE -> level.m_46472_() == Level.f_46430_
                    || (level.m_46462_() && level.m_46941_() == 0);
        };
    }
}
