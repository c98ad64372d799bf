// Stand-in for Alloy Forgery's AlloyForgeScreenHandler: only what this project calls.
package wraith.alloyforgery;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class AlloyForgeScreenHandler extends AbstractContainerMenu {
    public AlloyForgeScreenHandler(int syncId) {
        super(AlloyForgery.ALLOY_FORGE_SCREEN_HANDLER_TYPE, syncId);
    }
}
