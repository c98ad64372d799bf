// Stand-in for Forge's KeyConflictContext: only what this project calls.
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME
}
