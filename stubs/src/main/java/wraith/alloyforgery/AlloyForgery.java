// Stand-in for Alloy Forgery's main class: only what this project calls.
package wraith.alloyforgery;

import net.minecraft.world.inventory.MenuType;

public final class AlloyForgery {
    public static MenuType<AlloyForgeScreenHandler> ALLOY_FORGE_SCREEN_HANDLER_TYPE;

    private AlloyForgery() {
    }
}
