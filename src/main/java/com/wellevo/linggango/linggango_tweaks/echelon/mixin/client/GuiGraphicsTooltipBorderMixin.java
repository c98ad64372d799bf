/*
 * Adds tier decorations to item tooltips by hooking the tooltip render method of GuiGraphics at
 * several points that share per-call instance fields. At the head, the component list is
 * rewritten: a leading spacer reserves room for the star band, an optional spacer follows the
 * title for the perfect flourish, an invisible width component widens the body, and title lines
 * are wrapped so they can be centered. A second head hook resets the shared fields and predicts
 * the tooltip's x and width for centering, while the positioner wrap records the real position and
 * size. After the managed draw, the frame, sweep, star band, crest and perfect label are drawn
 * from those cached values. The centered title writes its first line's y back into a field that
 * this final pass reads.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.client.ApexEffectTooltipComponent;
import com.wellevo.linggango.linggango_tweaks.echelon.client.ApexStars;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TierTitleComponent;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TooltipBorders;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TooltipDecorations;
import com.wellevo.linggango.linggango_tweaks.echelon.client.TraitColors;
import com.wellevo.linggango.linggango_tweaks.echelon.compat.TooltipOverhaulCompat;
import com.wellevo.linggango.linggango_tweaks.echelon.item.ReforgeAddition;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector2ic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders tier borders, star bands, set bonus crests and centered titles for tiered item tooltips.
 */
@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsTooltipBorderMixin {

    /**
     * Descriptor of the tooltip render method that every hook targets; the hooks' parameter lists
     * must stay in step with it.
     */
    @Unique private static final String ECHELON_RENDER = "renderTooltipInternal(Lnet/minecraft/client/gui/Font;Ljava/util/List;IILnet/minecraft/client/gui/screens/inventory/tooltip/ClientTooltipPositioner;)V";
    @Unique private static final int ECHELON_BASE_SPACER_PX = 2;
    /**
     * Height of the gap inserted after the title lines of perfect items, which the perfect label
     * is later centered in.
     */
    @Unique private static final int ECHELON_PERFECT_SPACER_PX = 6;
    @Unique private static final int ECHELON_SET_BONUS_CREST_SIZE = 8;
    /**
     * Depth passed to the star band and the perfect label, above the 400 translation used for the
     * frame.
     */
    @Unique private static final float ECHELON_BASE_Z = 450f;
    /**
     * Cached once for the whole class; the resolved flag is set before the lookup, so a failed
     * lookup is not retried and later calls get the f_41583_ stack.
     */
    @Unique private static Field echelon$tooltipStackField;
    @Unique private static boolean echelon$tooltipStackResolved;

    /**
     * Written only by the prepare hook and read by the centered title component to center each
     * title line.
     */
    @Unique private int echelon$tooltipX;
    @Unique private int echelon$tooltipWidth;
    /**
     * Position and size recorded by the positioner wrap; they are reset to zero first, so zero
     * means nothing was recorded for this call.
     */
    @Unique private int echelon$renderX, echelon$renderY, echelon$renderW, echelon$renderH;
    /**
     * A value of -1 turns centering off, and the title components then draw at the x they are
     * handed.
     */
    @Unique private int echelon$centerTitleIndex = -1;
    /**
     * Sentinel that the border pass rejects, because it only trusts a recorded title y that is at
     * or below the tooltip's top.
     */
    @Unique private int echelon$titleTextY = Integer.MIN_VALUE;
    @Unique private int echelon$titleLineCount = 1;

    @ModifyVariable(method = ECHELON_RENDER, at = @At("HEAD"), argsOnly = true)
    private List<ClientTooltipComponent> echelon$decorateComponents(List<ClientTooltipComponent> components) {
        // Disabled config, a null or empty list, or a stack without a Tiered compound all leave
        // the list unchanged.
        if (!EchelonConfig.tieredTooltip() || components == null || components.isEmpty()) return components;
        ItemStack stack = echelon$tooltipStack();
        CompoundTag tiered = stack.m_41619_() ? null : stack.m_41737_("Tiered");
        if (tiered == null) return components;
        boolean perfect = tiered.m_128471_("Perfect");
        Font font = Minecraft.m_91087_().f_91062_;

        // With the compat layer loaded, only its patch is kept (a null patch keeps the input),
        // plus for perfect items a 9 px spacer at index 1, since the list is non-empty here.
        if (TooltipOverhaulCompat.isLoaded()) {
            List<ClientTooltipComponent> patched = TooltipOverhaulCompat.patchComponents(stack, components);
            if (patched != null) components = patched;
            if (!perfect) return components;

            List<ClientTooltipComponent> inserted = new ArrayList<>(components);
            inserted.add(Math.min(1, inserted.size()), new EchelonSpacerComponent(9));
            return inserted;
        }

        // The title is replaced before measuring, so the widths below include the new title.
        components = TierTitleComponent.replaceTitle(components, stack);
        List<ClientTooltipComponent> patched;
        int contentWidth = 0;
        if (font != null) {
            // Widest component; if there is no font this stays 0 and no width component is added.
            for (ClientTooltipComponent c : components) contentWidth = Math.max(contentWidth, c.m_142069_(font));
        }
        int titleLines = echelon$titleLineCount(font, components, stack);
        patched = new ArrayList<>(components);

        // Either the apex flag or any star count selects the taller star-band spacer.
        boolean apex = TierNbt.isApex(stack) || TierNbt.getStars(stack) > 0;
        // The apex effect label line is drawn by its own component, untinted by the star shimmer.
        if (TierNbt.isApex(stack)) patched.replaceAll(c -> ApexEffectTooltipComponent.LABEL
                .equals(TooltipDecorations.tooltipString(c)) ? new ApexEffectTooltipComponent() : c);

        // This spacer at index 0 shifts every original component down by one, so the title lines
        // sit at indices 1 through titleLines.
        patched.add(0, new EchelonSpacerComponent(
                apex ? ApexStars.bandHeight() : ECHELON_BASE_SPACER_PX));
        if (perfect) {
            // After the title lines.
            patched.add(Math.min(1 + Math.max(1, titleLines), patched.size()),
                    new EchelonSpacerComponent(ECHELON_PERFECT_SPACER_PX));
        }
        // Adds 8 px of padding as a zero-height row, e.g. a widest line of 120 makes the body at
        // least 128 wide.
        if (contentWidth > 0) patched.add(new EchelonWidthComponent(contentWidth + 4 * 2));

        // Wrap the title lines so they can be centered when rendered.
        int titleEnd = Math.min(patched.size(), 1 + Math.max(1, titleLines));
        for (int i = 1; i < titleEnd; i++) {
            ClientTooltipComponent component = patched.get(i);
            if (component instanceof EchelonSpacerComponent || component instanceof EchelonWidthComponent) continue;
            // Only index 1 is flagged as the first line, the one whose y the border pass uses.
            patched.set(i, new EchelonCenteredTitleComponent(component, i == 1));
        }
        return patched;
    }

    @Inject(method = ECHELON_RENDER, at = @At("HEAD"))
    private void echelon$prepareTitleCentering(Font font, List<ClientTooltipComponent> components,
                                               int mouseX, int mouseY,
                                               ClientTooltipPositioner positioner,
                                               CallbackInfo ci) {
        // Every call resets the shared fields, including untiered tooltips, so values from an
        // earlier tooltip never carry over.
        echelon$centerTitleIndex = -1;
        echelon$titleTextY = Integer.MIN_VALUE;
        echelon$titleLineCount = 1;
        echelon$renderX = 0; echelon$renderY = 0;
        echelon$renderW = 0; echelon$renderH = 0;
        if (!EchelonConfig.tieredTooltip() || TooltipOverhaulCompat.isLoaded()
                || components == null || components.isEmpty()) return;
        ItemStack stack = echelon$tooltipStack();
        CompoundTag tiered = stack.m_41619_() ? null : stack.m_41737_("Tiered");
        // Needs a non-empty Tier string or the Perfect flag, the same gate the border pass uses.
        if (tiered == null || (tiered.m_128461_("Tier").isEmpty()
                && !tiered.m_128471_("Perfect"))) return;
        // Accepts both the plain and the decorated list by skipping a leading spacer when present.
        int start = components.get(0) instanceof EchelonSpacerComponent ? 1 : 0;
        if (start >= components.size()) return;
        echelon$titleLineCount = echelon$titleLineCount(font, components, stack);
        if (!EchelonConfig.centerName()) return;

        int width = 0;
        // Sums the heights with the first row padded by 2 and a single row reduced by 2, e.g. rows
        // of 10 and 10 give 22 and a lone row of 10 gives 10.
        int height = components.size() == 1 ? -2 : 0;
        for (int i = 0; i < components.size(); i++) {
            width = Math.max(width, components.get(i).m_142069_(font));
            height = height + components.get(i).m_142103_();
            if (i == 0) height += 2;
        }
        // Predicts the tooltip's x using the same 64 by 16 minimums, and the centering width below
        // uses the same 64 floor, e.g. a 40 px body centers lines within 64.
        Vector2ic position = positioner.m_262814_(
                Minecraft.m_91087_().m_91268_().m_85445_(),
                Minecraft.m_91087_().m_91268_().m_85446_(),
                mouseX, mouseY, Math.max(width, 64), Math.max(height, 16));
        echelon$tooltipX = position.x();
        echelon$tooltipWidth = Math.max(width, 64);
        echelon$centerTitleIndex = start;
    }

    @WrapOperation(method = ECHELON_RENDER,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/tooltip/ClientTooltipPositioner;positionTooltip(IIIIII)Lorg/joml/Vector2ic;"))
    private Vector2ic echelon$cacheRenderPos(ClientTooltipPositioner positioner,
                                             int screenW, int screenH, int mouseX, int mouseY, int w, int h,
                                             Operation<Vector2ic> original) {
        // Records the position the render method will actually use, along with the unclamped width
        // and height it passed.
        Vector2ic res = original.call(positioner, screenW, screenH, mouseX, mouseY, w, h);
        echelon$renderX = res.x(); echelon$renderY = res.y();
        echelon$renderW = w; echelon$renderH = h;
        return res;
    }

    @Inject(method = ECHELON_RENDER,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;drawManaged(Ljava/lang/Runnable;)V",
                    shift = At.Shift.AFTER))
    private void echelon$renderBorder(Font font, List<ClientTooltipComponent> components,
                                      int mouseX, int mouseY,
                                      ClientTooltipPositioner positioner,
                                      CallbackInfo ci) {
        // Runs after the managed draw returns, so everything here lands on top of the tooltip
        // body.
        if (!EchelonConfig.tieredTooltip() || TooltipOverhaulCompat.isLoaded()
                || components == null || components.isEmpty()) return;
        ItemStack stack = echelon$tooltipStack();
        if (stack.m_41619_()) return;
        CompoundTag tiered = stack.m_41737_("Tiered");

        // Untiered reforge additions still get a border, keyed by their item id.
        String templateId;
        String tier = null;
        boolean perfect = false;
        boolean apex = false;
        // Tiered items use their tier as the frame template, and stop here when they have neither
        // a tier nor the Perfect flag.
        if (tiered != null) {
            tier = tiered.m_128461_("Tier");
            perfect = tiered.m_128471_("Perfect");
            if (tier.isEmpty() && !perfect) return;
            apex = TierNbt.isApex(stack);
            templateId = tier;
        } else if (stack.m_41720_() instanceof ReforgeAddition) {
            // Reforge additions without a Tiered compound use their registry id as the template,
            // and get no star band, crest or label.
            ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            if (id == null) return;
            templateId = id.toString();
        } else {
            return;
        }

        int x = echelon$renderX, y = echelon$renderY, w = echelon$renderW, h = echelon$renderH;
        // Fallback when the positioner wrap recorded nothing: repeats the size sum and positioner
        // call from the prepare hook.
        if (w <= 0 || h <= 0) {
            int ww = 0;
            int hh = components.size() == 1 ? -2 : 0;
            for (int i = 0; i < components.size(); i++) {
                ww = Math.max(ww, components.get(i).m_142069_(font));
                hh = hh + components.get(i).m_142103_();
                if (i == 0) hh += 2;
            }
            w = Math.max(ww, 64);
            h = Math.max(hh, 16);
            Vector2ic position = positioner.m_262814_(
                    Minecraft.m_91087_().m_91268_().m_85445_(),
                    Minecraft.m_91087_().m_91268_().m_85446_(),
                    mouseX, mouseY, w, h);
            x = position.x();
            y = position.y();
        }
        GuiGraphics gg = (GuiGraphics) (Object) this;
        // The pose is pushed and translated so the frame draws above the body; the finally block
        // pops it even if drawing throws.
        gg.m_280168_().m_85836_();
        // Draw the frame and decorations above the tooltip body.
        gg.m_280168_().m_252880_(0f, 0f, 400f);
        try {
            TooltipBorders.render(gg, x, y, w, h, templateId, perfect, TraitColors.accent(stack));
            // Apex items also get an animated perimeter sweep and the template's pieces tinted
            // with the trait accent.
            if (apex) {
                TooltipBorders.renderPerimeterSweep(gg, x, y, w, h,
                        TooltipDecorations.sweepColor(perfect), TooltipDecorations.sweepEdge(perfect),
                        200, 1, TooltipDecorations.sweepProgress(), 0.35f);
                TooltipBorders.renderPieces(gg, x, y, w, h,
                        TooltipBorders.findTemplate(templateId, perfect).tinted(TraitColors.accent(stack)));
            }
        } finally {
            gg.m_280168_().m_85849_();
        }
        // tier is null only when tiered is null, so the short-circuit keeps the isEmpty call from
        // seeing null.
        if (tiered == null || tier.isEmpty()) return;
        // Only mythic tiers show a star band.
        int stars = tier.startsWith("tiered:mythic") ? TierNbt.getStars(stack) : 0;
        ResourceLocation starIcon = perfect ? ApexStars.PERFECT_STAR_ICON : ApexStars.STAR_ICON;
        int startIdx = components.get(0) instanceof EchelonSpacerComponent ? 1 : 0;
        // Uses the y recorded by the first title line when it lies within the tooltip, otherwise
        // computes the text top of the first row after the spacer.
        float nameTop = echelon$titleTextY >= y ? echelon$titleTextY
                : TooltipDecorations.textTopYForIndex(y, components, startIdx);
        // Centers the band 2 px above the name, e.g. nameTop 100 and a star height of 8 give a
        // band y of 94.
        float bandY = nameTop - 2f - ApexStars.starHeight() / 2f;
        int accent = TraitColors.accent(stack);
        // The apex crown band takes precedence over a plain star count.
        if (apex) {
            ApexStars.renderCrownBand(gg, x + w / 2f, bandY, ApexStars.crestScale(1.08f),
                    ECHELON_BASE_Z, starIcon, perfect, accent);
        } else if (stars > 0) {
            ApexStars.renderStarBand(gg, x + w / 2f, bandY, stars, ECHELON_BASE_Z, starIcon, perfect, accent);
        }
        echelon$renderSetBonusCrest(gg, font, x, y, w, components, stack, tier);
        echelon$renderPerfectLabel(gg, font, x, y, w, components, stack, perfect);
    }

    @Unique
    private void echelon$renderSetBonusCrest(GuiGraphics gg, Font font, int x, int y, int tooltipW,
                                             List<ClientTooltipComponent> components, ItemStack stack,
                                             String templateId) {
        // The crest is drawn beside the first component whose flattened text equals one of the
        // armor headers.
        if (!TooltipDecorations.shouldRenderCrest(stack, templateId, true)) return;
        int headerIdx = -1;
        for (int i = 0; i < components.size(); i++) {
            var text = TooltipDecorations.tooltipText(components.get(i));
            if (text == null) continue;
            String flat = text.getString();
            for (String header : TooltipDecorations.armorHeaders()) {
                if (flat.equals(header)) { headerIdx = i; break; }
            }
            if (headerIdx >= 0) break;
        }
        if (headerIdx < 0) return;
        var header = TooltipDecorations.tooltipText(components.get(headerIdx));
        if (header == null) return;
        int size = ECHELON_SET_BONUS_CREST_SIZE;
        // Placed just after the header text and clamped to the body, e.g. x 100, header width 50,
        // body width 80 gives min(152, 170) = 152, then max(102, 152) = 152.
        int sx = Math.min(x + font.m_92852_(header) + 4 - 2, x + tooltipW - size - 2);
        sx = Math.max(x + 2, sx);
        // Drawn 2 px above the header row's text top.
        int sy = Math.round(TooltipDecorations.textTopYForIndex(y, components, headerIdx)) - 2;
        TooltipDecorations.drawCrestSquare(gg, sx, sy, size,
                TooltipDecorations.isSetBonusActive(stack, templateId));
    }

    @Unique
    private void echelon$renderPerfectLabel(GuiGraphics gg, Font font, int x, int y, int w,
                                            List<ClientTooltipComponent> components,
                                            ItemStack stack, boolean perfect) {
        if (!perfect) return;
        int start = components.get(0) instanceof EchelonSpacerComponent ? 1 : 0;
        // Same index where the decorate hook inserted the perfect spacer: start plus at least one
        // title line.
        int flourishIdx = start + Math.max(1, echelon$titleLineCount(font, components, stack));
        // Uses that spacer's height when it is found, otherwise 9, the height of the compat-path
        // spacer.
        int flourishH = flourishIdx >= 0 && flourishIdx < components.size()
                && components.get(flourishIdx) instanceof EchelonSpacerComponent spacer
                ? spacer.m_142103_() : 9;
        // Centers a 5.85-high label in the row and raises it 1 px, e.g. a 6 px spacer gives an
        // offset of 0.075 - 1 = -0.925.
        float flourishY = TooltipDecorations.textTopYForIndex(y, components, flourishIdx)
                + (flourishH - 5.85f) / 2f - 1f;
        TooltipDecorations.drawPerfectLabel(gg, font, x + w / 2f, flourishY,
                ECHELON_BASE_Z, false, TraitColors.accent(stack));
    }

    /** Wrapped line count of the item's hover name, measured against the tooltip body width. */
    @Unique
    private static int echelon$titleLineCount(Font font, List<ClientTooltipComponent> components,
                                              ItemStack stack) {
        if (font == null || components == null || components.isEmpty()
                || stack == null || stack.m_41619_()) return 1;
        Component name = stack.m_41786_();
        if (name == null) return 1;
        int contentWidth = 0;
        // Spacer and width components are skipped, so the added padding never widens the wrap
        // width and the count is the same before and after decoration.
        for (ClientTooltipComponent component : components) {
            if (component instanceof EchelonSpacerComponent
                    || component instanceof EchelonWidthComponent) continue;
            contentWidth = Math.max(contentWidth, component.m_142069_(font));
        }
        // With no measurable body, the name's own width is used, at least 1, so it wraps to a
        // single line.
        if (contentWidth <= 0) contentWidth = Math.max(1, font.m_92852_(name));
        return Math.max(1, font.m_92923_(name, contentWidth).size());
    }

    @Unique
    private ItemStack echelon$tooltipStack() {
        if (!echelon$tooltipStackResolved) {
            echelon$tooltipStackResolved = true;
            try {
                // Looked up by its plain field name; if the lookup fails the field stays null.
                Field field = GuiGraphics.class.getDeclaredField("tooltipStack");
                field.setAccessible(true);
                echelon$tooltipStackField = field;
            } catch (ReflectiveOperationException e) {
                echelon$tooltipStackField = null;
            }
        }
        if (echelon$tooltipStackField == null) return ItemStack.f_41583_;
        try {
            Object value = echelon$tooltipStackField.get(this);
            // A null or non-ItemStack value also yields the f_41583_ stack, so callers never get
            // null.
            return value instanceof ItemStack stack ? stack : ItemStack.f_41583_;
        } catch (IllegalAccessException e) {
            return ItemStack.f_41583_;
        }
    }

    @Unique
    private static final class EchelonSpacerComponent implements ClientTooltipComponent {
        private final int height;

        /**
         * Negative heights clamp to 0; zero width keeps the spacer from affecting the tooltip
         * width, and it keeps the interface's default drawing.
         */
        private EchelonSpacerComponent(int height) { this.height = Math.max(0, height); }

        @Override public int m_142103_() { return height; }
        @Override public int m_142069_(Font font) { return 0; }
    }

    @Unique
    private static final class EchelonWidthComponent implements ClientTooltipComponent {
        private final int width;

        /**
         * Zero height and empty draw methods, so it only raises the tooltip's measured width.
         */
        private EchelonWidthComponent(int width) { this.width = Math.max(0, width); }

        @Override public int m_142103_() { return 0; }
        @Override public int m_142069_(Font font) { return width; }
        @Override public void m_142440_(Font font, int mouseX, int mouseY,
                                         Matrix4f pose, MultiBufferSource.BufferSource buffer) {}
        @Override public void m_183452_(Font font, int x, int y, GuiGraphics guiGraphics) {}
    }

    @Unique
    private final class EchelonCenteredTitleComponent implements ClientTooltipComponent {
        private final ClientTooltipComponent delegate;
        private final boolean firstLine;

        private EchelonCenteredTitleComponent(ClientTooltipComponent delegate, boolean firstLine) {
            this.delegate = delegate;
            this.firstLine = firstLine;
        }

        @Override public int m_142103_() { return delegate.m_142103_(); }
        @Override public int m_142069_(Font font) { return delegate.m_142069_(font); }

        @Override
        public void m_142440_(Font font, int mouseX, int mouseY,
                               Matrix4f pose, MultiBufferSource.BufferSource buffer) {
            // The y handed to the first title line's text pass is saved for the star band
            // placement.
            if (firstLine) echelon$titleTextY = mouseY;
            // Centers within the predicted tooltip, e.g. x 100, width 120 and a line of 80 give
            // 100 + 20 = 120.
            int x = echelon$centerTitleIndex >= 0
                    ? echelon$tooltipX + (echelon$tooltipWidth - delegate.m_142069_(font)) / 2
                    : mouseX;
            delegate.m_142440_(font, x, mouseY, pose, buffer);
        }

        @Override
        public void m_183452_(Font font, int x, int y, GuiGraphics guiGraphics) {
            // The image pass is not recentered and draws at the x and y it is handed.
            delegate.m_183452_(font, x, y, guiGraphics);
        }
    }
}
