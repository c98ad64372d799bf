/*
 * Mixin calls shouldApplyMixin once per mixin class, and postApply after each mixin is merged into
 * its target. shouldApplyMixin looks for the first REQUIRED_MODS key that prefixes the mixin class
 * name, applies the mixin only if that mod is present, and logs the decision. postApply acts only
 * for TooltipOverhaulScreenMixin when emi is absent. In that case it stubs out the methods in the
 * target that carry the EMI recorder's merge marker. Both paths use isModLoaded, and the other
 * plugin hooks do nothing.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.mixin;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.LoadingModList;

import org.apache.logging.log4j.LogManager;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Skips compat mixins whose required mods are not installed. Also empties the
 * {@code to$emiRecord} methods merged from TooltipOverhaul's screen recorder
 * mixin when EMI is absent.
 */
public class EchelonMixinPlugin implements IMixinConfigPlugin {
    /**
     * Keys below are prefixes, so "TooltipOverhaul" also covers "TooltipOverhaulScreenMixin"; that
     * mixin is skipped when tooltipoverhaul is absent, so postApply only matters when
     * tooltipoverhaul is present but emi is not.
     */
    private static final String COMPAT = "com.wellevo.linggango.linggango_tweaks.echelon.mixin.compat.";
    private static final String EMI_RECORDER = "dev.xylonity.tooltipoverhaul.mixin.ScreenRecorderMixin";
    /**
     * Written as a type descriptor because that is how ASM stores an annotation's type in
     * AnnotationNode.desc.
     */
    private static final String MIXIN_MERGED = "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;";

    /**
     * Map.of iterates in no fixed order, which is fine here because no key is a prefix of another,
     * so at most one entry can match a given mixin name.
     */
    private static final Map<String, String> REQUIRED_MODS = Map.of(
        COMPAT + "TooltipOverhaul", "tooltipoverhaul",
        COMPAT + "SkillInfoScreenMixin", "levelz",
        COMPAT + "ObscureApi", "obscure_api",
        COMPAT + "ArmageddonBagMixins", "armageddon_mod",
        COMPAT + "CuriosBrutalityUuidSaltMixin", "curios",
        COMPAT + "FromTheShadows", "fromtheshadows",
        COMPAT + "SkyArena", "skyarena",
        COMPAT + "BornInChaos", "born_in_chaos_v1",
        COMPAT + "CelestisynthSpikes", "celestisynth",
        COMPAT + "SimplyEntityEquipment", "simplyentityequipment");

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        for (Map.Entry<String, String> entry : REQUIRED_MODS.entrySet()) {
            // For example "...compat.SkyArenaSomething" matches the SkyArena key and applies only
            // if skyarena is present.
            if (mixinClassName.startsWith(entry.getKey())) {
                boolean loaded = isModLoaded(entry.getValue());
                LogManager.getLogger("Echelon")
                    .info("[Echelon] mixin {} -> {} (needs {})",
                        mixinClassName, loaded ? "APPLY" : "SKIP", entry.getValue());
                return loaded;
            }
        }
        // Mixins outside the table, including all non-compat ones, always apply.
        return true;
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
        if (!(mixinClassName.equals(COMPAT + "TooltipOverhaulScreenMixin") && !isModLoaded("emi"))) {
            return;
        }
        // Merged handlers carry the prefix plus the mixin's handler name, so the suffix check
        // matches them by their end.
        for (MethodNode method : targetClass.methods) {
            // only handlers that the EMI recorder mixin merged into this class
            if (method.name.endsWith("to$emiRecord")
                    && mergedBy(method, EMI_RECORDER)) {
                // The body becomes a single RETURN instruction, so the handler runs without
                // touching EMI classes.
                method.instructions.clear();
                method.instructions.add(new InsnNode(Opcodes.RETURN));
                // The old try/catch and local variable entries point at labels that were just
                // removed, so they are dropped to keep the method consistent.
                method.tryCatchBlocks.clear();
                method.localVariables = null;
                LogManager.getLogger("Echelon")
                    .info("[Echelon] emptied {} in {}: EMI is not installed", method.name, targetClassName);
            }
        }
    }

    private static boolean mergedBy(MethodNode method, String mixin) {
        if (method.visibleAnnotations == null) return false;
        for (AnnotationNode annotation : method.visibleAnnotations) {
            if (!MIXIN_MERGED.equals(annotation.desc) || annotation.values == null) continue;
            // AnnotationNode.values is a flat list of alternating name and value, hence the step
            // of 2; the i + 1 bound skips a trailing name without a value.
            for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                if ("mixin".equals(annotation.values.get(i)) && mixin.equals(annotation.values.get(i + 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isModLoaded(String modId) {
        // prefer the loading-phase mod list, fall back to the runtime one
        LoadingModList loading = LoadingModList.get();
        // During loading only the loading-phase list exists, and a mod counts as present if its
        // mod file is listed.
        if (loading != null) return loading.getModFileById(modId) != null;
        ModList list = ModList.get();
        // If neither list is available yet, the mod is treated as absent.
        return list != null && list.isLoaded(modId);
    }

    @Override
    public void onLoad(String mixinPackage) {}
    @Override
    public String getRefMapperConfig() {
        // Null means no refmap override and no extra mixins beyond the config's own list.
        return null;
    }
    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    @Override
    public List<String> getMixins() {
        return null;
    }
    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
