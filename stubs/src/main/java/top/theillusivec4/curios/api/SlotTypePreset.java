// Stand-in for Curios' SlotTypePreset: only what this project calls.
package top.theillusivec4.curios.api;

import java.util.Locale;

public enum SlotTypePreset {
    HEAD;

    public String getIdentifier() {
        return name().toLowerCase(Locale.ROOT);
    }
}