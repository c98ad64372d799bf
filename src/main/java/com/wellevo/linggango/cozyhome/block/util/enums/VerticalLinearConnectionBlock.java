package com.wellevo.linggango.cozyhome.block.util.enums;

import net.minecraft.util.StringRepresentable;

/**
 * Place of a block in a vertical column of matching blocks: TAIL at the bottom, HEAD on top.
 */
public enum VerticalLinearConnectionBlock implements StringRepresentable {
    /**
     * These strings are saved in block states and named by model files, so renaming one breaks
     * both.
     */
    SINGLE("single"),
    HEAD("head"),
    MIDDLE("middle"),
    TAIL("tail");

    private final String name;

    VerticalLinearConnectionBlock(String name) {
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
