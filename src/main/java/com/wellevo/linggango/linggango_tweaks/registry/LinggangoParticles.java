/*
 * Registers the particle types when the class loads. Every constant, and each entry of the two
 * per-kind maps, goes through simple(), which adds a name and a factory to the one
 * DeferredRegister. Nothing is created at that point: each RegistryObject is only a handle that
 * Forge's registry event fills in later, so reading a constant's value before that event has run
 * fails. The maps are built from DamageKind.all() at the same time, so a new damage kind gets its
 * two types without a new field here.
 */
package com.wellevo.linggango.linggango_tweaks.registry;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's particle types. Every type is a plain {@link SimpleParticleType}; the look of each one
 * comes from the provider that ClientModEvents (or Critters) attaches to it, so several types may
 * share one particle class with different styles. Registry names become linggango_tweaks:<name>.
 */
public final class LinggangoParticles {

    /**
     * Static fields are initialized top to bottom, so this register must stay above every simple()
     * call. If it were moved below them, the first registration would find a null register and
     * class loading would fail.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "linggango_tweaks");

    // ---- parry ----
    public static final RegistryObject<SimpleParticleType> PARRY_CRESCENT = simple("parry_crescent");
    public static final RegistryObject<SimpleParticleType> PARRY_RAY = simple("parry_ray");
    public static final RegistryObject<SimpleParticleType> PARRY_DOTS = simple("parry_dots");
    public static final RegistryObject<SimpleParticleType> PARRY_STAR = simple("parry_star");
    public static final RegistryObject<SimpleParticleType> PARRY_STAR_SMALL = simple("parry_star_small");
    public static final RegistryObject<SimpleParticleType> PARRY_CROSS = simple("parry_cross");
    public static final RegistryObject<SimpleParticleType> PARRY_DUST = simple("parry_dust");
    public static final RegistryObject<SimpleParticleType> PARRY_SPARK = simple("parry_spark");
    public static final RegistryObject<SimpleParticleType> PARRY_PUFF = simple("parry_puff");
    public static final RegistryObject<SimpleParticleType> PARRY_FLASH = simple("parry_flash");

    // ---- roll, landing and the shared flash ----
    public static final RegistryObject<SimpleParticleType> ROLL_SHOCK = simple("roll_shock");
    public static final RegistryObject<SimpleParticleType> LAND_RING = simple("land_ring");
    public static final RegistryObject<SimpleParticleType> LAND_CLOUD = simple("land_cloud");
    public static final RegistryObject<SimpleParticleType> ROLL_IMPACT = simple("roll_impact");
    public static final RegistryObject<SimpleParticleType> ROLL_WIND = simple("roll_wind");
    public static final RegistryObject<SimpleParticleType> ROLL_SPARK = simple("roll_spark");
    public static final RegistryObject<SimpleParticleType> ROLL_STREAK = simple("roll_streak");
    public static final RegistryObject<SimpleParticleType> FLASH_LINE = simple("flash_line");
    public static final RegistryObject<SimpleParticleType> FLASH_CUT = simple("flash_cut");

    // ---- striking markers ----
    public static final RegistryObject<SimpleParticleType> ZAP_GUIDE = simple("zap_guide");
    public static final RegistryObject<SimpleParticleType> BASH_GUIDE = simple("bash_guide");

    // ---- world ----
    public static final RegistryObject<SimpleParticleType> FOAM_STANDARD = simple("foam_standard");
    public static final RegistryObject<SimpleParticleType> RAIN_DROP = simple("rain_drop");
    public static final RegistryObject<SimpleParticleType> SNOWFLAKE = simple("snowflake");
    public static final RegistryObject<SimpleParticleType> CAVE_GAS = simple("cave_gas");
    public static final RegistryObject<SimpleParticleType> STREAM_SPRAY = simple("stream_spray");
    public static final RegistryObject<SimpleParticleType> STREAM_MIST = simple("stream_mist");
    public static final RegistryObject<SimpleParticleType> CHAOS_MOTE = simple("chaos_mote");

    // ---- critters ----
    public static final RegistryObject<SimpleParticleType> CRITTER_BIRD = simple("critter_bird");
    public static final RegistryObject<SimpleParticleType> CRITTER_MOTH = simple("critter_moth");
    public static final RegistryObject<SimpleParticleType> CRITTER_SPIDER = simple("critter_spider");
    public static final RegistryObject<SimpleParticleType> CRITTER_HAT_MAN = simple("critter_hat_man");

    // ---- combat status ----
    public static final RegistryObject<SimpleParticleType> STATUS_ARC = simple("status_arc");
    public static final RegistryObject<SimpleParticleType> STATUS_BEAM = simple("status_beam");
    public static final RegistryObject<SimpleParticleType> SLASH = simple("slash");

    /**
     * One spark and one mote type per damage kind (status_spark_fire, status_mote_fire, ...), so
     * each kind gets its own tinted provider. Every kind has an entry, so get(kind) never misses.
     */
    public static final Map<DamageKind, RegistryObject<SimpleParticleType>> STATUS_SPARK = perKind("status_spark_");
    public static final Map<DamageKind, RegistryObject<SimpleParticleType>> STATUS_MOTE = perKind("status_mote_");

    /**
     * Holds constants only and is never instantiated.
     */
    private LinggangoParticles() {
    }

    /**
     * Registers one type under the given name and returns its handle. Forge refuses a name used
     * twice within one register by throwing during class load, so every plain name and every
     * prefix-plus-id here must be distinct.
     */
    private static RegistryObject<SimpleParticleType> simple(String name) {
        // With false, the type does not force its particles past the client's distance and
        // particle-setting limits, so they follow the normal spawn rules.
        return PARTICLES.register(name, () -> new SimpleParticleType(false));
    }

    /**
     * Appends kind.id directly to the prefix, so the prefix must carry its own trailing
     * underscore. For example, a kind whose id is fire gives status_mote_fire. The two prefixes
     * differ, which keeps the two maps' names apart.
     */
    private static Map<DamageKind, RegistryObject<SimpleParticleType>> perKind(String prefix) {
        // EnumMap orders its entries by the enum's declaration order and rejects a null key.
        Map<DamageKind, RegistryObject<SimpleParticleType>> map = new EnumMap<>(DamageKind.class);
        for (DamageKind kind : DamageKind.all()) {
            map.put(kind, simple(prefix + kind.id));
        }
        // Wrapped read-only, so callers can look up a type but cannot add, remove or replace one
        // after the names have been registered.
        return Collections.unmodifiableMap(map);
    }
}
