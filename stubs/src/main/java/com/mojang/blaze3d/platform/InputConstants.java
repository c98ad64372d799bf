// Stand-in for com.mojang.blaze3d.platform.InputConstants: only what this project calls.
package com.mojang.blaze3d.platform;

import java.util.Objects;

public class InputConstants {
    /** UNKNOWN */
    public static final Key f_84822_ = new Key(Type.KEYSYM, -1);

    /** getKey(keyCode, scanCode) */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    /** isKeyDown(window, key): the stand-in has no keyboard. */
    public static boolean m_84830_(long window, int key) {
        return false;
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrCreate */
        public Key m_84895_(int value) {
            // Makes a new Key every call, where Minecraft caches one per value, so compare keys
            // with equals, not ==.
            return new Key(this, value);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() {
            return type;
        }

        /** getValue */
        public int m_84873_() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key k && k.type == type && k.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }
    }
}
