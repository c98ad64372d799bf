/*
 * Draws a status panel for a machine controller and turns clicks and scrolling on it into server
 * packets. Each label pass rebuilds a list of port rows by looking up the controller's port
 * positions in the client world and summarising each port's items, fluid, energy or chemical
 * contents. The same list, with the shared scroll offset, drives row drawing, the hover tooltip,
 * wheel scrolling and click hit-testing, so all of them agree on which row sits where. Clicking
 * the redstone strip sends the next mode, and clicking a row asks the server to open that port.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.controller.machine.register;

import com.wellevo.linggango.linggango_tweaks.client.screen.Frost;
import com.wellevo.linggango.linggango_tweaks.machinery.Ref;
import com.wellevo.linggango.linggango_tweaks.machinery.client.MachineryScreenReturn;
import com.wellevo.linggango.linggango_tweaks.machinery.model.ControllerModel;
import com.wellevo.linggango.linggango_tweaks.machinery.net.MMNetwork;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.OpenMachineryScreenPkt;
import com.wellevo.linggango.linggango_tweaks.machinery.net.packet.ToggleRedstoneModePkt;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.energy.EnergyPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortHandler;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortHandler;
import com.wellevo.linggango.linggango_tweaks.machinery.port.item.ItemPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.mekanism.chemical.MekanismChemicalPortStorage;
import com.wellevo.linggango.linggango_tweaks.machinery.port.mekanism.chemical.MekanismChemicalPortStorageModel;
import com.wellevo.linggango.linggango_tweaks.machinery.recipe.RecipeStateModel;
import com.wellevo.linggango.linggango_tweaks.machinery.setup.loader.ControllerLoader;
import com.wellevo.linggango.linggango_tweaks.machinery.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.chemical.ChemicalStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Status screen for a machine controller: structure state and parallelism,
 * redstone mode, the active recipe's progress, and a scrollable list of the
 * attached ports with their contents. Hovering a row shows its details as a
 * tooltip; clicking a row opens that port's screen.
 */
public class MachineControllerScreen extends AbstractContainerScreen<MachineControllerMenu> {

    /**
     * Layout offsets are relative to the panel's top-left corner; the port list is 5 rows of 11
     * px, spanning y 68 to 123.
     */
    private static final int CONTENT_X = 8;
    private static final int CONTENT_WIDTH = 154;
    private static final int STATUS_Y = 24;
    private static final int REDSTONE_Y = 36;
    private static final int REDSTONE_HEIGHT = 13;
    private static final int BAR_Y = 53;
    private static final int BAR_HEIGHT = 11;
    private static final int LIST_Y = 68;
    private static final int ROW_HEIGHT = 11;
    private static final int VISIBLE_ROWS = 5;

    private static final int VALUE_COLOUR = 0x80ADE5;
    private static final int INPUT_COLOUR = 0xFF55FF55;
    private static final int OUTPUT_COLOUR = 0xFFFFAA33;
    private static final int BAR_TRACK_COLOUR = 0xFF0F0F0F;
    private static final int BAR_FILL_COLOUR = 0xFF4B9CE8;

    /**
     * Kept separately as a typed reference because the model name and id are read from it.
     */
    private final MachineControllerMenu menu;
    private final MachineControllerBlockEntity be;

    private final FormattedText header;
    private final String machinePrefix;
    /**
     * Rebuilt from the world on every label pass, so it reflects ports changing between frames.
     */
    private final List<PortRow> rows = new ArrayList<>();
    /**
     * Index of the first visible row, kept within 0 to rows.size() - 5 by rebuildRows and the
     * wheel handler.
     */
    private int scroll = 0;

    public MachineControllerScreen(MachineControllerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.menu = menu;
        this.be = (MachineControllerBlockEntity) menu.getBe();
        // 222 and 174 are used as the height and width of the background drawn in the background
        // pass.
        this.f_97727_ = 222;
        this.f_97726_ = 174;
        String name = menu.getModel().name();
        // Names of 55 characters or more keep their first 55 characters and get "..." appended; a
        // 60-character name shows 55 plus the ellipsis.
        final int subStrLength = Math.min(55, name.length());
        this.header = FormattedText.m_130775_(name.substring(0, subStrLength) + (subStrLength < 55 ? "" : "..."));
        // " Controller" is 11 characters, so a name such as "Alloy Smelter Controller" gives the
        // prefix "Alloy Smelter", used later to shorten port names.
        this.machinePrefix = name.endsWith(" Controller") ? name.substring(0, name.length() - 11) : name;
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        gfx.m_280218_(Frost.gui(Ref.UiTextures.GUI_LARGE), this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
        // Rebuilding here clamps scroll before any row is read, so the indexes used below and in
        // rowAt stay in range.
        rebuildRows();
        // Pointer position is made relative to the panel so it can be compared with the layout
        // constants.
        int mx = mouseX - this.f_97735_;
        int my = mouseY - this.f_97736_;

        gfx.m_280554_(this.f_96547_, this.header, CONTENT_X, 10, CONTENT_WIDTH - 4, 0xE0E0E0);

        // maxParallel reads the structure directly, so it is only called inside the formed branch.
        boolean formed = be.getStructure() != null;
        if (formed) {
            int parallel = maxParallel();
            // The parallel count is appended only above 1, for example "Formed: Tower   x4".
            String line = "Formed: " + be.getStructure().name()
                    + (parallel > 1 ? "   x" + parallel : "");
            gfx.m_280056_(this.f_96547_, trim(line, CONTENT_WIDTH), CONTENT_X, STATUS_Y, 0xA0A0A0, false);
        } else {
            gfx.m_280056_(this.f_96547_, "Not Formed", CONTENT_X, STATUS_Y, 0xA0A0A0, false);
        }

        // The same rectangle is tested in the click handler, where it cycles the redstone mode.
        boolean overRedstone = WidgetUtils.isPointerWithinSized(mx, my, CONTENT_X, REDSTONE_Y, CONTENT_WIDTH, REDSTONE_HEIGHT);
        if (overRedstone) {
            gfx.m_280509_(CONTENT_X, REDSTONE_Y, CONTENT_X + CONTENT_WIDTH, REDSTONE_Y + REDSTONE_HEIGHT, 0x22000000);
        }
        gfx.m_280056_(this.f_96547_, "Redstone: " + be.getRedstoneModeName(), CONTENT_X + 5, REDSTONE_Y + 3,
                overRedstone ? 0xE0E0E0 : 0xA0A0A0, false);

        renderProgress(gfx, formed);
        renderRows(gfx, mx, my);
    }

    private void renderProgress(GuiGraphics gfx, boolean formed) {
        RecipeStateModel state = be.getRecipeState();
        // Clamped to 0–100 so the bar never draws outside its track; with no active recipe the bar
        // stays empty.
        double percent = state == null ? 0.0 : Math.max(0.0, Math.min(100.0, state.getTickPercentage()));

        gfx.m_280509_(CONTENT_X, BAR_Y, CONTENT_X + CONTENT_WIDTH, BAR_Y + BAR_HEIGHT, BAR_TRACK_COLOUR);
        // The fill sits inside a 1 px border, so 152 px are available; 50% gives a 76 px fill.
        int fillWidth = (int) ((CONTENT_WIDTH - 2) * percent / 100.0);
        if (fillWidth > 0) {
            gfx.m_280509_(CONTENT_X + 1, BAR_Y + 1, CONTENT_X + 1 + fillWidth, BAR_Y + BAR_HEIGHT - 1, BAR_FILL_COLOUR);
        }

        // An active recipe shows its rounded percentage, such as "50%"; otherwise "Idle" when
        // formed or "No structure" when not.
        String label = state != null ? String.format("%.0f%%", percent)
                : formed ? "Idle" : "No structure";
        gfx.m_280056_(this.f_96547_, label,
                CONTENT_X + (CONTENT_WIDTH - this.f_96547_.m_92895_(label)) / 2, BAR_Y + 2, 0xE0E0E0, false);
    }

    private void renderRows(GuiGraphics gfx, int mx, int my) {
        int shown = Math.min(VISIBLE_ROWS, rows.size());
        boolean scrollable = rows.size() > VISIBLE_ROWS;
        // When the list overflows, 5 px on the right are given up to the scrollbar.
        int width = scrollable ? CONTENT_WIDTH - 5 : CONTENT_WIDTH;
        for (int i = 0; i < shown; i++) {
            // Safe because rebuildRows keeps scroll at or below rows.size() - 5, so i + scroll
            // stays below rows.size().
            PortRow row = rows.get(i + scroll);
            int rowY = LIST_Y + i * ROW_HEIGHT;
            boolean hover = WidgetUtils.isPointerWithinSized(mx, my, CONTENT_X, rowY, width, ROW_HEIGHT);
            if (hover) {
                gfx.m_280509_(CONTENT_X, rowY, CONTENT_X + width, rowY + ROW_HEIGHT, 0x22000000);
            }
            // A 2 px marker at the left edge shows direction: green for input ports, orange for
            // output ports.
            gfx.m_280509_(CONTENT_X + 1, rowY + 2, CONTENT_X + 3, rowY + ROW_HEIGHT - 2,
                    row.input ? INPUT_COLOUR : OUTPUT_COLOUR);
            int valueWidth = this.f_96547_.m_92895_(row.value);
            gfx.m_280056_(this.f_96547_, row.value, CONTENT_X + width - valueWidth, rowY + 2, VALUE_COLOUR, false);
            // The name starts 7 px in and keeps a 4 px gap before the right-aligned value, so it
            // is trimmed to width - 11 - valueWidth.
            gfx.m_280056_(this.f_96547_, trim(row.name, width - 11 - valueWidth), CONTENT_X + 7, rowY + 2, 0xA0A0A0, false);
        }
        if (scrollable) {
            int trackX = CONTENT_X + CONTENT_WIDTH - 3;
            int trackHeight = VISIBLE_ROWS * ROW_HEIGHT;
            gfx.m_280509_(trackX, LIST_Y, trackX + 2, LIST_Y + trackHeight, BAR_TRACK_COLOUR);
            // Thumb height is proportional to the visible share, with 8 px as the minimum; 12 rows
            // give 55 * 5 / 12 = 22 px.
            int thumbHeight = Math.max(8, trackHeight * VISIBLE_ROWS / rows.size());
            // The divisor is at least 1 because this runs only when more than 5 rows exist; with
            // 12 rows and scroll 7 the thumb ends at the track bottom.
            int thumbY = LIST_Y + (trackHeight - thumbHeight) * scroll / (rows.size() - VISIBLE_ROWS);
            gfx.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbHeight, 0xFFA0A0A0);
        }
    }

    /**
     * Prefers the structure's own limit, falls back to the controller model looked up by the menu
     * model's id, and finally to 1 when neither is positive.
     */
    private int maxParallel() {
        int structVal = be.getStructure().maxParallelRecipes();
        if (structVal > 0) return structVal;
        ControllerModel controllerModel = ControllerLoader.CONTROLLER_MODELS.get(this.menu.getModel().id());
        if (controllerModel != null && controllerModel.maxParallelRecipes() > 0) return controllerModel.maxParallelRecipes();
        return 1;
    }

    private void rebuildRows() {
        rows.clear();
        // Without a client world the list is left empty.
        Level level = f_96541_ == null ? null : f_96541_.f_91073_;
        if (level != null) {
            for (BlockPos pos : be.getPortPositions()) {
                // Positions whose block entity is not a port are skipped, as are ports for which
                // describe returns null.
                BlockEntity portBe = level.m_7702_(pos);
                if (portBe instanceof IPortBlockEntity pbe) {
                    PortRow row = describe(pos, pbe);
                    if (row != null) rows.add(row);
                }
            }
        }
        // Keeps scroll valid when the list shrinks; going from 10 rows at scroll 5 to 6 rows
        // brings scroll down to 1.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, rows.size() - VISIBLE_ROWS)));
    }

    @Nullable
    private PortRow describe(BlockPos pos, IPortBlockEntity pbe) {
        // A port without storage produces no row.
        IPortStorage storage = pbe.getStorage();
        if (storage == null) return null;

        PortRow row = new PortRow(pos, shortName(pbe.getModel().name()), pbe.isInput());
        // The first tooltip line gives the full port name and its direction; describeItems relies
        // on this line being present when it caps the list.
        row.detail.add(Component.m_237113_(pbe.getModel().name() + (row.input ? " (input)" : " (output)")));

        if (storage instanceof ItemPortStorage ips) {
            describeItems(row, ips);
        } else if (storage instanceof FluidPortStorage fps) {
            describeFluids(row, fps);
        } else if (storage instanceof EnergyPortStorage eps) {
            describeEnergy(row, eps);
        } else if (storage instanceof MekanismChemicalPortStorage mcs) {
            describeChemical(row, mcs);
        }

        row.detail.add(Component.m_237113_("Click to open").m_130940_(ChatFormatting.DARK_GRAY));
        return row;
    }

    /** Strip the machine prefix shared with the controller name for the list. */
    private String shortName(String portName) {
        // The prefix is stripped only when a space follows it and something remains, so "Alloy
        // Smelter Item Input" becomes "Item Input" while "Alloy Smelter" itself is kept whole.
        return !machinePrefix.isEmpty() && portName.length() > machinePrefix.length() + 1
                && portName.startsWith(machinePrefix + " ")
                ? portName.substring(machinePrefix.length() + 1) : portName;
    }

    private static void describeItems(PortRow row, ItemPortStorage storage) {
        ItemPortHandler handler = storage.getHandler();
        // With no handler the row keeps an empty value and no contents lines.
        if (handler != null) {
            int total = handler.getSlots(), used = 0;
            for (int i = 0; i < total; i++) {
                ItemStack stack = handler.getActualDisplayStack(i);
                int count = handler.getActualCount(i);
                if (!stack.m_41619_() && count > 0) {
                    used++;
                    // The tooltip already holds the name line, so the size limit of 9 allows at
                    // most 8 item lines.
                    if (row.detail.size() < 9) row.detail.add(Component.m_237113_(count + "x ").m_7220_(stack.m_41786_()));
                }
            }
            // Counts occupied slots against all slots, for example "3/9".
            row.value = used + "/" + total;
            if (used == 0) row.detail.add(Component.m_237113_("Empty"));
            else if (used > 8) row.detail.add(Component.m_237113_("..."));
        }
    }

    private static void describeFluids(PortRow row, FluidPortStorage storage) {
        FluidPortHandler handler = storage.getHandler();
        FluidPortStorageModel model = (FluidPortStorageModel) storage.getStorageModel();
        if (handler != null) {
            int tanks = handler.getTanks();
            long stored = 0;
            for (int i = 0; i < tanks; i++) {
                FluidStack stack = handler.getFluidInTank(i);
                if (!stack.isEmpty()) {
                    // Summed into a long so many full tanks do not overflow an int.
                    stored += stack.getAmount();
                    if (row.detail.size() < 9) row.detail.add(
                            stack.getDisplayName().m_6881_().m_130946_(": " + stack.getAmount() + " / " + model.slotCapacity() + " mB"));
                }
            }
            // The cast to long comes before the multiply so total capacity is computed in long
            // arithmetic; 2 tanks of 16000 with 1500 stored show "1.5k/32k mB".
            row.value = compact(stored) + "/" + compact((long) tanks * model.slotCapacity()) + " mB";
            if (stored == 0) row.detail.add(Component.m_237113_("Empty"));
        }
    }

    private static void describeEnergy(PortRow row, EnergyPortStorage storage) {
        EnergyPortStorageModel model = (EnergyPortStorageModel) storage.getStorageModel();
        // The row shows compact figures while the tooltip line below keeps the exact numbers.
        row.value = compact(storage.getStoredEnergy()) + "/" + compact(model.capacity()) + " FE";
        row.detail.add(Component.m_237113_(storage.getStoredEnergy() + " / " + model.capacity() + " FE"));
    }

    private static void describeChemical(PortRow row, MekanismChemicalPortStorage storage) {
        MekanismChemicalPortStorageModel model = (MekanismChemicalPortStorageModel) storage.getStorageModel();
        ChemicalStack stack = storage.chemicalTank.getStack();
        // An empty tank counts as 0 for the row value; no unit is added for chemicals.
        long amount = stack.isEmpty() ? 0 : stack.getAmount();
        row.value = compact(amount) + "/" + compact(model.amount());
        if (stack.isEmpty()) row.detail.add(Component.m_237113_("Empty"));
        else row.detail.add(stack.getTextComponent().m_6881_().m_130946_(": " + amount + " / " + model.amount()));
    }

    /**
     * Values of a thousand or more use one decimal and a suffix: 1500 gives "1.5k", 2000 gives
     * "2k", 2500000 gives "2.5M", and 999 stays "999".
     */
    private static String compact(long value) {
        if (value >= 1_000_000) return trimZero(String.format("%.1f", value / 1_000_000.0)) + "M";
        if (value >= 1_000) return trimZero(String.format("%.1f", value / 1_000.0)) + "k";
        return Long.toString(value);
    }

    /**
     * Drops a trailing ".0" so whole figures print without a decimal.
     */
    private static String trimZero(String value) {
        return value.endsWith(".0") ? value.substring(0, value.length() - 2) : value;
    }

    /**
     * Removes one character at a time until the text plus "..." fits; it stops at one character,
     * so the result is never just the ellipsis.
     */
    private String trim(String text, int maxWidth) {
        if (this.f_96547_.m_92895_(text) <= maxWidth) return text;
        String cut = text;
        while (cut.length() > 1 && this.f_96547_.m_92895_(cut + "...") > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "...";
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics gfx, int mouseX, int mouseY, float partial) {
        this.m_280273_(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partial);
        this.m_280072_(gfx, mouseX, mouseY);
        // The port tooltip is drawn last so it appears over the panel contents and any other
        // tooltip.
        PortRow hovered = rowAt(mouseX - this.f_97735_, mouseY - this.f_97736_);
        if (hovered != null) gfx.m_280666_(this.f_96547_, hovered.detail, mouseX, mouseY);
    }

    @Nullable
    private PortRow rowAt(int mx, int my) {
        int shown = Math.min(VISIBLE_ROWS, rows.size());
        int width = rows.size() > VISIBLE_ROWS ? CONTENT_WIDTH - 5 : CONTENT_WIDTH;
        for (int i = 0; i < shown; i++) {
            if (WidgetUtils.isPointerWithinSized(mx, my, CONTENT_X, LIST_Y + i * ROW_HEIGHT, width, ROW_HEIGHT)) {
                return rows.get(i + scroll);
            }
        }
        return null;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int mx = (int) mouseX - this.f_97735_, my = (int) mouseY - this.f_97736_;
        // Scrolling is taken only when the list overflows and the pointer is over the list area;
        // otherwise the event passes to the parent.
        if (rows.size() > VISIBLE_ROWS && WidgetUtils.isPointerWithinSized(mx, my, CONTENT_X, LIST_Y, CONTENT_WIDTH, VISIBLE_ROWS * ROW_HEIGHT)) {
            // Moves one row per wheel event regardless of its size; a positive delta lowers scroll
            // and shows earlier rows.
            scroll = Math.max(0, Math.min(rows.size() - VISIBLE_ROWS, scroll - (int) Math.signum(delta)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int mx = (int) (mouseX - this.f_97735_);
        int my = (int) (mouseY - this.f_97736_);
        if (WidgetUtils.isPointerWithinSized(mx, my, CONTENT_X, REDSTONE_Y, CONTENT_WIDTH, REDSTONE_HEIGHT)) {
            // Sends the next of three modes, wrapping around, so ordinal 2 is followed by 0; the
            // button pressed is not checked.
            MMNetwork.INSTANCE.sendToServer(new ToggleRedstoneModePkt(be.m_58899_(), (be.getRedstoneModeOrdinal() + 1) % 3));
            return true;
        }
        PortRow row = rowAt(mx, my);
        if (row != null) {
            // The controller's position is recorded before the server is asked to open the port at
            // the clicked row.
            MachineryScreenReturn.set(be.m_58899_());
            MMNetwork.INSTANCE.sendToServer(new OpenMachineryScreenPkt(row.pos));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * One entry in the port list: position for the click packet, display name, direction, tooltip
     * lines and the short value shown on the right, which stays empty unless a describe method
     * sets it.
     */
    private static class PortRow {
        private final BlockPos pos;
        private final String name;
        private final boolean input;
        private final List<Component> detail = new ArrayList<>();
        private String value = "";

        private PortRow(BlockPos pos, String name, boolean input) {
            this.pos = pos;
            this.name = name;
            this.input = input;
        }
    }
}
