// Stand-in for com.wellevo.linggango.class_enhancement.client.Keys: only what this project calls.
package com.wellevo.linggango.class_enhancement.client;

import net.minecraft.client.KeyMapping;

public final class Keys {
    public static final KeyMapping SKILL = new KeyMapping("key.class_enhancement.skill", 86, "key.categories.class_enhancement");

    private Keys() {
    }
}
