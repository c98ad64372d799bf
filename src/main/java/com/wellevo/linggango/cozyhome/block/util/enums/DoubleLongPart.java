package com.wellevo.linggango.cozyhome.block.util.enums;

import net.minecraft.util.StringRepresentable;

/**
 * The two halves of a two-block-long block such as the bathtub. FRONT sits one block along the
 * facing from BACK.
 */
public enum DoubleLongPart implements StringRepresentable {
    /**
     * These strings are saved in block states and named by model files; renaming one breaks both.
     */
    FRONT("front"),
    BACK("back");

    private final String name;

    DoubleLongPart(String name) {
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
