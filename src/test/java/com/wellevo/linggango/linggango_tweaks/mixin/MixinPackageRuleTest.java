package com.wellevo.linggango.linggango_tweaks.mixin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** Mixin's rule for a config's package, as the loader applies it to the mod's configs. */
class MixinPackageRuleTest {
    /**
     * The package treated as a mixin package below; the mod's own configs do not declare it, so
     * the start must report no package error.
     */
    private static final String CRAFTING = "com.wellevo.linggango.linggango_tweaks.crafting";

    @Test
    void aClassUnderAConfigsPackageThatOutsideCodeUsesIsReported() throws Exception {
        StandInLoader.Result r = TestMod.start();
        // A clean start must raise no package rule error, so any error found later comes from the
        // explicit check alone.
        assertTrue(r.errors.stream().noneMatch(e -> e.contains("defined mixin package")), String.join("\n", r.errors));

        // The crafting package taken as a mixin package: the mixins beside RecipeManagerIndexMixin use RecipeLookup.
        List<String> errors = StandInLoader.mixinPackageErrors(r.modRoot, "test.mixins.json", CRAFTING, Set.of());
        // The message names the class, the config file and the package; only the prefix up to "and
        // " is fixed here.
        assertTrue(errors.stream().anyMatch(e -> e.startsWith("Class " + CRAFTING + ".RecipeLookup is in a defined mixin"
                + " package (test.mixins.json: " + CRAFTING + ") but is not one of its mixins, and ")), String.join("\n", errors));
        // A listed class and the classes nested in it (RecipeLookup$Indexed) may be used from outside.
        List<String> listed = StandInLoader.mixinPackageErrors(r.modRoot, "test.mixins.json", CRAFTING, Set.of(CRAFTING + ".RecipeLookup"));
        // This reads the unlisted run: with nothing listed, the nested class is reported on its
        // own, apart from its outer class.
        assertTrue(errors.stream().anyMatch(e -> e.startsWith("Class " + CRAFTING + ".RecipeLookup$Indexed ")));
        // The prefix also matches "RecipeLookup$Indexed", so this proves listing the outer class
        // clears the nested one too.
        assertTrue(listed.stream().noneMatch(e -> e.startsWith("Class " + CRAFTING + ".RecipeLookup")), String.join("\n", listed));
    }
}
