package com.wellevo.linggango.linggango_tweaks.mixin.beryl;

import com.google.gson.Gson;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.wellevo.linggango.linggango_tweaks.beryl.BerylAnimator;
import com.wellevo.linggango.linggango_tweaks.beryl.BerylComments;
import com.wellevo.linggango.linggango_tweaks.beryl.BerylFrames;
import com.wellevo.linggango.linggango_tweaks.beryl.BerylPluginToml;
import com.wellevo.linggango.linggango_tweaks.beryl.BerylStyle;
import com.wellevo.linggango.linggango_tweaks.beryl.BerylValues;
import com.wellevo.linggango.linggango_tweaks.beryl.TomlConfig;

import java.io.File;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.fml.loading.FMLPaths;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import snownee.jade.api.Accessor;
import snownee.jade.api.config.IWailaConfig;
import snownee.jade.api.theme.IThemeHelper;
import snownee.jade.api.theme.Theme;
import snownee.jade.impl.ObjectDataCenter;
import snownee.jade.impl.Tooltip;
import snownee.jade.impl.config.PluginConfig;
import snownee.jade.impl.ui.ArmorElement;
import snownee.jade.impl.ui.HealthElement;
import snownee.jade.overlay.DisplayHelper;
import snownee.jade.overlay.OverlayRenderer;
import snownee.jade.overlay.TooltipRenderer;
import snownee.jade.util.JadeCodecs;
import snownee.jade.util.JsonConfig;

/** Beryl's layer over Jade's overlay: its animations, its notched panel and its TOML configs. */
public class JadeOverlayMixins {

    /** A new target restarts the entrance, swap fade and typewriter. */
    @Mixin(ObjectDataCenter.class)
    public abstract static class TargetMixin {
        /**
         * Runs at the start of every set call, before Jade's own handling of it.
         */
        @Inject(method = "set", at = @At("HEAD"))
        private static void linggango$berylTarget(Accessor<?> accessor, CallbackInfo ci) {
            BerylAnimator.onTarget(accessor);
        }
    }

    /**
     * Each overlay frame: the animator ticks, the panel rises and zooms in from its anchor, dips during a
     * swap, and the typewriter's budget spans the frame's text; the Beryl styles draw their own panel.
     */
    @Mixin(OverlayRenderer.class)
    public abstract static class RendererMixin {
        /**
         * The method name must match Jade's exactly, suffix included, or the injection finds no
         * target.
         */
        @Inject(method = "renderOverlay478757", at = @At("HEAD"))
        private static void linggango$berylBegin(CallbackInfo ci, @Local(argsOnly = true) GuiGraphics graphics) {
            Minecraft mc = Minecraft.m_91087_();
            BerylAnimator.frame(mc.m_91297_(), OverlayRenderer.alpha);
            IWailaConfig.IConfigOverlay overlay = IWailaConfig.get().getOverlay();
            float x = overlay.getOverlayPosX() * mc.m_91268_().m_85445_();
            float y = overlay.getOverlayPosY() * mc.m_91268_().m_85446_();
            float scale = BerylAnimator.entranceScale();
            PoseStack pose = graphics.m_280168_();
            // Everything set here is undone in the RETURN handler; anything added here needs its
            // undo there.
            pose.m_85836_();
            // Move to the anchor plus the rise, scale, then move back, so the panel shrinks
            // towards its anchor, e.g. to half size at scale 0.5.
            pose.m_252880_(x, y + BerylAnimator.entranceRise(), 0f);
            pose.m_85841_(scale, scale, 1f);
            pose.m_252880_(-x, -y, 0f);
            // The swap fade dims everything drawn until the RETURN handler resets the colour to
            // white at full alpha.
            RenderSystem.setShaderColor(1f, 1f, 1f, BerylAnimator.swapAlpha());
            BerylAnimator.beginTooltip();
        }

        /** RETURN so every way out of the overlay's draw undoes what the start set. */
        @Inject(method = "renderOverlay478757", at = @At("RETURN"))
        private static void linggango$berylEnd(CallbackInfo ci, @Local(argsOnly = true) GuiGraphics graphics) {
            BerylAnimator.endTooltip();
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            graphics.m_280168_().m_85849_();
        }

        @Inject(method = "drawTooltipBox", at = @At("HEAD"), cancellable = true)
        private static void linggango$berylPanel(CallbackInfo ci, @Local(argsOnly = true) GuiGraphics graphics,
                                                 @Local(argsOnly = true, ordinal = 0) int x, @Local(argsOnly = true, ordinal = 1) int y,
                                                 @Local(argsOnly = true, ordinal = 2) int w, @Local(argsOnly = true, ordinal = 3) int h) {
            Theme theme = IThemeHelper.get().theme();
            // Only a theme whose id names a Beryl style gets the Beryl panel.
            BerylStyle style = theme == null ? null : BerylStyle.byId(theme.id);
            // Other themes keep Jade's own box.
            if (style == null) return;
            BerylFrames.draw(graphics, style, x, y, w, h, IWailaConfig.get().getOverlay().getAlpha());
            // Cancelled only after Beryl's panel is drawn, so Jade's box is not drawn as well.
            ci.cancel();
        }
    }

    /** Lines settle in turn: each is drawn as far along the entrance as its stagger allows. */
    @Mixin(TooltipRenderer.class)
    public abstract static class LinesMixin {
        /**
         * Index of the next line within one draw; reset at each draw's start so the stagger begins
         * at the first line.
         */
        @Unique private int linggango$line;

        @Inject(method = "draw(Lnet/minecraft/client/gui/GuiGraphics;)V", at = @At("HEAD"))
        private void linggango$berylFirstLine(CallbackInfo ci) {
            this.linggango$line = 0;
        }

        @WrapOperation(method = "draw(Lnet/minecraft/client/gui/GuiGraphics;)V", at = @At(value = "INVOKE", target = "Lsnownee/jade/impl/Tooltip$Line;render(Lnet/minecraft/client/gui/GuiGraphics;FFFF)V"))
        private void linggango$berylLine(Tooltip.Line line, GuiGraphics graphics, float x, float y, float maxX, float maxY,
                                         Operation<Void> original) {
            // Post-increment, so a skipped line still takes its index and the lines after it keep
            // their stagger.
            float progress = BerylAnimator.lineProgress(this.linggango$line++);
            // A line that has not started yet is left out entirely; its render is not called.
            if (progress <= 0f) return;
            // Cloned so the values to restore survive the set below.
            float[] color = RenderSystem.getShaderColor().clone();
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            // Lines slide up from entranceRise below their place, e.g. a rise of 8 at progress
            // 0.25 draws 6 lower.
            pose.m_252880_(0f, (1f - progress) * BerylAnimator.options().entranceRise, 0f);
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3] * progress);
            // finally restores colour and pose even if the line's render throws, so later lines
            // are not dimmed or shifted.
            try {
                original.call(line, graphics, x, y, maxX, maxY);
            } finally {
                RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
                pose.m_85849_();
            }
        }
    }

    /** The typewriter: text the overlay draws is cut to what has been revealed so far. */
    @Mixin(DisplayHelper.class)
    public abstract static class TextMixin {
        @ModifyVariable(method = "drawText(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/util/FormattedCharSequence;FFI)V", at = @At("HEAD"), argsOnly = true)
        private FormattedCharSequence linggango$berylReveal(FormattedCharSequence text) {
            // Runs for each drawText call; the animator decides how much of this text is shown in
            // this frame.
            return BerylAnimator.clip(text);
        }
    }

    /** Health and armour bars ease towards new values (beryl-style.toml's smoothValues). */
    @Mixin({HealthElement.class, ArmorElement.class})
    public abstract static class ValuesMixin {
        // ordinal 1 picks the second float argument of the two-float constructor.
        @ModifyVariable(method = "<init>(FF)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
        private static float linggango$berylHealth(float health) {
            return BerylValues.smooth(BerylValues.HEALTH, health);
        }

        @ModifyVariable(method = "<init>(F)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
        private static float linggango$berylArmor(float armor) {
            return BerylValues.smooth(BerylValues.ARMOR, armor);
        }
    }

    /** Jade's main config lives in beryl/beryl-client.toml, with Beryl's comments; its reload rereads beryl-style.toml too. */
    @Mixin(JsonConfig.class)
    public abstract static class ClientConfigMixin<T> {
        @Shadow private File file;
        @Shadow private Codec<T> codec;
        @Unique private TomlConfig<T> linggango$toml;

        /** Only Jade's own config (jade/jade.json) moves; its JSON is migrated once. */
        @Unique
        private TomlConfig<T> linggango$toml() {
            // Other JsonConfig files never match, so they keep getting null and keep Jade's JSON
            // handling; the check repeats on each call for them.
            if (this.linggango$toml == null && this.file.getName().equals("jade.json")) {
                this.linggango$toml = new TomlConfig<>("beryl/beryl-client", "jade/jade.json", this.codec, null,
                        () -> JadeCodecs.createFromEmptyMap(this.codec), BerylComments.OVERLAY);
            }
            return this.linggango$toml;
        }

        @Inject(method = "get", at = @At("HEAD"), cancellable = true)
        private void linggango$berylGet(CallbackInfoReturnable<T> cir) {
            TomlConfig<T> toml = this.linggango$toml();
            // Returning here skips Jade's own read of jade.json.
            if (toml != null) cir.setReturnValue(toml.get());
        }

        @Inject(method = "save", at = @At("HEAD"), cancellable = true)
        private void linggango$berylSave(CallbackInfo ci) {
            TomlConfig<T> toml = this.linggango$toml();
            if (toml == null) return;
            // Cancelling skips Jade's JSON write, so jade.json is not rewritten.
            toml.save();
            ci.cancel();
        }

        @Inject(method = "invalidate", at = @At("HEAD"))
        private void linggango$berylReload(CallbackInfo ci) {
            TomlConfig<T> toml = this.linggango$toml();
            if (toml == null) return;
            // Not cancelled, so Jade's own invalidate still runs after the TOML is dropped.
            toml.invalidate();
            // Options are reread so that a reload also picks up edits to beryl-style.toml.
            BerylAnimator.reloadOptions();
        }
    }

    /** Jade's plugin options are read from and written to beryl/beryl-plugins.toml; jade/plugins.json is migrated once. */
    @Mixin(PluginConfig.class)
    public abstract static class PluginConfigMixin {
        /**
         * Both paths lie under Forge's config folder.
         */
        @Unique private static final File LINGGANGO$TOML = FMLPaths.CONFIGDIR.get().resolve("beryl/beryl-plugins.toml").toFile();
        @Unique private static final File LINGGANGO$JSON = FMLPaths.CONFIGDIR.get().resolve("jade/plugins.json").toFile();

        /**
         * original is never called, so the reader Jade opened goes unread; all values come from
         * the TOML.
         */
        @WrapOperation(method = "reload", at = @At(value = "INVOKE", target = "Lcom/google/gson/Gson;fromJson(Ljava/io/Reader;Ljava/lang/reflect/Type;)Ljava/lang/Object;"))
        private Object linggango$berylRead(Gson gson, Reader reader, Type type, Operation<Object> original) {
            // A migrated JSON is written out at once, so its settings survive even if Jade never saves.
            if (!LINGGANGO$TOML.exists()) BerylPluginToml.write(LINGGANGO$TOML, BerylPluginToml.read(LINGGANGO$TOML, LINGGANGO$JSON));
            // Jade asks for its map type here, so the TOML comes back in the shape Gson gives it.
            return gson.fromJson(BerylPluginToml.readAsJson(LINGGANGO$TOML, null), type);
        }

        @SuppressWarnings("unchecked")
        @WrapOperation(method = "writeConfig", at = @At(value = "INVOKE", target = "Lcom/google/gson/Gson;toJson(Ljava/lang/Object;)Ljava/lang/String;"))
        private String linggango$berylWrite(Gson gson, Object values, Operation<String> original, @Local(argsOnly = true) boolean reset) {
            // Jade resets when its JSON is missing, which after a migration it is; the TOML file is kept then.
            if (values instanceof Map<?, ?> map && !(reset && LINGGANGO$TOML.exists())) {
                // The cast is unchecked; only the outer Map is tested.
                BerylPluginToml.write(LINGGANGO$TOML, (Map<String, Map<String, Object>>) map);
            }
            // Jade still gets its JSON string, so its own write goes on as before.
            return original.call(gson, values);
        }
    }
}
