/*
 * Enumerates what a liquid-holding block can contain, each value carrying one fixed lowercase name
 * that both the StringRepresentable method and toString return, so its serialised and printed
 * forms match.
 */
package com.wellevo.linggango.cozyhome.block.util.enums;

import net.minecraft.util.StringRepresentable;

/**
 * What a water-holding block (bathtub, sink) currently holds. NONE means empty.
 */
public enum ContainsBlock implements StringRepresentable {
    NONE("none"),
    WATER("water"),
    LAVA("lava"),
    HONEY("honey"),
    CHOCOLATE("chocolate");

    private final String name;

    ContainsBlock(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
