/*
 * Draws a second, tinted and flattened copy of each outermost GUI item behind the item itself,
 * routed through ShadowBufferSource and ShadowRenderType. Hooks supply the context: screenInit,
 * screenFrame and backgroundDrawn run per screen and frame; beginGuiItem and endGuiItem run around
 * each item; beforeItem and afterItem run around its model render; and the level and hotbar flags
 * are set around those passes. All state lives in static fields shared by these hooks, so the
 * hooks rely on this nesting order. Settings arrive from ShadowDropConfig through mod bus events,
 * and item-list lookups are cached until client tags change.
 */
package com.wellevo.linggango.linggango_tweaks.shadowdrop;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.joml.Matrix4f;

/**
 * Draws a tinted, flattened copy of GUI items behind them as a drop shadow.
 */
public final class ShadowDrop {

    /**
     * Reused for every shadow. Calls to begin, flush and end bracket its use inside beforeItem, so
     * only one shadow is in progress at a time.
     */
    private static final ShadowBufferSource SHADOW_BUFFERS = new ShadowBufferSource();

    /**
     * Scratch pose stack, rebuilt from the item's pose at the start of each shadow draw.
     */
    private static final PoseStack SHADOW_POSE = new PoseStack();

    /**
     * Copies of config values, refreshed by applyConfig on load and reload. Until then they hold
     * Java defaults, so enabled is false and nothing is shadowed.
     */
    private static boolean enabled;
    /**
     * Packed 0xRRGGBB, parsed from the config's #RRGGBB string; ShadowBufferSource splits it into
     * channels.
     */
    private static int color;
    /**
     * Shadow opacity from 0 to 255. It is halved by integer division for translucent items, so 99
     * becomes 49.
     */
    private static int alpha;
    /**
     * Shadow shift in GUI pixels. beforeItem divides it by 16 and negates y, so a positive y moves
     * the shadow down, as the config describes.
     */
    private static int xOffset;
    private static int yOffset;
    private static boolean offsetItems;
    private static boolean hotbar, slots, hovered, cursor, elsewhere;
    /**
     * Scissor switches for these three locations only; CURSOR and ELSEWHERE items are never
     * cropped.
     */
    private static boolean cropHotbar, cropSlots, cropHovered;
    private static final Matcher TRANSLUCENT = new Matcher();
    /**
     * Checked after depth is raised, so afterItem still balances the count for items that get no
     * shadow.
     */
    private static final Matcher TRANSPARENT = new Matcher();

    /** Set while the shadow is being drawn, so the shadow's own render call is not shadowed again. */
    private static boolean renderingShadow;
    /**
     * While true, accepts rejects every item, so nothing drawn during the world pass is shadowed.
     */
    private static boolean levelRendering;
    /**
     * While true, where reports HOTBAR for every item, ahead of all other checks.
     */
    private static boolean hotbarRendering;
    /**
     * Used only for scissor cropping. It is null outside beginGuiItem and endGuiItem, which turns
     * cropping off.
     */
    private static GuiGraphics currentGraphics;
    /**
     * Nesting count of accepted item renders. beforeItem raises it and afterItem lowers it, and
     * only the call that raises it from zero draws a shadow or lifts the item. It is reset each
     * frame and each GUI item, so an unbalanced pair cannot leave it stuck above zero.
     */
    private static int depth;

    /** How far the outermost item was lifted, taken back off in {@link #afterItem}. */
    private static float appliedOffset;

    /**
     * The stack object in the hovered slot this frame, compared by identity. It is null when the
     * screen is not a container screen or no slot is under the mouse.
     */
    private static ItemStack hoveredStack;
    /**
     * Set once the hovered stack has been classified as HOVER, so later renders of the same stack
     * object in this frame fall through to the other cases.
     */
    private static boolean hoveredDrawn;

    private ShadowDrop() {}

    /** Whether GUI items are lifted towards the screen. */
    public static boolean tooltipOffset() {
        // True only when beforeItem would also lift items: the same enabled and fast-graphics
        // tests as accepts, plus offsetItems.
        return enabled && offsetItems && !fastGraphics();
    }

    /** Set around world rendering so nothing drawn there is shadowed. */
    public static void setLevelRendering(boolean value) {
        levelRendering = value;
    }

    /** Set around hotbar rendering. */
    public static void setHotbarRendering(boolean value) {
        hotbarRendering = value;
    }

    /** Called before a GUI item is drawn, with the graphics it is drawn into. */
    public static void beginGuiItem(GuiGraphics graphics) {
        currentGraphics = graphics;
        // Fresh counters for each item, so a missed afterItem on an earlier item cannot block this
        // item's shadow or undo a stale lift.
        depth = 0;
        appliedOffset = 0f;
    }

    public static void endGuiItem() {
        currentGraphics = null;
    }

    public static void screenInit() {
        SlotProbe.reset();
    }

    /** Called once the screen background has been drawn. */
    public static void backgroundDrawn() {
        // The capture is skipped while shadows are off, since beforeItem never reaches SlotProbe
        // then.
        if (enabled) {
            SlotProbe.captureBackground();
        }
    }

    public static void screenFrame(Screen screen) {
        SlotProbe.newFrame();
        depth = 0;
        if (screen instanceof AbstractContainerScreen<?> container) {
            Slot slot = container.getSlotUnderMouse();
            // Keeps the slot's current stack object, so where matches it by identity rather than
            // by item.
            hoveredStack = slot == null ? null : slot.m_7993_();
        } else {
            hoveredStack = null;
        }
        hoveredDrawn = false;
    }

    /**
     * Draws the shadow of an outermost GUI item before the item itself renders.
     */
    public static void beforeItem(ItemRenderer renderer, ItemStack stack, ItemDisplayContext context,
                                  boolean leftHand, PoseStack pose, MultiBufferSource buffers,
                                  int light, int overlay, BakedModel model) {
        // Rejected items leave depth untouched, matching the same test in afterItem.
        if (!accepts(stack, context)) {
            return;
        }
        // Post-increment: only the outermost accepted render sees zero, while nested renders just
        // deepen the count.
        if (depth++ > 0) {
            return;
        }
        // Tested after the increment because afterItem does not check TRANSPARENT and still lowers
        // depth back to zero.
        if (TRANSPARENT.matches(stack)) {
            return;
        }

        // Length of the z axis, in units of a 16-pixel item model.
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // Example: a matrix scaled by 16 along z gives guiScale 1. The lift below is then 32, and
        // the shadow sits 24 behind the lifted item.
        float guiScale = (float) Math.sqrt(
                matrix.m02() * matrix.m02() + matrix.m12() * matrix.m12() + matrix.m22() * matrix.m22()) / 16f;

        // Lift the item so the shadow has room behind it.
        if (offsetItems) {
            // Stored so afterItem takes exactly this amount back off. With offsetItems off, it
            // stays at 0 and afterItem skips the undo.
            appliedOffset = 32f * guiScale; // towards the viewer
            // translateLocal applies after the existing transform, so the lift runs along screen z
            // whatever the item's own rotation or scale. It edits the item's real pose, which is
            // why afterItem must reverse it.
            matrix.translateLocal(0f, 0f, appliedOffset);
        }

        // Top-left corner of the 16x16 item.
        int x = (int) matrix.m30() - 8;
        int y = (int) matrix.m31() - 8;
        Where where = where(stack, x, y, (int) matrix.m32());

        // A disabled location returns before any shadow state is touched, leaving depth raised for
        // afterItem to lower.
        boolean draw = switch (where) {
            case HOTBAR -> hotbar;
            case SLOT -> slots;
            case HOVER -> hovered;
            case CURSOR -> cursor;
            case ELSEWHERE -> elsewhere;
        };
        if (!draw) {
            return;
        }
        // Flushing and cropping need an immediate buffer source.
        MultiBufferSource.BufferSource immediate =
                buffers instanceof MultiBufferSource.BufferSource source ? source : null;
        // With any other buffer source, immediate is null, which disables both the flush and the
        // crop.
        GuiGraphics graphics = currentGraphics;
        // Cropping also needs a graphics object from beginGuiItem; CURSOR and ELSEWHERE fall to
        // the default and are never cropped.
        boolean crop = graphics != null && immediate != null && switch (where) {
            case HOTBAR -> cropHotbar;
            case SLOT -> cropSlots;
            case HOVER -> cropHovered;
            default -> false;
        };

        // Copy the item's pose, shift it by the offset, push it behind the item
        // and flatten it along z.
        while (!SHADOW_POSE.m_85851_()) {
            SHADOW_POSE.m_85849_();
        }
        Matrix4f shadow = SHADOW_POSE.m_85850_().m_252922_();
        // Overwrites both matrices of the top entry from the item's pose, so nothing from the
        // previous shadow remains.
        shadow.set(matrix);
        SHADOW_POSE.m_85850_().m_252943_().set(pose.m_85850_().m_252943_());
        // translate applies before the item's own transform, where one unit spans the 16-pixel
        // item, so xOffset / 16 moves the shadow xOffset pixels. Example: offsets of 1 and 1 move
        // it one pixel right and one pixel down.
        shadow.translate(xOffset / 16f, -yOffset / 16f, 0f);
        // Pushes the shadow 24 units per guiScale behind the lifted item along screen z. With the
        // default lift of 32, it ends 8 in front of where the item started.
        shadow.translateLocal(0f, 0f, -24f * guiScale);
        // Zeroing the z column removes each vertex's own depth, so the whole shadow lies in one
        // plane and a 3D model draws as a flat silhouette.
        shadow.m02(0f).m12(0f).m22(0f);

        // Without this flag, the nested render below would call beforeItem again for the shadow
        // itself.
        renderingShadow = true;
        SHADOW_BUFFERS.begin(buffers, color, TRANSLUCENT.matches(stack) ? alpha / 2 : alpha);
        if (crop) {
            // Clips drawing to the 16x16 square found from the lifted translation.
            graphics.m_280588_(x, y, x + 16, y + 16);
        }
        try {
            // Render the item again through the shadow buffers.
            renderer.m_115143_(stack, context, leftHand, SHADOW_POSE, SHADOW_BUFFERS, light, overlay, model);
            // Drawn immediately so the item's own pass lands on top of it.
            if (immediate != null) {
                SHADOW_BUFFERS.flush(immediate);
            }
        } finally {
            if (crop) {
                graphics.m_280618_();
            }
            SHADOW_BUFFERS.end();
            renderingShadow = false;
        }
    }

    /**
     * Takes what the outermost item lifted itself by back off once it has drawn.
     */
    public static void afterItem(ItemStack stack, ItemDisplayContext context, PoseStack pose) {
        // A depth of zero means no matching beforeItem raised it, for example after a frame reset,
        // so the count never goes below zero.
        if (!accepts(stack, context) || depth <= 0) {
            return;
        }
        // Only the outermost item, on its way back to zero, removes the lift, translating by the
        // negative amount in screen space on the same pose.
        if (--depth == 0 && appliedOffset != 0f) {
            pose.m_85850_().m_252922_().translateLocal(0f, 0f, -appliedOffset);
            appliedOffset = 0f;
        }
    }

    private static boolean accepts(ItemStack stack, ItemDisplayContext context) {
        // Only the empty-stack test depends on the item. A null shader means the shader event has
        // not fired, so there is nothing to draw with.
        return enabled && !renderingShadow && !levelRendering
                && context == ItemDisplayContext.GUI
                && !stack.m_41619_()
                && ShadowRenderType.shader != null
                && !fastGraphics();
    }

    private static boolean fastGraphics() {
        // Read on every call, so switching graphics to Fast takes effect at once without a config
        // reload.
        return Minecraft.m_91087_().f_91066_.m_232060_().m_231551_() == GraphicsStatus.FAST;
    }

    private static Where where(ItemStack stack, int x, int y, int z) {
        // Checks run in priority order: hotbar first, then the hovered stack, then the menu stack,
        // then SlotProbe.
        if (hotbarRendering) {
            return Where.HOTBAR;
        }
        // Only the exact stack object from the hovered slot matches, and only its first render in
        // the frame counts as HOVER.
        if (stack == hoveredStack && !hoveredDrawn) {
            hoveredDrawn = true;
            return Where.HOVER;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Identity check against a stack read from the player's menu; it is skipped when f_91074_
        // is null.
        if (mc.f_91074_ != null && mc.f_91074_.f_36096_.m_142621_() == stack) {
            return Where.CURSOR;
        }
        // Anything else counts as a slot only if SlotProbe finds one at this corner and depth.
        return SlotProbe.isSlot(x, y, z) ? Where.SLOT : Where.ELSEWHERE;
    }

    private static void applyConfig() {
        enabled = ShadowDropConfig.ENABLED.get();
        // substring(1) drops the leading #. The config validator accepts only #RRGGBB, so parseInt
        // reads six hex digits: for example, #1A2B3C gives 0x1A2B3C.
        color = Integer.parseInt(ShadowDropConfig.COLOR.get().substring(1), 16);
        alpha = ShadowDropConfig.ALPHA.get();
        xOffset = ShadowDropConfig.X_OFFSET.get();
        yOffset = ShadowDropConfig.Y_OFFSET.get();
        offsetItems = ShadowDropConfig.OFFSET_ITEMS.get();
        hotbar = ShadowDropConfig.HOTBAR.get();
        slots = ShadowDropConfig.SLOTS.get();
        hovered = ShadowDropConfig.HOVERED.get();
        cursor = ShadowDropConfig.CURSOR.get();
        elsewhere = ShadowDropConfig.ELSEWHERE.get();
        cropHotbar = ShadowDropConfig.CROP_HOTBAR.get();
        cropSlots = ShadowDropConfig.CROP_SLOTS.get();
        cropHovered = ShadowDropConfig.CROP_HOVERED.get();
        // Rebuilding the matchers also empties their per-item caches.
        TRANSLUCENT.set(ShadowDropConfig.TRANSLUCENT_ITEMS.get());
        TRANSPARENT.set(ShadowDropConfig.TRANSPARENT_ITEMS.get());
    }

    private enum Where { HOTBAR, SLOT, HOVER, CURSOR, ELSEWHERE }

    /** A set of item ids and tags whose per-item results are forgotten when tags reload. */
    private static final class Matcher {

        /**
         * set replaces ids and tags with fresh collections rather than editing them, so a reader
         * that copied a field into a local keeps a consistent view.
         */
        private volatile Set<ResourceLocation> ids = Set.of();
        private volatile List<TagKey<Item>> tags = List.of();
        /**
         * Per-Item results keyed by identity; forget swaps in a new empty map.
         */
        private volatile Map<Item, Boolean> known = new IdentityHashMap<>();

        void set(List<? extends String> entries) {
            Set<ResourceLocation> ids = new HashSet<>();
            List<TagKey<Item>> tags = new ArrayList<>();
            for (String entry : entries) {
                // A leading # marks a tag; everything else is an item id.
                boolean tag = entry.startsWith("#");
                ResourceLocation id = ResourceLocation.m_135820_(tag ? entry.substring(1) : entry);
                // Entries for which m_135820_ returns null are ignored.
                if (id == null) {
                    continue;
                }
                if (tag) {
                    tags.add(TagKey.m_203882_(Registries.f_256913_, id));
                } else {
                    ids.add(id);
                }
            }
            this.ids = ids;
            this.tags = tags;
            // Cached results came from the old lists, so they are dropped.
            forget();
        }

        void forget() {
            // A new map rather than clear, so a matches call already holding the old map finishes
            // against that map.
            known = new IdentityHashMap<>();
        }

        boolean matches(ItemStack stack) {
            Map<Item, Boolean> known = this.known;
            Item item = stack.m_41720_();
            Boolean hit = known.get(item);
            if (hit == null) {
                hit = scan(stack);
                // Keyed by Item, so every stack of the same item reuses the first scan's answer.
                known.put(item, hit);
            }
            return hit;
        }

        private boolean scan(ItemStack stack) {
            List<TagKey<Item>> tags = this.tags;
            Set<ResourceLocation> ids = this.ids;
            // Tags are checked first, and the id lookup is skipped when ids is empty.
            for (int i = 0; i < tags.size(); i++) {
                if (stack.m_204117_(tags.get(i))) {
                    return true;
                }
            }
            return !ids.isEmpty() && ids.contains(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
        }
    }

    // ---- events ----

    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModEvents {

        private ModEvents() {}

        @SubscribeEvent
        public static void onConfigLoad(ModConfigEvent.Loading event) {
            // Only this spec triggers applyConfig; events for any other config are ignored.
            if (event.getConfig().getSpec() == ShadowDropConfig.SPEC) {
                applyConfig();
            }
        }

        @SubscribeEvent
        public static void onConfigReload(ModConfigEvent.Reloading event) {
            if (event.getConfig().getSpec() == ShadowDropConfig.SPEC) {
                applyConfig();
            }
        }

        @SubscribeEvent
        public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
            event.registerShader(new ShaderInstance(event.getResourceProvider(), ShadowRenderType.SHADER_ID,
                            DefaultVertexFormat.f_85812_),
                    shader -> {
                        // accepts and the render type's shader shard both read this field, so
                        // shadows start once it is set.
                        ShadowRenderType.shader = shader;
                        // Every cached render type is resolved again after a shader reload.
                        SHADOW_BUFFERS.clearCache();
                    });
        }
    }

    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeEvents {

        private ForgeEvents() {}

        @SubscribeEvent
        public static void onTagsUpdated(TagsUpdatedEvent event) {
            // Only a tag sync from the server clears the caches; other update causes leave them
            // intact.
            if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED) {
                return;
            }
            TRANSLUCENT.forget();
            TRANSPARENT.forget();
        }
    }
}
