// Stand-in for dev.xkmc.l2hostility.content.traits.common.ReflectTrait: only what this project calls.
package dev.xkmc.l2hostility.content.traits.common;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;

public class ReflectTrait extends MobTrait {
    public ReflectTrait(String id, int color) {
        super(id, color);
    }
}
