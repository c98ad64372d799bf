// Stand-in for net.minecraftforge.common.ToolAction: only what this project calls.
package net.minecraftforge.common;

public record ToolAction(String name) {
    public static ToolAction get(String name) {
        // Not interned as in Forge, so == fails.
        return new ToolAction(name);
    }
}
