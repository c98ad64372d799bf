package com.wellevo.linggango.linggango_tweaks.mixin.structure;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.worldgen.TemplateCache;

import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Swaps the {@link StructureTemplateManager} cache for a {@link TemplateCache} when enabled, and routes
 * the {@code generated} directory check in {@code loadFromGenerated} through {@link TemplateCache}.
 */
@Mixin(value = StructureTemplateManager.class, priority = 2000)
public abstract class StructureTemplateCacheMixin {

    @Shadow @Final @Mutable private Map<ResourceLocation, Optional<StructureTemplate>> f_230345_;

    /**
     * Replacing the map at RETURN means the constructor has already assigned its own map, so that
     * assignment cannot overwrite the new one.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void lt$boundedTemplateCache(CallbackInfo ci) {
        // The config is read once, when each manager is built. When it is disabled, the original
        // map stays, and TemplateCache must be a Map<ResourceLocation,
        // Optional<StructureTemplate>> to be assignable here.
        if (TweaksConfig.TEMPLATE_CACHE_ENABLED.get()) f_230345_ = new TemplateCache();
    }

    /**
     * This replaces the Files.isDirectory call inside loadFromGenerated. The same path and link
     * options go to TemplateCache, and whatever it returns decides whether the generated folder is
     * read.
     */
    @Redirect(method = "loadFromGenerated",
            at = @At(value = "INVOKE", target = "Ljava/nio/file/Files;isDirectory(Ljava/nio/file/Path;[Ljava/nio/file/LinkOption;)Z"))
    private boolean lt$generatedFolderExists(final Path dir, final LinkOption[] options) {
        return TemplateCache.generatedFolderExists(dir, options);
    }
}
