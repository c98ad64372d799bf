// Stand-in for Alloy Forgery's AlloyForgeScreen: only what this project calls.
package wraith.alloyforgery.client;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import wraith.alloyforgery.AlloyForgeScreenHandler;

/**
 * Only passes its arguments to AbstractContainerScreen.
 */
public class AlloyForgeScreen extends AbstractContainerScreen<AlloyForgeScreenHandler> {
    public AlloyForgeScreen(AlloyForgeScreenHandler handler, Inventory inventory, Component title) {
        super(handler, inventory, title);
    }
}
