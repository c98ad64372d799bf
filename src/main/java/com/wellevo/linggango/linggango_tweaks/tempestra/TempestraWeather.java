package com.wellevo.linggango.linggango_tweaks.tempestra;

import com.wellevo.linggango.linggango_tweaks.config.TempestraConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The persisted intensity tier of the storm — THUNDER_STORM, MEDIUM or HEAVY — which decides how
 * much extra lightning a thunderstorm produces.
 *
 * <p>{@code /tempestra weather <tier>} sets the tier and starts a thunderstorm in the overworld.
 */
public final class TempestraWeather extends SavedData {
    private static final String FILE_ID = "tempestra_weather";
    private static final String TYPE_KEY = "WeatherType";

    /** The persisted storm tier. {@link #id()} is what is saved to disk. */
    public enum Type {
        /** The default tier: no extra lightning beyond vanilla. */
        THUNDER_STORM("thunder_storm", "thunder storm"),
        MEDIUM("medium_thunder_storm", "medium thunder storm"),
        HEAVY("heavy_thunder_storm", "heavy thunder storm");

        private final String id;
        private final String displayName;

        Type(String id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }

        public String id() {
            return id;
        }

        public String displayName() {
            return displayName;
        }

        /** This tier's lightning multiplier (config-backed; THUNDER_STORM is a flat 1.0). */
        public float multiplier() {
            return switch (this) {
                case THUNDER_STORM -> 1.0F;
                case MEDIUM -> TempestraConfig.MEDIUM_STORM_MULTIPLIER.get().floatValue();
                case HEAVY -> TempestraConfig.HEAVY_STORM_MULTIPLIER.get().floatValue();
            };
        }

        /** The part of the multiplier beyond vanilla's own lightning rate. */
        public float extraMultiplier() {
            return multiplier() - 1.0F;
        }

        public static Type byId(String id) {
            for (Type type : values()) {
                if (type.id.equals(id)) {
                    return type;
                }
            }
            // Unknown or missing ids fall back to the default tier, so a bad save never breaks
            // loading.
            return THUNDER_STORM;
        }
    }

    private Type type = Type.THUNDER_STORM;

    public static TempestraWeather get(MinecraftServer server) {
        // The data is always stored with the overworld, whichever level calls this.
        return server.m_129783_().m_8895_().m_164861_(TempestraWeather::load, TempestraWeather::new, FILE_ID);
    }

    public static TempestraWeather load(CompoundTag tag) {
        TempestraWeather weather = new TempestraWeather();
        weather.type = Type.byId(tag.m_128461_(TYPE_KEY));
        return weather;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128359_(TYPE_KEY, this.type.id());
        return tag;
    }

    public Type type() {
        return this.type;
    }

    public void setType(Type type) {
        if (this.type != type) {
            this.type = type;
            // The state is marked dirty only on a real change, so it is saved only when the tier
            // differs.
            this.m_77762_();
        }
    }
}
