/*
 * Registers the sound events the same way. Each constant passes through sound(), which adds a name
 * and a factory to one DeferredRegister, and the SoundEvent itself is built only when Forge's
 * registry event runs.
 */
package com.wellevo.linggango.linggango_tweaks.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's sound events. Each name is linggango_tweaks:<name>, matched by an entry of the
 * resource pack's sounds.json; the events use variable range.
 */
public final class LinggangoSounds {

    /**
     * Must stay declared above the constants, because static fields are initialized in order and
     * sound() reads this register.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "linggango_tweaks");

    // ---- landing, picked by fall distance ----
    public static final RegistryObject<SoundEvent> LAND_JUMP = sound("land_jump");
    public static final RegistryObject<SoundEvent> LAND_10 = sound("land_10");
    public static final RegistryObject<SoundEvent> LAND_50 = sound("land_50");
    public static final RegistryObject<SoundEvent> LAND_100 = sound("land_100");

    // ---- skill station ----
    public static final RegistryObject<SoundEvent> LEVEL_CHOOSE = sound("level_choose");

    // ---- streams ----
    public static final RegistryObject<SoundEvent> STREAM_WATERFALL = sound("stream_waterfall");

    // ---- crayfish ----
    public static final RegistryObject<SoundEvent> CRAYFISH_IDLE = sound("crayfish_idle");
    public static final RegistryObject<SoundEvent> CRAYFISH_ATTACK = sound("crayfish_attack");
    public static final RegistryObject<SoundEvent> CRAYFISH_SCUTTLING = sound("crayfish_scuttling");
    public static final RegistryObject<SoundEvent> CRAYFISH_HURT = sound("crayfish_hurt");

    private LinggangoSounds() {
    }

    /**
     * Returns a handle whose value is present only after registration; calling get() on it earlier
     * fails.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        // The event's location repeats the namespace given to the register above. The two must
        // match, or the registry key would differ from the location the client uses to look up the
        // sound's definition.
        return SOUNDS.register(name,
                () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("linggango_tweaks", name)));
    }
}
