// Stand-in for net.minecraftforge.common.ToolActions: only what this project calls.
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction PICKAXE_DIG = ToolAction.get("pickaxe_dig");

    public static final ToolAction SHEARS_DIG = ToolAction.get("shears_dig");
}
