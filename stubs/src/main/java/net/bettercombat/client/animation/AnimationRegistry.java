// Stand-in for net.bettercombat.client.animation.AnimationRegistry: only what this project calls.
package net.bettercombat.client.animation;

import java.util.HashMap;
import java.util.Map;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import net.minecraft.server.packs.resources.ResourceManager;

public class AnimationRegistry {
    public static Map<String, KeyframeAnimation> animations = new HashMap<>();

    /** Reads the attack animations from the resources (nothing here: the stand-in has no resources). */
    public static void load(ResourceManager resourceManager) {}
}
