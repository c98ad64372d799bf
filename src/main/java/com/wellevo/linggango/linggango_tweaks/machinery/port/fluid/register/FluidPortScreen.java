/*
 * Client screen for a fluid port menu. For each slot position inherited from
 * SlottedContainerScreen, it draws the fluid stack the menu reports at the same index. A slot
 * under the cursor gets a highlight and a tooltip. A left click over any tank while the player
 * holds something with a fluid handler sends the port's position to the server in a
 * FluidPortInteractPkt; any other click goes to the parent screen.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.register;

import com.wellevo.linggango.linggango_tweaks.machinery.client.FluidRenderer;
import com.wellevo.linggango.linggango_tweaks.machinery.net.MMNetwork;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.FluidPortInteractPkt;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.SlottedContainerScreen;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.util.WidgetUtils;

import java.util.ArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;

public class FluidPortScreen
        extends SlottedContainerScreen<FluidPortMenu> {

    public FluidPortScreen(FluidPortMenu menu,
                           Inventory inventory,
                           Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void renderSlotContents(GuiGraphics gfx, int mouseX, int mouseY) {
        renderFluids(gfx, mouseX, mouseY);
    }

    public void renderFluids(GuiGraphics gfx, int mouseX, int mouseY) {

        // Both casts assume the menu belongs to a FluidPortBlockEntity whose storage model is a
        // FluidPortStorageModel. Any other setup throws ClassCastException while rendering.
        FluidPortBlockEntity be = (FluidPortBlockEntity)menu.getBlockEntity();
        FluidPortStorageModel storageModel =
                (FluidPortStorageModel) be.getStorage().getStorageModel();

        // The index i pairs each slot position with the menu stack at the same index, so the slots
        // list must follow the menu's slot order.
        int i = 0;
        for (Vec2 slot : slots) {
            // The +1 moves the 16x16 fluid area inside the slot border. isOverTank uses the same
            // offset, so hover and click areas match.
            int slotX = (int) slot.f_82470_ + 1;
            int slotY = (int) slot.f_82471_ + 1;

            FluidStack stack = this.menu.getStackInSlot(i);

            int color = -2130706433;

            FluidRenderer.INSTANCE.render(gfx, slotX, slotY,
                    stack,
                    16);

            // The mouse position is compared against the slot offset plus f_97735_ and f_97736_,
            // while drawing uses the bare slot offsets.
            if (WidgetUtils.isPointerWithinSized(mouseX, mouseY,
                    f_97735_ + slotX,
                    f_97736_ + slotY,
                    16, 16)) {
                // Covers the 16x16 fluid area with a single colour at depth 99, on top of the
                // fluid just drawn.
                gfx.m_285978_(RenderType.m_286086_(),
                        slotX, slotY,
                        slotX + 16, slotY + 16,
                        color, color,
                        99);

                // Build tooltip
                ArrayList<Component> tooltip = new ArrayList<>();
                // A filled slot shows its name with amount and capacity. For example, 500 mB in a
                // slot with capacity 1000 gives a line ending ": 500mB / 1000mB". An empty slot
                // shows the translated empty text.
                if (!stack.isEmpty()) {
                    tooltip.add(stack.getDisplayName().m_6881_()
                            .m_130946_(
                                    ": " + stack.getAmount() + "mB / " + storageModel.slotCapacity()
                                            + "mB"));
                } else {
                    tooltip.add(Component.m_237115_("gui.linggango_tweaks.fluid_port.empty")
                            .m_130940_(ChatFormatting.GRAY));
                }
                tooltip.add(Component.m_237115_("gui.linggango_tweaks.fluid_port.click_hint")
                        .m_130940_(ChatFormatting.DARK_AQUA));

                // The same offsets are subtracted from the mouse position, putting the tooltip in
                // the frame the slots are drawn in.
                gfx.m_280666_(this.f_96547_, tooltip, mouseX - this.f_97735_, mouseY - this.f_97736_);
            }

            i++;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is intercepted. Returning true consumes the click. The packet carries just
        // the block position, not which tank was clicked.
        if (button == 0 && isOverTank(mouseX, mouseY) && holdingFluidContainer()) {
            FluidPortBlockEntity be = (FluidPortBlockEntity) menu.getBlockEntity();
            MMNetwork.INSTANCE.sendToServer(new FluidPortInteractPkt(be.m_58899_()));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Returns true when the pointer lies over any tank, using the same +1 inset and 16x16 size as
     * rendering.
     */
    private boolean isOverTank(double mouseX, double mouseY) {
        for (Vec2 slot : slots) {
            if (WidgetUtils.isPointerWithinSized((int) mouseX, (int) mouseY,
                    f_97735_ + (int) slot.f_82470_ + 1,
                    f_97736_ + (int) slot.f_82471_ + 1,
                    16, 16)) {
                return true;
            }
        }
        return false;
    }

    private boolean holdingFluidContainer() {
        // Null checks on f_96541_ and f_91074_ guard the lookup. The held item counts as a
        // container when FluidUtil finds a fluid handler on it.
        return f_96541_ != null
                && f_96541_.f_91074_ != null
                && FluidUtil.getFluidHandler(f_96541_.f_91074_.m_21205_()).isPresent();
    }
}
