// Stand-in for Forge's KeyModifier: only what this project calls.
package net.minecraftforge.client.settings;

public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE
}
