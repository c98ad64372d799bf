// Stand-in for net.minecraft.world.level.GameRules: a map of rule values; only what this project calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", true);
    public static final Key<BooleanValue> f_46150_ = new Key<>("doWeatherCycle", true);
    public static final Key<IntegerValue> f_151486_ = new Key<>("playersSleepingPercentage", 100);

    private final Map<Key<?>, Object> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        return (Boolean) values.getOrDefault(key, key.defaultValue);
    }

    public int m_46215_(Key<IntegerValue> key) {
        return (Integer) values.getOrDefault(key, key.defaultValue);
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Object defaultValue;

        Key(String id, Object defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private GameRules rules;
        private Key<BooleanValue> key;

        /** set */
        public void m_46246_(boolean value, net.minecraft.server.MinecraftServer server) {
            // The server is ignored here; Minecraft also runs the rule's change callback with it.
            rules.values.put(key, value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
    }

    public static final Key<BooleanValue> f_46139_ = new Key<>("naturalRegeneration", true);
    public static final Key<BooleanValue> f_46134_ = new Key<>("f_46134_", true);
    private final Map<Key<?>, BooleanValue> booleanRules = new HashMap<>();
    /** getRule (boolean rules) */
    public BooleanValue m_46170_(Key<BooleanValue> key) {
        return booleanRules.computeIfAbsent(key, k -> {
            BooleanValue value = new BooleanValue();
            value.rules = this;
            value.key = key;
            return value;
        });
    }
}
