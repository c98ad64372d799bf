/*
 * Registers an operator command that checks the recipe index against a plain scan of every recipe,
 * one recipe type at a time. run walks the recipe-type registry and calls check for each type;
 * check builds probe containers from sampled recipes (through probeFor and craftingGrid) plus
 * random mixes of their items, runs both lookups on each container, and returns a Result. run sums
 * these Results, reports per-type failures and totals to the command source, and logs timings.
 */
package com.wellevo.linggango.linggango_tweaks.crafting;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.crafting.IShapedRecipe;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Correctness tool for {@link RecipeIndex}. {@code /lt_recipecheck} probes each recipe type with
 * containers built from a sample of its recipes, plus random mixes of their items, and compares the
 * index against the full vanilla scan.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class RecipeIndexCheck {
    private static final Logger LOG = LogUtils.getLogger();

    private RecipeIndexCheck() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Without an argument each type gets 400 probes; the argument accepts 10 to 100000.
        // Permission level 2 is required.
        event.getDispatcher().register(Commands.literal("lt_recipecheck")
                .requires(source -> source.hasPermission(2))
                .executes(ctx -> run(ctx.getSource(), 400))
                .then(Commands.argument("probes", IntegerArgumentType.integer(10, 100000))
                        .executes(ctx -> run(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "probes")))));
    }

    private static int run(CommandSourceStack source, int probesPerType) {
        ServerLevel level = source.getLevel();
        RecipeManager recipeManager = level.getRecipeManager();
        // Only a recipe manager implementing Indexed can hand out indexes, so any other manager
        // ends the command with failure result 0.
        if (!(recipeManager instanceof RecipeLookup.Indexed indexed)) {
            source.sendFailure(Component.literal("The recipe manager is not indexed"));
            return 0;
        }

        // A fixed seed makes the random mixes repeat from run to run while the recipe set stays
        // the same.
        RandomSource random = RandomSource.create(42);
        int probes = 0;
        int mismatches = 0;
        long vanillaNanos = 0;
        long indexNanos = 0;

        for (RecipeType<?> type : BuiltInRegistries.RECIPE_TYPE) {
            Result result = check(indexed, recipeManager, type, level, probesPerType, random);
            if (result == null) continue;
            probes += result.probes;
            mismatches += result.mismatches;
            vanillaNanos += result.vanillaNanos;
            indexNanos += result.indexNanos;
            // A per-type log line is written only when the scan for that type took over one
            // millisecond in total, so quick types do not flood the log.
            if (result.vanillaNanos > 1_000_000)
                LOG.info("Recipe index check {}: {} probes, {} differences, vanilla {} us, indexed {} us",
                        BuiltInRegistries.RECIPE_TYPE.getKey(type), result.probes, result.mismatches,
                        result.vanillaNanos / 1000, result.indexNanos / 1000);
            if (result.mismatches > 0)
                source.sendFailure(Component.literal(BuiltInRegistries.RECIPE_TYPE.getKey(type)
                        + ": " + result.mismatches + " of " + result.probes + " probes differ from vanilla, see the log"));
        }

        // The totals are copied into effectively final locals because the sendSuccess lambda
        // captures them.
        int total = probes;
        int wrong = mismatches;
        String speed = String.format("vanilla %.1f ms, indexed %.1f ms", vanillaNanos / 1e6, indexNanos / 1e6);
        source.sendSuccess(() -> Component.literal("Recipe index: " + total + " probes, "
                + wrong + " differences, " + speed), false);
        LOG.info("Recipe index check: {} probes, {} differences, {}", total, wrong, speed);
        // The command result is 1 only when no probe of any type differed.
        return wrong == 0 ? 1 : 0;
    }

    /**
     * Per-type totals; both timings are in nanoseconds, summed over the compared containers.
     */
    private record Result(int probes, int mismatches, long vanillaNanos, long indexNanos) {}

    @Nullable
    private static Result check(RecipeLookup.Indexed indexed, RecipeManager recipeManager, RecipeType type,
                                ServerLevel level, int probesPerType, RandomSource random) {
        List<Recipe<?>> all = recipeManager.getAllRecipesFor(type);
        if (all.isEmpty()) return null;
        RecipeIndex index = indexed.linggango$index(type);

        List<Item> pool = new ArrayList<>();
        List<Container> containers = new ArrayList<>();

        // Up to two matching probes per sampled recipe, with the samples spread evenly across the type.
        int stride = Math.max(1, all.size() / Math.max(1, probesPerType / 2));
        for (int i = 0; i < all.size(); i += stride) {
            Recipe<?> recipe = all.get(i);
            for (int variant = 0; variant < 2; variant++) {
                Container container = probeFor(recipe, variant, pool);
                if (container != null) containers.add(container);
            }
        }

        // Random mixes: mostly-mismatching containers built from the items the probed recipes use.
        boolean crafting = all.get(0) instanceof CraftingRecipe;
        // An empty pool means no probe placed any item, so no random mixes are built.
        for (int i = 0; i < probesPerType / 2 && !pool.isEmpty(); i++) {
            Container container = crafting ? craftingGrid() : new SimpleContainer(3);
            // A 3x3 grid takes 1 to 4 placements. Slots are drawn at random and may repeat, so a
            // later item can overwrite an earlier one.
            int fill = 1 + random.nextInt(Math.min(4, container.getContainerSize()));
            for (int j = 0; j < fill; j++)
                container.setItem(random.nextInt(container.getContainerSize()),
                        new ItemStack(pool.get(random.nextInt(pool.size()))));
            containers.add(container);
        }

        int probes = 0;
        int mismatches = 0;
        long vanillaNanos = 0;
        long indexNanos = 0;
        for (Container container : containers) {
            long start = System.nanoTime();
            Recipe<?> vanillaFirst;
            List<Recipe<?>> vanillaAll;
            try {
                vanillaFirst = null;
                vanillaAll = new ArrayList<>();
                // Mirrors the plain scan: the first match in list order, plus every match.
                for (Recipe recipe : all) {
                    if (recipe.matches(container, level)) {
                        if (vanillaFirst == null) vanillaFirst = recipe;
                        vanillaAll.add(recipe);
                    }
                }
                // List.equals is order-sensitive, so index.all must return its matches in this
                // same order, by the result item's description id. The sort is stable, so ties
                // keep their scan order.
                vanillaAll.sort(Comparator.<Recipe, String>comparing(r -> r.getResultItem(level.registryAccess()).getDescriptionId()));
            } catch (RuntimeException e) {
                continue;  // the vanilla side itself faulted on this container, nothing to compare against
            }
            long middle = System.nanoTime();
            Object indexFirst;
            List indexAll;
            try {
                indexFirst = index.first(container, level);
                indexAll = index.all(container, level);
            } catch (RuntimeException e) {
                // A thrown exception is stored as indexFirst. It is never identical to a recipe or
                // to null, so the probe counts as a difference and the exception shows in the log.
                indexFirst = e;
                indexAll = List.of();
            }
            long end = System.nanoTime();
            // Time is added only for containers where the scan did not throw.
            vanillaNanos += middle - start;
            indexNanos += end - middle;
            probes++;

            // The first match is compared by identity, so the index must return the very same
            // recipe object as the scan.
            if (indexFirst == vanillaFirst && indexAll.equals(vanillaAll)) continue;
            // Every difference is counted, but at most five are logged per type.
            if (++mismatches > 5) continue;
            LOG.warn("Recipe index differs for {}: vanilla first {} all {}, indexed first {} all {}",
                    BuiltInRegistries.RECIPE_TYPE.getKey(type), describe(vanillaFirst),
                    vanillaAll.stream().map(Recipe::getId).toList(),
                    indexFirst instanceof Recipe<?> recipe ? recipe.getId() : indexFirst,
                    indexAll.stream().map(r -> ((Recipe) r).getId()).toList());
        }
        return new Result(probes, mismatches, vanillaNanos, indexNanos);
    }

    private static Object describe(@Nullable Recipe<?> recipe) {
        return recipe == null ? "none" : recipe.getId();
    }

    /**
     * Builds a container holding one stack per non-empty ingredient of {@code recipe}, laid out by the
     * recipe width on a crafting grid. {@code variant} picks the first or the last item of each
     * ingredient. Every placed item is added to {@code pool}. Returns null when no such container can
     * be built.
     */
    @Nullable
    private static Container probeFor(Recipe<?> recipe, int variant, List<Item> pool) {
        // Ingredients come from RecipeIndex.ingredientsOf, the same source the index uses.
        List<Ingredient> ingredients = RecipeIndex.ingredientsOf(recipe);
        if (ingredients.isEmpty()) return null;
        Container container;
        int width;
        if (recipe instanceof CraftingRecipe) {
            container = craftingGrid();
            // A shapeless crafting recipe is laid out in rows of three.
            width = (recipe instanceof IShapedRecipe<?> shaped)
                    ? shaped.getRecipeWidth() : 3;
        } else {
            // Non-crafting recipes get at least three slots, and width equals the size, so each
            // ingredient takes the slot matching its position.
            container = new SimpleContainer(Math.max(3, ingredients.size()));
            width = container.getContainerSize();
        }
        int placed = 0;
        for (int i = 0; i < ingredients.size(); i++) {
            Ingredient ingredient = ingredients.get(i);
            if (ingredient.isEmpty()) continue;
            ItemStack[] items = ingredient.getItems();
            // An ingredient with no items cannot be satisfied, so no probe is built. Items from
            // earlier ingredients stay in the pool anyway.
            if (items.length == 0) return null;
            // Variant 0 takes the first item and variant 1 the last. For a single-item ingredient
            // the two probes are identical.
            ItemStack stack = items[variant == 0 ? 0 : items.length - 1].copy();
            stack.setCount(1);
            // For example, a shaped recipe of width 2 puts ingredient 3 in row 1, column 1, which
            // is grid slot 1 * 3 + 1 = 4.
            int slot = (recipe instanceof CraftingRecipe) ? (i / width) * 3 + (i % width) : i;
            // A recipe whose layout runs past the last slot, such as one with more than three
            // rows, yields no probe.
            if (slot >= container.getContainerSize()) return null;
            container.setItem(slot, stack);
            pool.add(stack.getItem());
            placed++;
        }
        // If every ingredient was empty, nothing was placed and no probe is returned.
        return placed == 0 ? null : container;
    }

    private static TransientCraftingContainer craftingGrid() {
        // The grid needs a menu. This one has a null menu type and id -1, moves nothing on
        // shift-click and always reports itself valid.
        return new TransientCraftingContainer(new AbstractContainerMenu(null, -1) {
            @Override
            public ItemStack quickMoveStack(Player player, int slot) {
                return ItemStack.EMPTY;
            }

            @Override
            public boolean stillValid(Player player) {
                return true;
            }
        }, 3, 3);
    }
}
