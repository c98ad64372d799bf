package com.wellevo.linggango.linggango_tweaks.crafting;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.ints.Int2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntArrays;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CompoundIngredient;
import net.minecraftforge.common.crafting.PartialNBTIngredient;
import net.minecraftforge.common.crafting.StrictNBTIngredient;

import org.jetbrains.annotations.Nullable;

/**
 * An index over one recipe type's recipes.
 *
 * <p>Recipes whose required ingredients the container cannot supply are skipped; every remaining
 * recipe still decides with its own {@code m_5818_}, in the source map's order.
 */
public final class RecipeIndex<C extends Container, T extends Recipe<C>> {

    /**
     * An empty array used only to give toArray its element type.
     */
    private static final Item[] UNSUPPORTED = new Item[0];

    /** The map this index was built from, compared by identity in {@link #isFor}. */
    private final Map<ResourceLocation, T> source;
    /** The size {@link #source} had when this was built, rechecked in {@link #isFor}. */
    private final int size;
    /** The {@link RecipeLookup#generation()} this was built in. */
    private final int generation;

    /** Recipes and their ids by ordinal, in the source map's iteration order. */
    private final ResourceLocation[] ids;
    private final Recipe<?>[] recipes;

    /** Per recipe: the ingredient keys it needs and how many of each, or {@code null} if it is always admitted. */
    private final int[][] keys;
    /**
     * Runs parallel to keys: amounts[o][i] is how many ingredients of recipe o need key
     * keys[o][i].
     */
    private final int[][] amounts;

    /**
     * For each item, the indexed ordinals whose rarest key contains it, ascending.
     */
    private final Reference2ObjectOpenHashMap<Item, int[]> candidatesByItem;

    /** Ingredient keys contained by an item, for counting how many of them a container holds. */
    private final Reference2ObjectOpenHashMap<Item, int[]> keysByItem;

    /** Ordinals with no indexable key, always admitted. */
    private final int[] always;

    private RecipeIndex(Map<ResourceLocation, T> source,
                        int generation,
                        ResourceLocation[] ids,
                        Recipe<?>[] recipes,
                        int[][] keys,
                        int[][] amounts,
                        Reference2ObjectOpenHashMap<Item, int[]> candidatesByItem,
                        Reference2ObjectOpenHashMap<Item, int[]> keysByItem,
                        int[] always) {
        this.source = source;
        this.size = source.size();
        this.generation = generation;
        this.ids = ids;
        this.recipes = recipes;
        this.keys = keys;
        this.amounts = amounts;
        this.candidatesByItem = candidatesByItem;
        this.keysByItem = keysByItem;
        this.always = always;
    }

    /**
     * Whether {@code map} is the very map this was built from, with the same size, in the same
     * generation.
     */
    boolean isFor(Map<?, ?> map, int generation) {
        // Identity plus size catches a swapped map and most changes made in place; a same-size
        // edit to the same map is caught only by the generation.
        return map == this.source && map.size() == this.size && generation == this.generation;
    }

    /**
     * The number of recipes that have ingredient keys.
     */
    int indexed() {
        // Every ordinal is either in always or has keys, so the difference counts the keyed
        // recipes.
        return this.recipes.length - this.always.length;
    }

    /**
     * The first recipe, in the source map's order, that accepts the container.
     */
    @Nullable
    public T first(C container, Level level) {
        int ordinal = firstOrdinal(container, level);
        return ordinal < 0 ? null : this.recipe(ordinal);
    }

    @Nullable
    public Pair<ResourceLocation, T> firstWithId(C container, Level level) {
        int ordinal = firstOrdinal(container, level);
        return ordinal < 0 ? null : Pair.of(this.ids[ordinal], this.recipe(ordinal));
    }

    /**
     * Every accepting recipe, sorted by the description id of its result.
     */
    public List<T> all(C container, Level level) {
        List<T> found = new ArrayList<>();
        scan(container, level, found);
        // The sort is stable, so recipes whose results have the same description id keep their
        // source order.
        found.sort(Comparator.comparing(recipe -> recipe.m_8043_(level.m_9598_()).m_41778_()));
        return found;
    }

    private int firstOrdinal(C container, Level level) {
        return scan(container, level, null);
    }

    /**
     * Tests the candidates and the always-admitted recipes in ordinal order.
     *
     * <p>With {@code found} null the first acceptance ends the scan and its ordinal is returned;
     * otherwise every accepting recipe is added to {@code found} and {@code -1} is returned.
     */
    private int scan(C container, Level level, @Nullable List<T> found) {
        // An empty candidatesByItem means nothing is keyed, so every ordinal is in always and no
        // counting is needed.
        if (this.candidatesByItem.isEmpty()) {
            // Nothing is indexed by item, so only the always-admitted recipes are tested.
            for (int ordinal : this.always) {
                if (this.recipe(ordinal).m_5818_(container, level)) {
                    if (found == null) {
                        return ordinal;
                    }
                    found.add(this.recipe(ordinal));
                }
            }
            return -1;
        }

        Int2IntOpenHashMap counts = new Int2IntOpenHashMap();
        int[] candidates = candidates(container, counts);

        // Merge both ascending ordinal lists so recipes are tested in the source map's order.
        int a = 0;
        int c = 0;
        while (a < this.always.length || c < candidates.length) {
            // On a tie the candidate is taken first; always and candidates never share an ordinal,
            // so a tie does not occur in practice.
            int ordinal = c < candidates.length
                    && (a >= this.always.length || this.always[a] >= candidates[c])
                    ? candidates[c++]
                    : this.always[a++];

            // admits is only a cheap prefilter; a recipe that passes it still has to accept
            // through its own m_5818_.
            if (admits(ordinal, counts) && this.recipe(ordinal).m_5818_(container, level)) {
                if (found == null) {
                    return ordinal;
                }
                found.add(this.recipe(ordinal));
            }
        }
        return -1;
    }

    /**
     * Counts the container's ingredient keys and returns the candidate ordinals of its items, sorted
     * and without duplicates.
     */
    private int[] candidates(Container container, Int2IntOpenHashMap counts) {
        int slots = container.m_6643_();
        IntArrayList found = null;
        // While only one distinct item has been seen it is tracked without a set; the set is created
        // once a second item appears.
        ReferenceOpenHashSet<Item> seen = null;
        Item only = null;

        for (int slot = 0; slot < slots; slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            Item item = stack.m_41720_();

            int[] itemKeys = this.keysByItem.get(item);
            if (itemKeys != null) {
                for (int key : itemKeys) {
                    // Keys are counted for every occupied slot, repeats included, so three planks
                    // give a count of 3 for any key that holds planks.
                    counts.addTo(key, 1);
                }
            }

            // Each distinct item adds its bucket only once; counting above still runs for every
            // slot.
            if (item == only || (seen != null && !seen.add(item))) {
                continue;
            }
            if (only == null) {
                only = item;
            } else {
                if (seen == null) {
                    seen = new ReferenceOpenHashSet<>();
                    seen.add(only);
                }
                seen.add(item);
            }

            int[] bucket = this.candidatesByItem.get(item);
            if (bucket == null) {
                continue;
            }
            if (found == null) {
                found = new IntArrayList(bucket.length + 16);
            }
            found.addElements(found.size(), bucket);
        }

        if (found == null) {
            return IntArrays.EMPTY_ARRAY;
        }

        int[] sorted = found.toIntArray();
        if (seen == null) {
            // With one distinct item there is only one bucket, and buckets are built in ascending
            // ordinal order.
            return sorted; // a single bucket is already sorted
        }

        // Buckets of different items can share ordinals.
        IntArrays.quickSort(sorted);
        // Removes duplicates in place after the sort; for example 2,5,5,9 becomes 2,5,9 and is
        // then copied to length 3.
        int unique = 0;
        for (int i = 0; i < sorted.length; i++) {
            if (i == 0 || sorted[i] != sorted[i - 1]) {
                sorted[unique++] = sorted[i];
            }
        }
        return unique == sorted.length ? sorted : Arrays.copyOf(sorted, unique);
    }

    private boolean admits(int ordinal, Int2IntOpenHashMap counts) {
        int[] required = this.keys[ordinal];
        if (required == null) {
            return true;
        }
        int[] needed = this.amounts[ordinal];
        for (int i = 0; i < required.length; i++) {
            // A key missing from counts reads as 0, the map's default, so a recipe needing an
            // absent key is rejected.
            if (counts.get(required[i]) < needed[i]) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private T recipe(int ordinal) {
        return (T) this.recipes[ordinal];
    }

    static <C extends Container, T extends Recipe<C>> RecipeIndex<C, T> build(Map<ResourceLocation, T> source,
                                                                              int generation) {
        int count = source.size();
        ResourceLocation[] ids = new ResourceLocation[count];
        Recipe<?>[] recipes = new Recipe<?>[count];
        int[][] keys = new int[count][];
        int[][] amounts = new int[count][];

        Object2IntOpenHashMap<IntArrayList> keyIds = new Object2IntOpenHashMap<>();
        // -1 marks an unseen item set, since real keys start at 0.
        keyIds.defaultReturnValue(-1);
        List<Item[]> keyItems = new ArrayList<>();
        Reference2IntOpenHashMap<Ingredient> ingredientKeys = new Reference2IntOpenHashMap<>();
        // -2 means the ingredient has not been looked at yet; -1 is kept for one that was looked
        // at and cannot be keyed.
        ingredientKeys.defaultReturnValue(-2);

        Reference2ObjectOpenHashMap<Item, IntArrayList> byItem = new Reference2ObjectOpenHashMap<>();
        IntArrayList always = new IntArrayList();

        int ordinal = 0;
        for (Map.Entry<ResourceLocation, T> entry : source.entrySet()) {
            T recipe = entry.getValue();
            ids[ordinal] = entry.getKey();
            recipes[ordinal] = recipe;

            Int2IntLinkedOpenHashMap need = requirements(recipe, keyIds, keyItems, ingredientKeys);

            // A null map means the recipe type is not trusted and an empty map means no ingredient
            // could be keyed; both must stay admitted or the recipe could never be found.
            if (need == null || need.isEmpty()) {
                // No requirement is known, so the recipe can never be rejected.
                always.add(ordinal);
            } else {
                int[] recipeKeys = new int[need.size()];
                int[] recipeAmounts = new int[need.size()];
                int i = 0;
                int smallest = -1;
                for (Int2IntMap.Entry required : need.int2IntEntrySet()) {
                    recipeKeys[i] = required.getIntKey();
                    recipeAmounts[i++] = required.getIntValue();
                    // Only the key with the fewest items is bucketed; for example, a recipe
                    // needing planks and one specific item is listed only under that item, which
                    // keeps buckets small.
                    if (smallest < 0 || keyItems.get(required.getIntKey()).length < keyItems.get(smallest).length) {
                        smallest = required.getIntKey();
                    }
                }
                keys[ordinal] = recipeKeys;
                amounts[ordinal] = recipeAmounts;

                // Ordinals rise during the loop, so each bucket stays in ascending order, which
                // candidates relies on.
                for (Item item : keyItems.get(smallest)) {
                    byItem.computeIfAbsent(item, x -> new IntArrayList()).add(ordinal);
                }
            }

            ordinal++;
        }

        Reference2ObjectOpenHashMap<Item, IntArrayList> keysOf = new Reference2ObjectOpenHashMap<>();
        for (int key = 0; key < keyItems.size(); key++) {
            for (Item item : keyItems.get(key)) {
                keysOf.computeIfAbsent(item, x -> new IntArrayList()).add(key);
            }
        }

        return new RecipeIndex<>(source, generation, ids, recipes, keys, amounts,
                freeze(byItem), freeze(keysOf), always.toIntArray());
    }

    private static Reference2ObjectOpenHashMap<Item, int[]> freeze(
            Reference2ObjectOpenHashMap<Item, IntArrayList> lists) {
        Reference2ObjectOpenHashMap<Item, int[]> frozen = new Reference2ObjectOpenHashMap<>(lists.size());
        lists.forEach((item, list) -> frozen.put(item, list.toIntArray()));
        return frozen;
    }

    /**
     * The ingredient keys a recipe needs, with how many ingredients share each key, or {@code null}
     * if the recipe's type is not trusted.
     *
     * <p>Empty ingredients and ingredients that cannot be keyed add no requirement.
     */
    @Nullable
    private static Int2IntLinkedOpenHashMap requirements(Recipe<?> recipe,
                                                         Object2IntOpenHashMap<IntArrayList> keyIds,
                                                         List<Item[]> keyItems,
                                                         Reference2IntOpenHashMap<Ingredient> ingredientKeys) {
        // An untrusted type might accept inputs its ingredient list does not show, so it is given
        // no requirement and is always admitted.
        if (!RecipeLookup.trusted(recipe.getClass())) {
            return null;
        }

        Int2IntLinkedOpenHashMap need = new Int2IntLinkedOpenHashMap();
        for (Ingredient ingredient : ingredientsOf(recipe)) {
            // Empty ingredients take no slot content, so they cannot require any item.
            if (ingredient == null || ingredient.m_43947_()) {
                continue;
            }
            int key = ingredientKeys.getInt(ingredient);
            // The ingredient map compares by identity, so each Ingredient object is keyed at most
            // once per build.
            if (key == -2) {
                key = keyOf(ingredient, keyIds, keyItems);
                ingredientKeys.put(ingredient, key);
            }
            // An ingredient that cannot be keyed adds no requirement rather than rejecting the
            // recipe.
            if (key >= 0) {
                need.addTo(key, 1);
            }
        }
        return need;
    }

    /**
     * The ingredients of a recipe; for the two smithing types, their three input ingredients.
     */
    static List<Ingredient> ingredientsOf(Recipe<?> recipe) {
        if (recipe instanceof SmithingTransformRecipe smithing) {
            // The smithing types are given their template, base and addition explicitly, as
            // m_7527_ is not used for them here.
            return Arrays.asList(smithing.f_265949_, smithing.f_265888_, smithing.f_265907_);
        }
        if (recipe instanceof SmithingTrimRecipe smithing) {
            return Arrays.asList(smithing.f_265958_, smithing.f_266040_, smithing.f_266053_);
        }
        return recipe.m_7527_();
    }

    /**
     * Interns the set of items an ingredient can match and returns its key, or {@code -1} if the
     * ingredient's type is not supported or it can match air.
     */
    private static int keyOf(Ingredient ingredient,
                             Object2IntOpenHashMap<IntArrayList> keyIds,
                             List<Item[]> keyItems) {
        ReferenceOpenHashSet<Item> items = new ReferenceOpenHashSet<>();
        // An ingredient that may match air could be met by an empty slot, which is never counted,
        // so it must not become a requirement.
        if (!collect(ingredient, items) || items.contains(Items.f_41852_)) {
            return -1;
        }

        // Sorted raw ids make the key independent of collection order.
        IntArrayList rawIds = new IntArrayList(items.size());
        for (Item item : items) {
            rawIds.add(BuiltInRegistries.f_257033_.m_7447_(item));
        }
        // Sorting makes two ingredients with the same item set share one key, such as a tag and an
        // explicit list of the same items.
        rawIds.sort(null);

        int key = keyIds.getInt(rawIds);
        if (key < 0) {
            key = keyItems.size();
            keyIds.put(rawIds, key);
            // The key is the index in keyItems, so both must grow together.
            keyItems.add(items.toArray(UNSUPPORTED));
        }
        return key;
    }

    private static boolean collect(Ingredient ingredient, ReferenceOpenHashSet<Item> out) {
        Class<?> type = ingredient.getClass();
        // An exact class check: a subclass of Ingredient may have its own test, so it falls
        // through and cannot be keyed.
        if (type == Ingredient.class) {
            for (Ingredient.Value value : ingredient.f_43902_) {
                if (value instanceof Ingredient.TagValue tag) {
                    // Tag members are read from the registry as well as from m_43908_, so every
                    // item the tag holds is present in the set.
                    for (Holder<Item> holder : BuiltInRegistries.f_257033_.m_206058_(tag.f_43959_)) {
                        out.add(holder.m_203334_());
                    }
                }
            }
            addItems(ingredient, out);
            return true;
        }
        if (type == StrictNBTIngredient.class || type == PartialNBTIngredient.class) {
            // Only the listed items can match; the NBT test narrows that further.
            addItems(ingredient, out);
            return true;
        }
        if (type == CompoundIngredient.class) {
            for (Ingredient child : ((CompoundIngredient) ingredient).getChildren()) {
                // If any child cannot be collected, the whole compound is left unkeyed, because a
                // partial set could wrongly reject a match.
                if (!collect(child, out)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static void addItems(Ingredient ingredient, ReferenceOpenHashSet<Item> out) {
        for (ItemStack stack : ingredient.m_43908_()) {
            out.add(stack.m_41720_());
        }
    }
}
