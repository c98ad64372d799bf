/*
 * Keeps one eligible container screen and its Layout cached, draws a trash dock beside that screen
 * and routes mouse and key events to it, sending the actual item actions to the server as
 * TrashNetwork messages. Layouts are read lazily from a JSON file keyed by screen class name,
 * stored relative to the gui origin, and the whole map is rewritten after each lock, unlock,
 * visibility toggle or drag drop. Every draw and hit test recomputes the on-screen spot through
 * resolve, which pushes the dock out of the gui's obstacles and clamps it to the screen. onInit
 * must fill screen and layout before any other handler acts, and onClosing clears them again. The
 * trash stack is supplied from outside through setTrash.
 */
package com.wellevo.linggango.linggango_tweaks.trash.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.wellevo.linggango.linggango_tweaks.inventory.InventoryScroll;
import com.wellevo.linggango.linggango_tweaks.trash.TrashNetwork;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeUpdateListener;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ContainerScreenEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Client side of the trash slot: a small dock beside container screens that shows the last trashed
 * item. Clicking the slot trashes the carried stack or, with empty hands, restores the trashed one.
 * The frame around the slot drags with the left button; a double left-click locks it in place and a
 * double right-click unlocks it. Over the dock the delete keys clear the bin, over a filled slot they
 * delete that stack, and the toggle key hides the dock. The layout is per-screen and persists to
 * linggango-trashslot.json.
 */
public final class TrashSlotClient {
    /**
     * Texture drawn at 16x16 inside the slot, in the branch of onBackground that draws no item.
     */
    private static final ResourceLocation ICON =
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/trash_slot.png");
    /**
     * JSON map from screen class name to Layout, read once on first use and rewritten in full by
     * save.
     */
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("linggango-trashslot.json");
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Side length of the square dock, used in every overlap, clamp, snap and hit-test calculation.
     */
    private static final int PANEL = 26;
    /**
     * Offset of the slot's content origin from the dock corner: the 18-pixel tile then spans 4 to
     * 22, leaving 4 pixels of frame on each side of the 26-pixel dock.
     */
    private static final int INSET = 5;
    /** Pixels within which the dropped dock jumps flush against a gui edge. */
    private static final int SNAP = 6;
    /**
     * Two presses of the same button on the frame at most this many milliseconds apart count as a
     * double-click.
     */
    private static final long DOUBLE_CLICK_MS = 300;
    private static final long FLASH_MS = 1200;

    /** Padlock colors. */
    private static final int LOCK_DARK = 0xFF3A3A3A;
    private static final int LOCK_LIGHT = 0xFFE0B040;

    /**
     * Client copy of the last trashed stack; it decides the slot drawing, the tooltip text and
     * whether Restore or Clear is sent.
     */
    private static ItemStack trash = ItemStack.f_41583_;
    /**
     * Stays null until layouts() first runs.
     */
    private static @Nullable Map<String, Layout> layouts;
    /**
     * The screen being served, or null when the open screen isn't eligible or has closed; layout
     * is its entry in the shared map, so edits to it reach the saved file.
     */
    private static @Nullable AbstractContainerScreen<?> screen;
    private static @Nullable Layout layout;

    /**
     * Set by a left press on an unlocked frame and cleared on release or re-init; it also hides
     * tooltips.
     */
    private static boolean dragging;
    /**
     * Set when a press was consumed, so that the matching release is consumed too; every release
     * clears it.
     */
    private static boolean swallowRelease;
    /** Cursor offset from the dock origin at grab time, so it doesn't snap its corner to the mouse. */
    private static double grabX, grabY;
    /** Last click the double-click detector saw, -1 once a pair has been consumed. */
    private static int lastButton = -1;
    /**
     * Time of the last press counted by doubleClick.
     */
    private static long lastClick;

    /**
     * Message drawn above the dock until flashUntil, cleared lazily by onRenderPost.
     */
    private static @Nullable Component flash;
    private static long flashUntil;

    private TrashSlotClient() {}

    /**
     * Stores the given reference; the next frame and the next click use it.
     */
    public static void setTrash(ItemStack stack) {
        trash = stack;
    }

    /** Per-screen dock placement, stored relative to the gui origin. */
    private static final class Layout {
        /**
         * Offsets from the gui's left and top edges; they may be negative or lie past the gui
         * size, since resolve moves them to a legal spot at use time.
         */
        int x, y;
        boolean hidden;
        boolean locked;

        Layout(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The map is assigned before reading, so a failed read is never retried; a missing file, or a
     * parse that yields null, leaves the map empty, and a read or parse error is logged and also
     * leaves it empty.
     */
    private static Map<String, Layout> layouts() {
        if (layouts == null) {
            layouts = new HashMap<>();
            if (Files.exists(FILE)) {
                try (var r = Files.newBufferedReader(FILE)) {
                    Map<String, Layout> loaded = GSON.fromJson(
                            r, new TypeToken<Map<String, Layout>>() {}.getType());
                    if (loaded != null) layouts.putAll(loaded);
                } catch (IOException | RuntimeException e) {
                    LOGGER.warn("Could not read {}", FILE, e);
                }
            }
        }
        return layouts;
    }

    /**
     * A failed write is only logged; the in-memory map keeps the change.
     */
    private static void save() {
        try (var w = Files.newBufferedWriter(FILE)) {
            GSON.toJson(layouts(), w);
        } catch (IOException e) {
            LOGGER.warn("Could not write {}", FILE, e);
        }
    }

    /** A non-creative container screen with player-inventory slots, for a player who isn't spectating. */
    private static boolean eligible(Screen candidate) {
        Minecraft mc = Minecraft.m_91087_();
        if (!(candidate instanceof AbstractContainerScreen<?> container)
                || candidate instanceof CreativeModeInventoryScreen
                || mc.f_91074_ == null || mc.f_91074_.m_5833_()) return false;
        // Returns true at the first slot whose f_40218_ is an Inventory; a screen without such a
        // slot gets no dock.
        for (Slot s : container.m_6262_().f_38839_) {
            if (s.f_40218_ instanceof Inventory) return true;
        }
        return false;
    }

    /** Screen rect the dock occupies, empty while it isn't shown. */
    public static List<Rect2i> area(Screen current) {
        // One rect at the same resolved position used for drawing, or an empty list while
        // inactive.
        return active(current) ? List.of(new Rect2i(panelX(), panelY(), PANEL, PANEL)) : List.of();
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        // Resets drag state on every init, including a re-init of the same screen, so a drag can't
        // outlive its screen.
        dragging = false;
        swallowRelease = false;
        if (!eligible(event.getScreen())) {
            screen = null;
            layout = null;
            return;
        }
        AbstractContainerScreen<?> container = (AbstractContainerScreen<?>) event.getScreen();
        screen = container;
        // Keyed by class name, so every screen of one class shares a layout; the default puts the
        // dock's right edge flush with the gui's right edge, directly below it, e.g. (150, 166)
        // for a 176x166 gui.
        layout = layouts().computeIfAbsent(container.getClass().getName(),
                k -> new Layout(container.getXSize() - PANEL, container.getYSize()));
    }

    @SubscribeEvent
    public static void onClosing(ScreenEvent.Closing event) {
        // Only the served screen clears the state, so closing some other screen leaves it intact.
        if (event.getScreen() == screen) {
            screen = null;
            layout = null;
        }
    }

    private static boolean active(Screen current) {
        return current == screen && screen != null && layout != null && !layout.hidden;
    }

    // -- Layout --------------------------------------------------------------------------

    /** Screen rects the dock must not overlap: the gui body, inventory tabs, the open recipe-book panel and visible widgets. */
    private static List<Rect2i> obstacles() {
        List<Rect2i> list = new ArrayList<>();
        list.add(new Rect2i(screen.getGuiLeft(), screen.getGuiTop(), screen.getXSize(), screen.getYSize()));
        list.addAll(InventoryScroll.tabArea(screen));
        if (screen instanceof RecipeUpdateListener listener && listener.m_5564_().m_100385_()) {
            // The open recipe-book panel is 147x166, shifted left on screens at least 379 wide.
            int offset = screen.f_96543_ < 379 ? 0 : 86;
            list.add(new Rect2i((screen.f_96543_ - 147) / 2 - offset, (screen.f_96544_ - 166) / 2, 147, 166));
        }
        for (var child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget && widget.f_93624_) {
                list.add(new Rect2i(widget.m_252754_(), widget.m_252907_(), widget.m_5711_(), widget.m_93694_()));
            }
        }
        return list;
    }

    /**
     * Strict comparisons, so a dock that merely touches an edge doesn't overlap it; this lets
     * pushed and snapped docks sit flush.
     */
    private static boolean overlaps(Rect2i r, int x, int y) {
        return x < r.m_110085_() + r.m_110090_() && x + PANEL > r.m_110085_()
                && y < r.m_110086_() + r.m_110091_() && y + PANEL > r.m_110086_();
    }

    /**
     * Pushes the dock out of every obstacle along the cheapest axis (each push moves it flush with one
     * edge) for up to eight passes, then clamps to the screen. Overlap left after the last pass stays.
     */
    private static int[] resolve(int x, int y) {
        // Example: a gui at left 100 with width 176 and a dock at x 260 inside its height gives
        // right = 276 - 260 = 16 as the smallest push, so x becomes 276, flush with the right
        // edge.
        List<Rect2i> blocked = obstacles();
        for (int pass = 0; pass < 8; pass++) {
            boolean moved = false;
            for (Rect2i r : blocked) {
                if (!overlaps(r, x, y)) continue;
                int left = (x + PANEL) - r.m_110085_(),
                        right = (r.m_110085_() + r.m_110090_()) - x,
                        up = (y + PANEL) - r.m_110086_(),
                        down = (r.m_110086_() + r.m_110091_()) - y;
                // On ties the order left, right, up, down decides the direction.
                int min = Math.min(Math.min(left, right), Math.min(up, down));
                if (min == left) x -= left;
                else if (min == right) x += right;
                else if (min == up) y -= up;
                else y += down;
                moved = true;
            }
            // Stops early once a full pass over the obstacles moved nothing.
            if (!moved) break;
        }
        // Clamps each axis to 0 through size minus 26; the clamp can move the dock back into an
        // obstacle, and the max with 0 wins when the screen is narrower than the dock.
        return new int[]{clamp(x, screen.f_96543_ - PANEL), clamp(y, screen.f_96544_ - PANEL)};
    }

    /**
     * panelX and panelY each run a full resolve, so area computes it twice.
     */
    private static int panelX() {
        return resolve(screen.getGuiLeft() + layout.x, screen.getGuiTop() + layout.y)[0];
    }

    private static int panelY() {
        return resolve(screen.getGuiLeft() + layout.x, screen.getGuiTop() + layout.y)[1];
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    /**
     * The hit box is the 18x18 tile starting one pixel up and left of the content origin: with px
     * 0 it covers 4 through 21.
     */
    private static boolean overSlot(double mx, double my, int px, int py) {
        int x = px + INSET, y = py + INSET;
        return mx >= x - 1 && mx < x + 18 - 1 && my >= y - 1 && my < y + 18 - 1;
    }

    /**
     * Covers the whole 26-pixel square, the slot included, so callers test overSlot first.
     */
    private static boolean overPanel(double mx, double my, int px, int py) {
        return mx >= px && mx < px + PANEL && my >= py && my < py + PANEL;
    }

    // -- Render --------------------------------------------------------------------------

    @SubscribeEvent
    public static void onBackground(ContainerScreenEvent.Render.Background event) {
        if (!active(event.getContainerScreen())) return;
        GuiGraphics g = event.getGuiGraphics();
        // The same resolve call as the hit tests, so what is drawn matches what is clicked.
        int[] pos = resolve(screen.getGuiLeft() + layout.x, screen.getGuiTop() + layout.y);
        int x = pos[0], y = pos[1];

        // Frame, then slot tile, then content: the draw order sets the layering.
        VanillaPanel.frame(g, x, y, PANEL, PANEL);
        int sx = x + INSET, sy = y + INSET;
        VanillaPanel.slot(g, sx, sy);
        if (trash.m_41619_()) {
            g.m_280163_(ICON, sx, sy, 0, 0, 16, 16, 16, 16);
        } else {
            g.m_280480_(trash, sx, sy);
            g.m_280370_(Minecraft.m_91087_().f_91062_, trash, sx, sy);
        }

        // Lock indicator: a small padlock pinned to the frame's top-right corner.
        if (layout.locked) {
            // Padlock 5 pixels wide and 6 tall, placed 1 pixel in from the top-right corner:
            // shackle top, two posts, a 5x3 body and a light 3x1 mark on the body.
            int lx = x + PANEL - 6;
            int ly = y + 1;
            g.m_280509_(lx + 1, ly, lx + 4, ly + 1, LOCK_DARK);
            g.m_280509_(lx, ly + 1, lx + 1, ly + 3, LOCK_DARK);
            g.m_280509_(lx + 4, ly + 1, lx + 5, ly + 3, LOCK_DARK);
            g.m_280509_(lx, ly + 3, lx + 5, ly + 6, LOCK_DARK);
            g.m_280509_(lx + 1, ly + 4, lx + 4, ly + 5, LOCK_LIGHT);
        }
        if (overSlot(event.getMouseX(), event.getMouseY(), x, y)) {
            AbstractContainerScreen.m_280359_(g, sx, sy, 0);
        }
    }

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        // Skipped during a drag so hints and tooltips don't trail the moving dock.
        if (!active(event.getScreen()) || dragging) return;
        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.m_91087_().f_91062_;
        int[] pos = resolve(screen.getGuiLeft() + layout.x, screen.getGuiTop() + layout.y);

        if (flash != null) {
            if (Util.m_137550_() < flashUntil) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(0, 0, 400);
                // Anchored at the dock's horizontal middle, 13 pixels in, and 10 pixels above its
                // top.
                g.m_280653_(font, flash, pos[0] + PANEL / 2, pos[1] - 10, 0xFFFFFF);
                g.m_280168_().m_85849_();
            } else {
                flash = null;
            }
        }

        int mx = event.getMouseX(), my = event.getMouseY();
        if (screen.m_6262_().m_142621_().m_41619_() && overPanel(mx, my, pos[0], pos[1])) {
            // On the frame outside the slot only a one-line hint shows, saying either locked or
            // movable.
            if (!overSlot(mx, my, pos[0], pos[1])) {
                g.m_280557_(font, Component.m_237115_(
                        layout.locked ? "gui.linggango_tweaks.trash_slot.locked"
                                : "gui.linggango_tweaks.trash_slot.move").m_130940_(ChatFormatting.GRAY), mx, my);
                return;
            }
            // The delete key's display name is inserted into the key-hint lines.
            Component key = TrashClient.DELETE.m_90863_();
            List<Component> lines = new ArrayList<>();
            if (trash.m_41619_()) {
                lines.add(Component.m_237115_("gui.linggango_tweaks.trash_slot"));
                lines.add(Component.m_237115_("gui.linggango_tweaks.trash_slot.empty")
                        .m_130940_(ChatFormatting.GRAY));
                lines.add(Component.m_237110_("gui.linggango_tweaks.trash_slot.key", key)
                        .m_130940_(ChatFormatting.GRAY));
            } else {
                // A filled slot shows the item's own tooltip lines, then a blank line and the
                // restore, destroy and replace hints.
                lines.addAll(Screen.m_280152_(Minecraft.m_91087_(), trash));
                lines.add(Component.m_237119_());
                lines.add(Component.m_237115_("gui.linggango_tweaks.trash_slot.restore")
                        .m_130940_(ChatFormatting.GRAY));
                lines.add(Component.m_237110_("gui.linggango_tweaks.trash_slot.destroy", key)
                        .m_130940_(ChatFormatting.GRAY));
                lines.add(Component.m_237115_("gui.linggango_tweaks.trash_slot.replaced")
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }
            g.m_280666_(font, lines, mx, my);
        }
    }

    // -- Mouse ---------------------------------------------------------------------------

    private static void flash(String key) {
        flash = Component.m_237115_(key);
        flashUntil = Util.m_137550_() + FLASH_MS;
    }

    /** True when this press completes a double-click, which it also consumes (triple isn't one then). */
    private static boolean doubleClick(int button) {
        long now = Util.m_137550_();
        boolean twice = button == lastButton && now - lastClick <= DOUBLE_CLICK_MS;
        lastButton = twice ? -1 : button;
        lastClick = now;
        return twice;
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!active(event.getScreen())) return;
        double mx = event.getMouseX(), my = event.getMouseY();
        int[] pos = resolve(screen.getGuiLeft() + layout.x, screen.getGuiTop() + layout.y);
        int button = event.getButton();

        // A right click sets the secondary flag on whichever message is sent; when neither message
        // applies nothing is sent, but the press is still consumed.
        if (overSlot(mx, my, pos[0], pos[1])) {
            boolean secondary = button == GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            if (!screen.m_6262_().m_142621_().m_41619_()) {
                TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.DeleteCarried(secondary));
            } else if (!trash.m_41619_()) {
                TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.Restore(secondary));
            }
            lastButton = -1; // a stray triple-click must not toggle the lock
            swallowRelease = true;
            event.setCanceled(true);
            return;
        }

        // Presses outside the dock reach the screen untouched.
        if (!overPanel(mx, my, pos[0], pos[1])) return;
        // Counted for every button on the frame, so a press of the other button breaks a pending
        // pair.
        boolean twice = doubleClick(button);
        // The first left press of a double starts a drag, and the second locks the dock while
        // dragging stays set, so the release still snaps and saves; left on a locked frame and a
        // single right press only consume the event.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && !layout.locked) {
            if (twice) {
                layout.locked = true;
                save();
                flash("gui.linggango_tweaks.trash_slot.locked_now");
            } else {
                dragging = true;
                // Example: a press at (210, 180) on a dock at (200, 170) gives a grab offset of
                // (10, 10).
                grabX = mx - pos[0];
                grabY = my - pos[1];
                // Re-materialize the dock at its resolved spot so it stays under the cursor as it moves.
                layout.x = pos[0] - screen.getGuiLeft();
                layout.y = pos[1] - screen.getGuiTop();
            }
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT && layout.locked && twice) {
            layout.locked = false;
            save();
            flash("gui.linggango_tweaks.trash_slot.unlocked_now");
        }
        swallowRelease = true;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!dragging || !active(event.getScreen())) return;
        // Example: the cursor at (250, 200) with grab (10, 10) and gui left 100 gives layout.x =
        // 240 - 100 = 140.
        layout.x = (int) Math.round(event.getMouseX() - grabX) - screen.getGuiLeft();
        layout.y = (int) Math.round(event.getMouseY() - grabY) - screen.getGuiTop();
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        // A drop snaps, saves and consumes the release; any other release is consumed only when
        // its press was.
        if (dragging && active(event.getScreen())) {
            dragging = false;
            snap();
            save();
            event.setCanceled(true);
        } else if (swallowRelease) {
            event.setCanceled(true);
        }
        swallowRelease = false;
    }

    /**
     * Jumps the freshly dropped dock flush against any gui edge it drifted within {@link #SNAP} px of
     * (it must sit beside that edge), then re-runs the overlap resolution.
     */
    private static void snap() {
        // Example: gui width 176, dock at relative x -30 with its rows beside the gui: |x + 26| =
        // 4, within 6, so x becomes -26, flush left; at x 180, |180 - 176| = 4 gives x = 176.
        int left = screen.getGuiLeft(), top = screen.getGuiTop(), w = screen.getXSize(), h = screen.getYSize();
        int[] pos = resolve(left + layout.x, top + layout.y);
        int x = pos[0] - left, y = pos[1] - top;
        // Each flag is true when the dock's span on that axis overlaps the gui's, so a snap only
        // happens next to the gui and not diagonally past a corner.
        boolean besideY = y < h && y + PANEL > 0, besideX = x < w && x + PANEL > 0;
        // Only the first matching case applies, and the horizontal edges are checked before the
        // vertical ones.
        if (besideY && Math.abs(x + PANEL) <= SNAP) {
            x = -PANEL;
        } else if (besideY && Math.abs(x - w) <= SNAP) {
            x = w;
        } else if (besideX && Math.abs(y + PANEL) <= SNAP) {
            y = -PANEL;
        } else if (besideX && Math.abs(y - h) <= SNAP) {
            y = h;
        }
        // Resolved again because the snapped spot may clash with another obstacle.
        int[] snapped = resolve(left + x, top + y);
        layout.x = snapped[0] - left;
        layout.y = snapped[1] - top;
    }

    // -- Keys ----------------------------------------------------------------------------

    @SubscribeEvent
    public static void onKeyPressed(ScreenEvent.KeyPressed.Pre event) {
        // Unlike active, this also runs while hidden, so the toggle key can show the dock again.
        if (event.getScreen() != screen || screen == null || layout == null) return;
        // Don't steal keys while a text field (search bar etc.) has focus.
        if (screen.m_7222_() instanceof EditBox) return;
        InputConstants.Key key = InputConstants.m_84827_(event.getKeyCode(), event.getScanCode());

        if (TrashClient.TOGGLE.isActiveAndMatches(key)) {
            layout.hidden = !layout.hidden;
            save();
            event.setCanceled(true);
            return;
        }
        // While hidden the delete keys reach the screen as normal.
        if (layout.hidden) return;

        // Either delete key goes on; the all flag only changes the DeleteSlot message.
        boolean all = TrashClient.DELETE_ALL.isActiveAndMatches(key);
        if (!all && !TrashClient.DELETE.isActiveAndMatches(key)) return;

        // Over the dock: clear the bin.
        Minecraft mc = Minecraft.m_91087_();
        // Converts window pixels to gui coordinates: a 1920-pixel-wide window with a 480-wide
        // screen scales by 0.25.
        double mx = mc.f_91067_.m_91589_() * screen.f_96543_ / mc.m_91268_().m_85443_();
        double my = mc.f_91067_.m_91594_() * screen.f_96544_ / mc.m_91268_().m_85444_();
        int[] pos = resolve(screen.getGuiLeft() + layout.x, screen.getGuiTop() + layout.y);
        // The key is consumed on the slot even when nothing is sent.
        if (overSlot(mx, my, pos[0], pos[1])) {
            if (!trash.m_41619_()) TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.Clear());
            event.setCanceled(true);
            return;
        }

        // Otherwise the key is consumed only when a DeleteSlot message is sent and reaches the
        // screen in every other case.
        Slot slot = screen.getSlotUnderMouse();
        if (slot != null && slot.m_6657_()) {
            TrashNetwork.CHANNEL.sendToServer(new TrashNetwork.DeleteSlot(
                    screen.m_6262_().f_38840_, slot.f_40219_, all));
            event.setCanceled(true);
        }
    }
}
