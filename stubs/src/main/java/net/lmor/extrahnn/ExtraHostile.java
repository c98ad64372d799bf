// Stand-in for Extra Hostile Networks' ExtraHostile: only what this project calls.
package net.lmor.extrahnn;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class ExtraHostile {
    public static class Items {
        public static Supplier<Item> UPGRADE_SPEED = () -> null;
        public static Supplier<Item> UPGRADE_MODULE_STACK = () -> null;
    }
}
