package com.wellevo.linggango.linggango_tweaks.crafting;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.mojang.logging.LogUtils;

import cpw.mods.modlauncher.api.INameMappingService;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.slf4j.Logger;

/**
 * Builds and caches a {@link RecipeIndex} per recipe type, and decides which recipe classes the
 * index may answer for without the full scan.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class RecipeLookup {
    private static final Logger LOG = LogUtils.getLogger();

    /** Bumped whenever recipes or tags change, so indexes built against an older set are rebuilt. */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    /**
     * Recipe classes the index may answer for. A class is trusted only if one of these is among its
     * superclasses and no class below it overrides {@code matches} or {@code getIngredients}.
     */
    private static final Set<Class<?>> TRUSTED_BASES = Set.of(
            ShapedRecipe.class,
            ShapelessRecipe.class,
            AbstractCookingRecipe.class,
            StonecutterRecipe.class,
            SmithingTransformRecipe.class,
            SmithingTrimRecipe.class);

    /**
     * This cache is never cleared, since a class's methods cannot change after it has loaded.
     */
    private static final Map<Class<?>, Boolean> TRUSTED = new ConcurrentHashMap<>();

    /** Runtime names of {@code Recipe.matches} and {@code Recipe.getIngredients}, used to spot overrides. */
    private static final String MATCHES = ObfuscationReflectionHelper.remapName(
            INameMappingService.Domain.METHOD, "m_5818_");
    private static final String GET_INGREDIENTS = ObfuscationReflectionHelper.remapName(
            INameMappingService.Domain.METHOD, "m_7527_");

    private final Map<RecipeType<?>, RecipeIndex<?, ?>> indexes = new ConcurrentHashMap<>();

    public static boolean enabled() {
        try {
            return TweaksConfig.FAST_RECIPES.get();
        } catch (IllegalStateException ex) {
            // Until the config has loaded, reading it throws IllegalStateException. In that case
            // every lookup uses the full scan.
            return false;  // config not loaded yet; fall back to the vanilla scan
        }
    }

    public static int generation() {
        return GENERATION.get();
    }

    /** Marks every built index stale; each is rebuilt lazily on its next lookup. */
    public static void recipesChanged() {
        GENERATION.incrementAndGet();
    }

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        recipesChanged();
    }

    public <C extends Container, T extends Recipe<C>> RecipeIndex<C, T> index(
            RecipeType<T> type, Map<ResourceLocation, T> byName) {
        // The generation is read before building, so if recipes change during a build the new
        // index carries the older number and is rebuilt on its next use.
        int generation = GENERATION.get();
        RecipeIndex<?, ?> existing = indexes.get(type);
        if (existing != null && existing.isFor(byName, generation))
            return (RecipeIndex<C, T>) existing;

        long start = System.nanoTime();
        RecipeIndex<C, T> built = RecipeIndex.build(byName, generation);
        // Two threads can both build the same index at once, and the last put wins. Either index
        // is valid for its own generation.
        indexes.put(type, built);
        if (!byName.isEmpty())
            LOG.info("Indexed {} {} recipes in {} ms, {} need a full check every lookup",
                    byName.size(), BuiltInRegistries.RECIPE_TYPE.getKey(type),
                    (System.nanoTime() - start) / 1_000_000, byName.size() - built.indexed());
        return built;
    }

    /** Whether the index may answer for recipes of class {@code type}; cached per class. */
    static boolean trusted(Class<?> type) {
        return TRUSTED.computeIfAbsent(type, RecipeLookup::computeTrusted);
    }

    private static boolean computeTrusted(Class<?> type) {
        // Reflecting over a class can fail to link it; such a class is simply not trusted.
        try {
            // The walk goes from the class upward, and the first trusted base it reaches ends it.
            // Overrides found above that base do not count, and a class with no trusted base is
            // never trusted.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                if (TRUSTED_BASES.contains(c)) return true;
                for (Method method : c.getDeclaredMethods()) {
                    String name = method.getName();
                    // An override of matches or getIngredients below a trusted base disqualifies the class.
                    if ((name.equals(MATCHES) && method.getParameterCount() == 2)
                            || (name.equals(GET_INGREDIENTS) && method.getParameterCount() == 0))
                        return false;
                }
            }
            return false;
        } catch (LinkageError e) {
            return false;  // cannot classify it, so take the full scan
        }
    }

    /** Implemented by the recipe manager to hand out the index for a recipe type. */
    public interface Indexed {
        <C extends Container, T extends Recipe<C>> RecipeIndex<C, T> linggango$index(RecipeType<T> type);
    }
}
