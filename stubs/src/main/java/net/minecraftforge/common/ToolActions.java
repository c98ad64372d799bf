// Stand-in for net.minecraftforge.common.ToolActions: only what this project calls.
package net.minecraftforge.common;

public class ToolActions {
    public static final ToolAction SHIELD_BLOCK = ToolAction.get("shield_block");
    public static final ToolAction PICKAXE_DIG = ToolAction.get("pickaxe_dig");
    public static final ToolAction AXE_DIG = ToolAction.get("axe_dig");

    public static final ToolAction SHEARS_DIG = ToolAction.get("shears_dig");

    public static final ToolAction SHOVEL_DIG = ToolAction.get("shovel_dig");
}
