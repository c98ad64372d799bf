// Stand-in for net.minecraft.sounds.SoundEvent: only what this project calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    public SoundEvent get() { return this; }
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    /** getLocation */
    public ResourceLocation m_11660_() {
        return location;
    }
    /** value(): the stand-in keeps Holder-typed sound constants as plain SoundEvents, so value() is the event itself */
    public SoundEvent m_203334_() {
        return this;
    }
}
