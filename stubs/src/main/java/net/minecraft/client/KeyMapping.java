// Stand-in for net.minecraft.client.KeyMapping: only what this project calls.
package net.minecraft.client;

/**
 * Holds a name, category and bound key and counts presses; conflict contexts and key modifiers are
 * ignored throughout this stub.
 */
public class KeyMapping {
    /** same: both bound to the same key */
    public boolean m_90850_(KeyMapping other) {
        return key.equals(other.key);
    }
    /** Forge: hasKeyModifierConflict (no modifiers in the stand-in) */
    public boolean hasKeyModifierConflict(KeyMapping other) {
        return false;
    }
    /** getDefaultKey */
    public com.mojang.blaze3d.platform.InputConstants.Key m_90865_() {
        return key;
    }
    /** Forge: getKeyModifier */
    public net.minecraftforge.client.settings.KeyModifier getKeyModifier() {
        return net.minecraftforge.client.settings.KeyModifier.NONE;
    }
    /**
     * The conflict context, and below the modifier, are dropped, so the mapping acts unmodified in
     * any context.
     */
    public KeyMapping(String name, net.minecraftforge.client.settings.KeyConflictContext context, com.mojang.blaze3d.platform.InputConstants.Type type, int keyCode, String category) {
        this(name, type, keyCode, category);
    }
    public KeyMapping(String name, net.minecraftforge.client.settings.KeyConflictContext context, net.minecraftforge.client.settings.KeyModifier modifier, com.mojang.blaze3d.platform.InputConstants.Type type, int keyCode, String category) {
        this(name, type, keyCode, category);
    }
    public KeyMapping(String name, net.minecraftforge.client.settings.KeyConflictContext context, com.mojang.blaze3d.platform.InputConstants.Key key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }
    private static final java.util.List<KeyMapping> ALL = new java.util.ArrayList<>();
    private boolean down;
    private String name = "";
    private String category = "";
    private com.mojang.blaze3d.platform.InputConstants.Key key = com.mojang.blaze3d.platform.InputConstants.f_84822_;
    private int clickCount;

    public KeyMapping() {
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, com.mojang.blaze3d.platform.InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.m_84895_(keyCode);
        this.category = category;
        ALL.add(this);
    }

    /** click(key): a press of the key counts for every mapping bound to it. */
    public static void m_90835_(com.mojang.blaze3d.platform.InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) mapping.clickCount++;
        }
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** matches(keysym, scancode) */
    public boolean m_90832_(int keysym, int scancode) {
        return keysym == -1
                ? key.m_84868_() == com.mojang.blaze3d.platform.InputConstants.Type.SCANCODE && key.m_84873_() == scancode
                : key.m_84868_() == com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    /** Forge: isActiveAndMatches */
    public boolean isActiveAndMatches(com.mojang.blaze3d.platform.InputConstants.Key keyCode) {
        // Only the key is compared; Forge also requires the conflict context to be active and the
        // modifier to match.
        return keyCode != com.mojang.blaze3d.platform.InputConstants.f_84822_ && keyCode.equals(key);
    }

    /** getName */
    public String m_90860_() {
        return name;
    }

    /** getCategory */
    public String m_90858_() {
        return category;
    }

    /** isUnbound */
    public boolean m_90862_() {
        return key.equals(com.mojang.blaze3d.platform.InputConstants.f_84822_);
    }

    /** getTranslatedKeyMessage */
    public net.minecraft.network.chat.Component m_90863_() {
        // Shows the raw key code as text, where the game shows the key's display name.
        return net.minecraft.network.chat.Component.m_237113_(m_90862_() ? "" : String.valueOf(key.m_84873_()));
    }

    /**
     * Nothing sets down here, so this always reports the key released.
     */
    public boolean m_90857_() {
        return down;
    }
}
