/*
 * Exposes the key-binds screen's list, the selection list's replaceEntries method, and the key
 * mapping and name held by key and category entries, through Mixin-generated accessor and invoker
 * interfaces. Callers cast those vanilla objects to these interfaces to read the entries and swap
 * the list's contents.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.client;

import java.util.Collection;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.screens.controls.KeyBindsList;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Accessor/invoker handles for the key-binds screen and its list entries. */
public final class KeyBindsAccessors {

    /**
     * The private constructor keeps this holder of nested interfaces from being instantiated.
     */
    private KeyBindsAccessors() {
    }

    @Mixin(KeyBindsScreen.class)
    public interface ScreenAccess {
        @Accessor("keyBindsList")
        KeyBindsList linggango$list();
    }

    @Mixin(AbstractSelectionList.class)
    public interface ListAccess {
        /**
         * Takes an untyped collection, so the caller must pass entries of the list's own entry
         * type.
         */
        @Invoker("replaceEntries")
        void linggango$replaceEntries(Collection<?> entries);
    }

    @Mixin(KeyBindsList.KeyEntry.class)
    public interface KeyEntryAccess {
        @Accessor("key")
        KeyMapping linggango$key();

        @Accessor("name")
        Component linggango$name();
    }

    @Mixin(KeyBindsList.CategoryEntry.class)
    public interface CategoryEntryAccess {
        @Accessor("name")
        Component linggango$name();
    }
}
