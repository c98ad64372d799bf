/*
 * Client side of the scrolled inventory. It draws numbered page tabs beside the 27 visible player
 * slots of container screens, and turns the mouse wheel and tab clicks into page changes sent to
 * the server. Each handler first builds a View from the current screen, holding screen bounds and
 * page count; the View is null when the menu has no window or only one page. View.open scrolls the
 * ScrollMenu to a page's first row, reports the row to the server, may play a sound and stores the
 * page in remembered. onScreenInit reapplies remembered when a screen opens. Static helpers copy
 * player stacks and send InventoryActionPacket requests for actions and sorting.
 */
package com.wellevo.linggango.linggango_tweaks.inventory;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.network.InventoryActionPacket;
import com.wellevo.linggango.linggango_tweaks.network.InventoryRequestPacket;
import com.wellevo.linggango.linggango_tweaks.network.InventoryScrollPacket;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.NonNullList;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT)
public final class InventoryScroll {

    private InventoryScroll() {}

    /**
     * TAB_W is a closed tab's width and PULLED the open tab's width and the tabs' hit width. TAB_H
     * is each tab's height and STEP the spacing, leaving a 1-pixel gap between tabs.
     */
    private static final int TAB_W = 14;
    private static final int TAB_H = 17;
    private static final int STEP = 18;
    private static final int PULLED = 17;

    /**
     * Last page shown, kept across screens so that a newly opened screen starts on it.
     */
    private static int remembered = 0;

    /**
     * left, right and top are screen coordinates of the visible rows: right is where the tab
     * column starts, and top is one pixel above the anchor slot.
     */
    private record View(ScrollMenu menu, Inventory inv, int left, int right, int top,
                        int pages, boolean tabs) {

        /**
         * Tabs sit STEP apart and the last pixel of each step is a gap. Example: top 100 and my
         * 134 give p 1 and offset 16, a hit; my 135 gives offset 17, so -1.
         */
        int tabAt(double mx, double my) {
            if (!tabs || mx < right || mx >= right + PULLED || my < top) return -1;
            int p = (int) (my - top) / STEP;
            return p >= pages || my - top - p * STEP >= TAB_H ? -1 : p;
        }

        boolean overWindow(double mx, double my) {
            // The body covers three 18-pixel rows, from one pixel left of the first slot up to the
            // tab column.
            boolean body = mx >= left - 1 && mx < right && my >= top && my < top + 3 * 18;
            return body || tabAt(mx, my) >= 0;
        }

        /**
         * The last page is pulled back to start at rows - 3: with 7 rows, page 2 starts at row 4,
         * not 6, and overlaps page 1.
         */
        int start(int page) {
            return Math.min(page * 3, BigInventory.rows(inv) - 3);
        }

        /**
         * Highest page whose start is at or before the current row: with 7 rows, row 3 is page 1
         * and rows 4 and 5 are page 2.
         */
        int page() {
            int row = menu.lt$row();
            for (int p = pages - 1; p > 0; p--) if (start(p) <= row) return p;
            return 0;
        }

        boolean hasItems(int page) {
            int from = start(page) * 9;
            for (int l = from; l < from + BigInventory.WINDOW; l++) {
                if (!inv.m_8020_(BigInventory.container(l)).m_41619_()) return true;
            }
            return false;
        }

        /**
         * Clamps page into 0..pages - 1. The packet and the sound follow only when lt$scroll
         * returns true, but remembered is updated either way.
         */
        void open(int page, boolean audible) {
            int before = page();
            if (menu.lt$scroll(start(Math.max(0, Math.min(page, pages - 1))))) {
                NetworkHandler.CHANNEL.sendToServer(
                        new InventoryScrollPacket(((AbstractContainerMenu) menu).f_38840_, menu.lt$row()));
                if (audible && DisplayClientConfig.INVENTORY_PAGE_SOUND.get()) {
                    float volume = DisplayClientConfig.INVENTORY_PAGE_SOUND_VOLUME.get().floatValue();
                    // Pitch varies randomly between 0.95 and 1.05, and the sound is picked by
                    // whether the new page comes after the old one.
                    float pitch = 0.95F + (float) Math.random() * 0.10F;
                    Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                            page() > before ? SoundEvents.f_184215_ : SoundEvents.f_184216_,
                            pitch, volume));
                }
            }
            remembered = page();
        }
    }

    /**
     * Null unless the screen is a container screen whose ScrollMenu has a window, and whose first
     * window index exists in the screen's slot list. That slot must belong to an Inventory with
     * more than one page.
     */
    private static View view(Screen screen) {
        if (!(screen instanceof AbstractContainerScreen<?>)) return null;
        AbstractContainerScreen<?> container = (AbstractContainerScreen<?>) screen;
        // Creative screens read the window from the player's f_36095_ menu, while the slots still
        // come from the screen's own menu.
        ScrollMenu menu = (ScrollMenu) (screen instanceof CreativeModeInventoryScreen
                ? Minecraft.m_91087_().f_91074_.f_36095_ : container.m_6262_());
        int[] window = menu.lt$window();
        NonNullList<Slot> slots = container.m_6262_().f_38839_;
        if (window == null || window[0] >= slots.size()) return null;
        Slot anchor = slots.get(window[0]);
        if (!(anchor.f_40218_ instanceof Inventory)) return null;
        Inventory inv = (Inventory) anchor.f_40218_;
        int pages = BigInventory.pages(inv);
        if (pages <= 1) return null;

        int guiLeft = container.getGuiLeft();
        int left = guiLeft + anchor.f_40220_;
        // Tabs start at the creative panel's right edge, and otherwise right after 9 slot columns
        // of 18 pixels.
        int right = screen instanceof CreativeModeInventoryScreen
                ? guiLeft + container.getXSize() : left + 9 * 18;
        int top = container.getGuiTop() + anchor.f_40221_ - 1;
        // Tabs are hidden only when SophisticatedTabs owns the screen and reports an overlap with
        // the tab column.
        boolean tabs = !SophisticatedTabs.owns(screen)
                || !SophisticatedTabs.overlaps(screen, right, top, TAB_H, pages * STEP);
        return new View(menu, inv, left, right, top, pages, tabs);
    }

    /**
     * Screen area covered by the tab column, or an empty list when no tabs are drawn.
     */
    public static List<Rect2i> tabArea(Screen screen) {
        View view = view(screen);
        return view == null || !view.tabs ? List.of()
                : List.of(new Rect2i(view.right, view.top, PULLED, view.pages * STEP));
    }

    private static void drawLabel(GuiGraphics g, Font font, int page, int x0, int inner, int y0, int color) {
        String label = Integer.toString(page + 1);
        // Centres the 1-based page number within inner pixels: inner 13 and a text width of 6 give
        // x0 + (13 - 6 + 2) / 2 = x0 + 4.
        g.m_280056_(font, label, x0 + (inner - font.m_92895_(label) + 2) / 2, y0 + 5, color, false);
    }

    public static ItemStack playerStack(AbstractContainerScreen<?> screen, ItemStack stack) {
        // Returns a copy only for non-creative screens whose menu has a window, and an empty stack
        // in every other case.
        if (screen instanceof CreativeModeInventoryScreen || stack.m_41619_()) return ItemStack.f_41583_;
        if (((ScrollMenu) screen.m_6262_()).lt$window() == null) return ItemStack.f_41583_;
        return stack.m_41777_();
    }

    public static ItemStack playerStack(AbstractContainerScreen<?> screen, Slot slot) {
        // Only slots backed by the player's Inventory yield a stack.
        return slot != null && slot.f_40218_ instanceof Inventory
                ? playerStack(screen, slot.m_7993_()) : ItemStack.f_41583_;
    }

    public static void sendAction(byte kind, AbstractContainerScreen<?> screen, ItemStack stack, boolean done) {
        // Sends nothing unless done is set and the stack is non-empty; kind 1 is also skipped when
        // the menu is an InventoryMenu.
        if (!done || stack == null || stack.m_41619_()) return;
        if (kind == 1 && screen.m_6262_() instanceof InventoryMenu) return;
        NetworkHandler.CHANNEL.sendToServer(
                new InventoryActionPacket(kind, screen.m_6262_().f_38840_, stack));
    }

    public static boolean sortPlayer(AbstractContainerScreen<?> screen, Slot slot) {
        // Returns true after sending a kind 0 request, and false with nothing sent. A request
        // needs a non-creative screen and a player-inventory slot whose m_150661_ has a linear
        // position. The quark mod must also be loaded with QuarkSort enabled.
        if (screen instanceof CreativeModeInventoryScreen || slot == null
                || !(slot.f_40218_ instanceof Inventory)) return false;
        if (BigInventory.linear(slot.m_150661_()) < 0) return false;
        if (!ModList.get().isLoaded("quark") || !QuarkSort.enabled()) return false;
        NetworkHandler.CHANNEL.sendToServer(new InventoryActionPacket(
                (byte) 0, screen.m_6262_().f_38840_, ItemStack.f_41583_));
        return true;
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        View view = view(event.getScreen());
        // Reopens the remembered page without sound; open clamps it to this inventory's page
        // count.
        if (view != null) view.open(remembered, false);
    }

    @SubscribeEvent
    public static void onRenderEffects(ScreenEvent.RenderInventoryMobEffects event) {
        View view = view(event.getScreen());
        if (view == null || !view.tabs) return;
        // Pushes the effect list past the open tab's right edge plus one pixel. When fewer than
        // 120 pixels remain, it switches the list to compact mode.
        int shift = view.right + PULLED + 1 - event.getHorizontalOffset();
        if (shift <= 0) return;
        event.addHorizontalOffset(shift);
        if (event.getAvailableSpace() - shift < 120) event.setCompact(true);
    }

    @SubscribeEvent
    public static void onRenderBackground(ContainerScreenEvent.Render.Background event) {
        View view = view(event.getContainerScreen());
        if (view == null || !view.tabs) return;
        InventoryTabStyle style = InventoryTabStyle.current;
        if (style == null) return;

        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        int current = view.page();
        int hovered = view.tabAt(event.getMouseX(), event.getMouseY());

        for (int p = 0; p < view.pages; p++) {
            boolean open = p == current;
            // The open tab is drawn at full opacity and PULLED width. The others use TAB_W, with
            // opacity 0.90 when hovered and 0.72 otherwise.
            float alpha = open ? 1.0F : p == hovered ? 0.90F : 0.72F;
            int width = open ? PULLED : TAB_W;
            int y = view.top + p * STEP;

            style.draw(g, view.right, y, width, TAB_H, alpha);
            // Idle labels mix ink with the shaded panel colour, using factor 0.20 for pages
            // holding items and 0.55 for empty pages.
            int color = open || p == hovered ? style.ink()
                    : FastColor.ARGB32.m_269105_(
                    view.hasItems(p) ? 0.20F : 0.55F,
                    style.ink(), InventoryTabStyle.shade(style.panel(), alpha));
            drawLabel(g, font, p, view.right, width - 4, y, color);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseScrolled(ScreenEvent.MouseScrolled.Pre event) {
        View view = view(event.getScreen());
        if (view == null || !view.overWindow(event.getMouseX(), event.getMouseY())) return;
        // Cancelled so the screen does not also handle the wheel; open clamps at the first and
        // last page.
        event.setCanceled(true);
        // A negative delta goes to the next page and a positive one to the previous page.
        view.open(view.page() + (event.getScrollDelta() < 0.0 ? 1 : -1), true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getScreen() instanceof CreativeModeInventoryScreen) {
            CreativeModeInventoryScreen creative = (CreativeModeInventoryScreen) event.getScreen();
            // Sends a kind 1 request when m_258017_ and Screen.m_96638_ hold and button 0 or 1 is
            // pressed over a slot of f_98505_. The click still goes on to the screen.
            if (creative.m_258017_() && Screen.m_96638_() && event.getButton() <= 1) {
                Slot hovered = creative.getSlotUnderMouse();
                if (hovered != null && hovered.f_40218_ == CreativeModeInventoryScreen.f_98505_) {
                    NetworkHandler.CHANNEL.sendToServer(
                            new InventoryRequestPacket((byte) 1));
                }
            }
        }

        View view = view(event.getScreen());
        int page = view == null ? -1 : view.tabAt(event.getMouseX(), event.getMouseY());
        if (page < 0) return;
        // Any button on a tab is swallowed, but only button 0 changes page.
        event.setCanceled(true);
        if (event.getButton() == 0) view.open(page, true);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        View view = view(event.getScreen());
        // Releases over a tab are cancelled too, so the screen sees neither half of a tab click.
        if (view != null && view.tabAt(event.getMouseX(), event.getMouseY()) >= 0) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClone(ClientPlayerNetworkEvent.Clone event) {
        // Sends a kind 0 request each time the client player is cloned.
        NetworkHandler.CHANNEL.sendToServer(new InventoryRequestPacket((byte) 0));
    }
}
