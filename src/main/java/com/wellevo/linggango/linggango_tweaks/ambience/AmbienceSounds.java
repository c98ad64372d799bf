/*
 * Declares every ambience sound event as a Forge RegistryObject, all queued on one
 * DeferredRegister under the linggango_tweaks namespace. Each public constant is built by the
 * private register(String) helper, which uses its key as both the registry name and the path of
 * the SoundEvent's ResourceLocation, so one string names the event in both places. Nothing exists
 * in the registry until register(IEventBus) attaches the deferred register to a bus. The constants
 * can be referenced from class load on, but their get() only yields a SoundEvent after the
 * registry event has run. BiomeAmbience uses the biome group as its layer sounds.
 */
package com.wellevo.linggango.linggango_tweaks.ambience;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every sound event the ambience system plays, registered under the mod's
 * namespace.
 */
public final class AmbienceSounds {
    /**
     * Must stay above every constant: static fields initialize top to bottom, and each constant's
     * initializer calls register(String), which uses SOUNDS. Moved lower, it would still be null
     * while the constants are built.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "linggango_tweaks");

    // -- biome layers --------------------------------------------------------

    public static final RegistryObject<SoundEvent> BIOME_BADLANDS_DAY = register("ambience.biome.badlands.day");
    /**
     * Most biome sounds come as day/night pairs per biome, and BiomeAmbience gates each half of a
     * pair on the matching time of day. The river, the three cave sounds and the End sound have no
     * split and play at any time.
     */
    public static final RegistryObject<SoundEvent> BIOME_BADLANDS_NIGHT = register("ambience.biome.badlands.night");
    public static final RegistryObject<SoundEvent> BIOME_BEACH_DAY = register("ambience.biome.beach.day");
    public static final RegistryObject<SoundEvent> BIOME_BEACH_NIGHT = register("ambience.biome.beach.night");
    public static final RegistryObject<SoundEvent> BIOME_CAVES_DEEP_DARK = register("ambience.biome.caves.deep_dark");
    public static final RegistryObject<SoundEvent> BIOME_CAVES_DRIPSTONE = register("ambience.biome.caves.dripstone");
    public static final RegistryObject<SoundEvent> BIOME_CAVES_LUSH = register("ambience.biome.caves.lush");
    public static final RegistryObject<SoundEvent> BIOME_DESERT_DAY = register("ambience.biome.desert.day");
    public static final RegistryObject<SoundEvent> BIOME_DESERT_NIGHT = register("ambience.biome.desert.night");
    public static final RegistryObject<SoundEvent> BIOME_FOREST_DAY = register("ambience.biome.forest.day");
    public static final RegistryObject<SoundEvent> BIOME_FOREST_NIGHT = register("ambience.biome.forest.night");
    public static final RegistryObject<SoundEvent> BIOME_ICY_DAY = register("ambience.biome.icy.day");
    public static final RegistryObject<SoundEvent> BIOME_ICY_NIGHT = register("ambience.biome.icy.night");
    public static final RegistryObject<SoundEvent> BIOME_JUNGLE_DAY = register("ambience.biome.jungle.day");
    public static final RegistryObject<SoundEvent> BIOME_JUNGLE_NIGHT = register("ambience.biome.jungle.night");
    public static final RegistryObject<SoundEvent> BIOME_MOUNTAINS_DAY = register("ambience.biome.mountains.day");
    public static final RegistryObject<SoundEvent> BIOME_MOUNTAINS_NIGHT = register("ambience.biome.mountains.night");
    public static final RegistryObject<SoundEvent> BIOME_OCEAN_DAY = register("ambience.biome.ocean.day");
    public static final RegistryObject<SoundEvent> BIOME_OCEAN_NIGHT = register("ambience.biome.ocean.night");
    public static final RegistryObject<SoundEvent> BIOME_PLAINS_DAY = register("ambience.biome.plains.day");
    public static final RegistryObject<SoundEvent> BIOME_PLAINS_NIGHT = register("ambience.biome.plains.night");
    public static final RegistryObject<SoundEvent> BIOME_RIVER = register("ambience.biome.river");
    public static final RegistryObject<SoundEvent> BIOME_SAVANNA_DAY = register("ambience.biome.savanna.day");
    public static final RegistryObject<SoundEvent> BIOME_SAVANNA_NIGHT = register("ambience.biome.savanna.night");
    public static final RegistryObject<SoundEvent> BIOME_SWAMP_DAY = register("ambience.biome.swamp.day");
    public static final RegistryObject<SoundEvent> BIOME_SWAMP_NIGHT = register("ambience.biome.swamp.night");
    public static final RegistryObject<SoundEvent> BIOME_TAIGA_DAY = register("ambience.biome.taiga.day");
    public static final RegistryObject<SoundEvent> BIOME_TAIGA_NIGHT = register("ambience.biome.taiga.night");
    public static final RegistryObject<SoundEvent> BIOME_THE_END = register("ambience.biome.the_end");

    // -- world layers ---------------------------------------------------------

    public static final RegistryObject<SoundEvent> WORLD_ALIEN = register("ambience.world.alien");
    /**
     * World-layer keys share the ambience.world prefix, so each resolves to
     * linggango_tweaks:ambience.world.<name>, the id a sounds.json entry in that namespace must
     * use to give it audio.
     */
    public static final RegistryObject<SoundEvent> WORLD_BLEAK = register("ambience.world.bleak");
    public static final RegistryObject<SoundEvent> WORLD_CAVE = register("ambience.world.cave");
    public static final RegistryObject<SoundEvent> WORLD_ROOM_TONE = register("ambience.world.room_tone");
    public static final RegistryObject<SoundEvent> WORLD_DEEP_CAVE = register("ambience.world.deep_cave");
    public static final RegistryObject<SoundEvent> WORLD_DEEPSLATE = register("ambience.world.deepslate");
    public static final RegistryObject<SoundEvent> WORLD_DRY = register("ambience.world.dry");
    public static final RegistryObject<SoundEvent> WORLD_GEODE = register("ambience.world.geode");
    public static final RegistryObject<SoundEvent> WORLD_GRAVEL = register("ambience.world.gravel");
    public static final RegistryObject<SoundEvent> WORLD_HIGH = register("ambience.world.high");
    public static final RegistryObject<SoundEvent> WORLD_MANSION = register("ambience.world.mansion");
    public static final RegistryObject<SoundEvent> WORLD_MINESHAFT = register("ambience.world.mineshaft");
    public static final RegistryObject<SoundEvent> WORLD_NIGHT_PLAINS = register("ambience.world.night_plains");
    public static final RegistryObject<SoundEvent> WORLD_SNOWSTORM = register("ambience.world.snowstorm");
    public static final RegistryObject<SoundEvent> WORLD_UNDERGROUND_WATER = register("ambience.world.underground_water");
    public static final RegistryObject<SoundEvent> WORLD_VILLAGE = register("ambience.world.village");

    // -- weather --------------------------------------------------------------

    public static final RegistryObject<SoundEvent> WEATHER_RAIN =
            register("ambience.weather.rain");

    /**
     * The three weather events differ only by key, since every constant is built by the same
     * helper with no other settings.
     */
    public static final RegistryObject<SoundEvent> WEATHER_RAIN_ABOVE =
            register("ambience.weather.rain_above");

    public static final RegistryObject<SoundEvent> WEATHER_SNOW =
            register("ambience.weather.snow");

    // -- rain particle surfaces ----------------------------------------------

    public static final RegistryObject<SoundEvent> RAIN_AMETHYST = register("ambience.rain.amethyst");
    /**
     * Several surfaces come in plain and _muffled forms, and each form is its own registered event
     * with its own key.
     */
    public static final RegistryObject<SoundEvent> RAIN_FABRIC = register("ambience.rain.fabric");
    public static final RegistryObject<SoundEvent> RAIN_FABRIC_MUFFLED = register("ambience.rain.fabric_muffled");
    public static final RegistryObject<SoundEvent> RAIN_FOLIAGE = register("ambience.rain.foliage");
    public static final RegistryObject<SoundEvent> RAIN_GLASS = register("ambience.rain.glass");
    public static final RegistryObject<SoundEvent> RAIN_GLASS_MUFFLED = register("ambience.rain.glass_muffled");
    public static final RegistryObject<SoundEvent> RAIN_LAVA = register("ambience.rain.lava");
    public static final RegistryObject<SoundEvent> RAIN_METAL = register("ambience.rain.metal");
    public static final RegistryObject<SoundEvent> RAIN_METAL_MUFFLED = register("ambience.rain.metal_muffled");
    public static final RegistryObject<SoundEvent> RAIN_NOTEBLOCK = register("ambience.rain.noteblock");
    public static final RegistryObject<SoundEvent> RAIN_WATER = register("ambience.rain.water");

    /**
     * Stands outside the four prefixed groups: its key has no group segment, giving the id
     * linggango_tweaks:ambience.ear_ring.
     */
    public static final RegistryObject<SoundEvent> EAR_RING =
            register("ambience.ear_ring");

    /**
     * Queues one sound event and returns its handle. The supplier lambda defers building the
     * SoundEvent until the deferred register runs during the registry event, so the
     * ResourceLocation is created then, not at class load. Namespace and key together form the
     * event's id, for example linggango_tweaks:ambience.biome.river.
     */
    private static RegistryObject<SoundEvent> register(String key) {
        return SOUNDS.register(key, () -> SoundEvent.m_262824_(
                new ResourceLocation("linggango_tweaks", key)));
    }

    /**
     * Shares the helper's name but attaches the deferred register to the given bus. It must be
     * called with the mod's event bus before registration fires, or none of the constants above
     * ever resolve.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }

    /**
     * No instances; the class only holds the static handles.
     */
    private AmbienceSounds() {}
}
