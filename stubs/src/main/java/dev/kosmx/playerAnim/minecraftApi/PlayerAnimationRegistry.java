// Stand-in for dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry: only what this project calls.
package dev.kosmx.playerAnim.minecraftApi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    /**
     * Never filled here, so lookups find nothing; the library loads it from resource packs.
     */
    private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

    private PlayerAnimationRegistry() {}

    public static KeyframeAnimation getAnimation(ResourceLocation id) { return ANIMATIONS.get(id); }

    /** The animations of one mod namespace, keyed by path. */
    public static Map<String, KeyframeAnimation> getModAnimations(String modid) {
        Map<String, KeyframeAnimation> out = new LinkedHashMap<>();
        ANIMATIONS.forEach((id, anim) -> { if (id.m_135827_().equals(modid)) out.put(id.m_135815_(), anim); });
        return out;
    }
}
