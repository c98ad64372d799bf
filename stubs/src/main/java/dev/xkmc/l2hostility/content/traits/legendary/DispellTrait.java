// Stand-in for dev.xkmc.l2hostility.content.traits.legendary.DispellTrait: only what this project calls.
package dev.xkmc.l2hostility.content.traits.legendary;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;

public class DispellTrait extends MobTrait {
    public DispellTrait(String id, int color) {
        super(id, color);
    }
}
