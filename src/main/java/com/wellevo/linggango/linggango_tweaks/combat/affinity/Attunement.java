package com.wellevo.linggango.linggango_tweaks.combat.affinity;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.linggango_tweaks.combat.status.Status;
import com.wellevo.linggango.linggango_tweaks.skill.ClassPassives;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * A class passive that lends a player's attacks a themed damage kind: an extra strike on weapon
 * hits and projectiles, optionally on spells and minion hits, a gauge buildup factor, an
 * imbuement duration factor and a status build on parry. Parameters come from the class
 * passive's data.
 */
public record Attunement(
        @Nullable DamageKind kind, boolean random, boolean school, double strength, boolean boosted,
        double buildup, boolean spells, boolean ownSpells, boolean minions, double burstHeal,
        double imbue, double parry) {

    public static final ResourceLocation ID = DamageKind.rl("attunement");

    /** The elements a kind=random attunement draws from (never physical). */
    private static final DamageKind[] ELEMENTS = Arrays.stream(DamageKind.all())
            .filter(k -> !k.physical()).toArray(DamageKind[]::new);

    public static void register() {
        ClassFeatures.registerPassive(ID, new ClassPassive() {});
    }

    /** The entity's attunement from its class, or null when it has none. */
    @Nullable
    public static Attunement of(@Nullable Entity entity) {
        // Only players can have an attunement.
        if (!(entity instanceof Player player)) return null;
        return ClassPassives.params(player, ID).map(Attunement::parse).orElse(null);
    }

    static Attunement parse(CompoundTag t) {
        String raw = t.m_128461_("kind");
        boolean random = "random".equals(raw);
        boolean school = "school".equals(raw);
        // An unknown kind id leaves kind null, so no fixed-kind strike, spell or parry build is
        // made.
        DamageKind kind = random || school ? null : DamageKind.byId(raw);
        // "own" limits spells to those of the attunement's own kind, so it needs a kind
        boolean ownSpells = "own".equals(t.m_128461_("spells")) && kind != null;
        return new Attunement(kind, random, school,
                ClassPassives.number(t, "strength", 0.5), t.m_128471_("boosted"),
                ClassPassives.number(t, "buildup", 1.0),
                ownSpells || t.m_128471_("spells"), ownSpells,
                t.m_128471_("minions"), ClassPassives.number(t, "burst_heal", 0.0),
                ClassPassives.number(t, "imbue", 1.0), ClassPassives.number(t, "parry", 0.0));
    }

    /** This hit's themed strike, or null when there is no kind or no strength. */
    @Nullable
    public Affinity.Strike strike(RandomSource random) {
        // A random attunement draws a fresh element on every call, so each hit or projectile may
        // differ.
        DamageKind k = this.random ? ELEMENTS[random.m_188503_(ELEMENTS.length)] : this.kind;
        // A zero or negative strength disables the strike. A random kind is never null here.
        if (k == null || strength <= 0) return null;
        // Strength is capped at 1.0, so values above it do not scale the multiplier further.
        return new Affinity.Strike(k, Math.min(1.0, strength), 0.0, boosted);
    }

    /** Whether a spell source is covered - any spell, or with {@code ownSpells} only those of
     *  the attunement's own kind. */
    public boolean spell(DamageSource src) {
        // ownSpells is only true when kind is non-null, so kind.damage is only read when kind is
        // set.
        return spells && (!ownSpells || src.m_269533_(kind.damage));
    }

    /** The buildup factor for a kind: applies to every kind for school and random
     *  attunements, else only to the attunement's own kind. */
    public double buildup(DamageKind of) {
        // For example, a buildup of 1.5 on a fire attunement gives 1.5 for fire and 1.0 for every
        // other kind.
        return school || random || of == kind ? buildup : 1.0;
    }

    /** On a parry, builds the attunement's element on the attacker - doubled on a perfect parry. */
    public static void onParry(ServerPlayer player, @Nullable Entity attacker, boolean perfect) {
        if (!(attacker instanceof LivingEntity living) || !living.m_6084_()) return;
        Attunement at = of(player);
        if (at == null || at.kind == null || at.parry <= 0) return;
        // Physical kinds build no status on a parry.
        if (at.kind.physical()) return;
        // A parry of 2 builds 2, and a perfect parry builds 4.
        Status.build(player, living, at.kind, (float) (at.parry * (perfect ? 2 : 1)));
    }

    @Nullable
    public DamageKind kind() { return kind; }
}
