// Stand-in for net.minecraft.world.level.storage.loot.LootParams: only what this project calls.
package net.minecraft.world.level.storage.loot;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.server.level.ServerLevel;
import java.util.Map;
import java.util.HashMap;

/**
 * create ignores the parameter set, so missing required or disallowed parameters pass where
 * Minecraft throws; a null optional value keeps an earlier one, which Minecraft removes.
 */
public class LootParams {

    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;
    LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }
    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** withParameter */
        public <T> Builder m_287286_(LootContextParam<T> param, T value) {
            params.put(param, value);
            return this;
        }

        /** withOptionalParameter */
        public <T> Builder m_287289_(LootContextParam<T> param, T value) {
            if (value != null) {
                params.put(param, value);
            }
            return this;
        }

        /** getOptionalParameter */
        @SuppressWarnings("unchecked")
        public <T> T m_287159_(LootContextParam<T> param) {
            return (T) params.get(param);
        }

        /** withLuck */
        public Builder m_287239_(float luck) {
            this.luck = luck;
            return this;
        }

        /** create */
        public LootParams m_287235_(LootContextParamSet set) {
            return new LootParams(level, new HashMap<>(params), luck);
        }
    }
}
