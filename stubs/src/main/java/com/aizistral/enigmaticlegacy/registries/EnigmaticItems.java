// Stand-in for com.aizistral.enigmaticlegacy.registries.EnigmaticItems: only what this project calls.
package com.aizistral.enigmaticlegacy.registries;

import net.minecraft.world.item.Item;

public class EnigmaticItems {
    /**
     * Never set in this stub, so null; Enigmatic Legacy assigns the registered ring.
     */
    public static Item CURSED_RING;
}
