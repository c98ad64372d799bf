package com.wellevo.linggango.linggango_tweaks.echelon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Debug helpers for Echelon; logging does nothing while {@link #ENABLED} is false. */
public final class EchelonDiag {

    // Keep false for production.
    public static final boolean ENABLED = false;

    private static final Logger LOGGER = LogManager.getLogger("EchelonDiag");

    private static final Map<String, String> LAST = new ConcurrentHashMap<>();

    private EchelonDiag() {}

    public static void log(String key, String format, Object... args) {
    }

    /** Returns the simple class name of the value, or "null". */
    public static String describe(Object maybeFFunction) {
        // Only the simple class name is reported, never the value itself. Null becomes the string
        // "null".
        return maybeFFunction == null ? "null" : maybeFFunction.getClass().getSimpleName();
    }

    /**
     * Returns the first explicitly set, non-default font of a {@link Component} or of its
     * siblings (searched depth-first), or "default" if there is none. Values that are not
     * components are passed to {@link #describe}.
     */
    public static String fontOf(Object text) {
        // The component's own explicit font wins over its siblings. The default font counts as
        // unset.
        if (text instanceof Component component) {
            ResourceLocation font = component.m_7383_().m_131192_();
            if (font != null && !(Style.f_131100_.equals(font))) {
                return font.toString();
            }
            // Depth-first search: for A[B[C with font f]], A and B report default, so C's font f
            // is returned.
            for (Component sibling : component.m_7360_()) {
                String siblingFont = fontOf(sibling);
                if (!"default".equals(siblingFont)) {
                    return siblingFont;
                }
            }
            return "default";
        }
        // Values that are not components fall back to describe, so a string input returns
        // "String".
        return describe(text);
    }
}
