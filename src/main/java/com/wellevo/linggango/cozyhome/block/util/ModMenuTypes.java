/*
 * Creates the storage counter's menu type from its handler constructor, queues it under its name
 * in MENU_TYPES for ModRegistries, and keeps it in a field for use in code.
 */
package com.wellevo.linggango.cozyhome.block.util;

import com.wellevo.linggango.cozyhome.block.custom.counters.StorageCounterScreenHandler;
import com.wellevo.linggango.cozyhome.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

/**
 * Menu types of the furniture; the storage counter's 24 slots need a menu type of their own.
 */
public class ModMenuTypes {
    /**
     * Declared first so that the list exists when the field below queues into it.
     */
    public static final List<ModRegistries.Entry<MenuType<?>>> MENU_TYPES = new ArrayList<>();

    public static final MenuType<StorageCounterScreenHandler> STORAGE_COUNTER = queue("storage_counter",
            new MenuType<>(StorageCounterScreenHandler::new, FeatureFlags.f_244377_));

    private static <T extends net.minecraft.world.inventory.AbstractContainerMenu> MenuType<T> queue(String name, MenuType<T> type) {
        ModRegistries.queue(MENU_TYPES, name, type);
        return type;
    }
}
