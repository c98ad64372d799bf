package com.wellevo.linggango.linggango_tweaks.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Generates salvage recipes for damageable gear: blasting, Create crushing and
 * Mekanism crushing recipes that return part of the material the gear was made
 * from.
 *
 * Material value is counted in fragments: a nugget is 1, an ingot or gem is 9,
 * a storage block is 81. A gear item costs the cheapest of its recipes, where
 * gear used as an ingredient adds its own cost recursively. An item met again
 * while its own cost is still being computed counts as nothing for that path,
 * and such results are only cached at the root of the computation.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class Salvage {
    private Salvage() {}

    public static final String PREFIX = "salvage/";
    public static final String BLAST = PREFIX + "blast/";
    public static final String CREATE = PREFIX + "create/";
    public static final String MEKANISM = PREFIX + "mekanism/";

    record Material(String key, ItemStack unit, ItemStack nugget, ItemStack dust) {
        boolean hasNugget() { return !nugget.m_41619_(); }
    }

    record Cost(Map<Material, Integer> fragments) {
        static final Cost NONE = new Cost(Map.of());
        int total() { return fragments.values().stream().mapToInt(Integer::intValue).sum(); }
        Cost plus(Cost other) {
            if (other.fragments.isEmpty()) return this;
            var sum = new java.util.LinkedHashMap<>(fragments);
            other.fragments.forEach((m, n) -> sum.merge(m, n, Integer::sum));
            return new Cost(sum);
        }
        /** The material carrying the most weight - where the byproducts come from. */
        Material primary() {
            return fragments.entrySet().stream()
                .max(java.util.Map.Entry.comparingByValue())
                .map(java.util.Map.Entry::getKey).orElse(null);
        }
    }

    /** Fragments in one ingot or gem. */
    private static final int FRAGMENTS_PER_UNIT = 9;

    /** Most materials a Create crushing recipe returns. */
    private static final int MAX_CREATE_MATERIALS = 3;

    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Indices: 0 results, 1 costs, 2 replace, 3 materials, as the log line reads them.
     */
    private static final long[] phases = new long[4];

    /**
     * Volatile because the reload event and the tags event may run on different threads.
     */
    private static volatile RecipeManager pending;

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        pending = event.getServerResources().m_206887_();
    }

    /**
     * Runs after tags are bound on a server data load, once per recipe manager
     * captured at reload.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // Only server data loads follow a reload that set pending; other causes leave it alone.
        if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) return;
        RecipeManager manager = pending;
        // Cleared before use so a second tags event for the same load does nothing.
        pending = null;
        if (manager == null) return; // already ran after this load's recipes
        try {
            long start = System.nanoTime();
            int added = apply(manager, event.getRegistryAccess());
            LOG.info("Salvage: {} recipes in {} ms (materials {} ms, results {} ms, costs {} ms, replace {} ms)",
                added, (System.nanoTime() - start) / 1_000_000,
                phases[3] / 1_000_000, phases[0] / 1_000_000,
                phases[1] / 1_000_000, phases[2] / 1_000_000);
            // Gear checks depend on item state that can differ on the next load.
            GEAR_ITEMS.clear(); // reload-bound, and the registry can change
        } catch (RuntimeException e) {
            // A failure here leaves the recipe manager as it was, since replacing it is the last
            // step of apply.
            LOG.error("Salvage: generation failed, no salvage recipes this load", e);
        }
    }

    private static int apply(RecipeManager manager, RegistryAccess access) {
        long mark = System.nanoTime();
        // Cleared at the start as well, so a failed earlier run leaves no stale entries.
        GEAR_ITEMS.clear(); // reload-bound: the registry can change between them

        Map<net.minecraft.world.item.Item, Material> materials = indexMaterials();
        phases[3] = System.nanoTime() - mark;

        // Gear items mapped to the recipes that produce them.
        Map<net.minecraft.world.item.Item, List<Recipe<?>>> producers = new IdentityHashMap<>();
        // Snapshot up front: the phases below need the originals.
        List<Recipe<?>> all = new ArrayList<>(manager.m_44051_());
        for (Recipe<?> recipe : all) {
            // Our own salvage recipes from an earlier apply are not producers.
            if (recipe.m_6423_().m_135827_().equals("linggango_tweaks")
                    && recipe.m_6423_().m_135815_().startsWith(PREFIX)) continue;
            ItemStack result;
            // Some recipes cannot build a result from registry access alone; they are not treated
            // as producers.
            try { result = recipe.m_8043_(access); } catch (RuntimeException e) { continue; }
            // Plain single results use the per-item cache; anything else is
            // checked as a stack.
            boolean gear = result == null || result.m_41619_() ? false
                : result.m_41613_() == 1 && !result.m_41782_() ? isGearItem(result.m_41720_())
                : isGear(result);
            if (!gear) continue;
            producers.computeIfAbsent(result.m_41720_(), k -> new ArrayList<>()).add(recipe);
        }
        phases[0] = System.nanoTime() - mark;

        // Cost everything first and write nothing yet - the three route analyses
        // below need the complete picture.
        mark = System.nanoTime();
        Map<net.minecraft.world.item.Item, Cost> costs = new IdentityHashMap<>();
        for (net.minecraft.world.item.Item item : producers.keySet()) {
            Cost cost = cost(item, producers, materials, costs);
            if (cost.total() > 0) costs.put(item, cost);
        }
        // Items costed zero or less are dropped so no route sees them.
        costs.values().removeIf(cost -> cost.total() <= 0);

        // Gear that already is an input of a route's recipe type gets no salvage
        // recipe of that type.
        Set<net.minecraft.world.item.Item> blastTaken = itemsUsedBy(all, RecipeType.f_44109_, costs.keySet(), true);
        // A missing recipe type marks every item as taken, so no recipe is built for a mod that is
        // not loaded.
        Set<net.minecraft.world.item.Item> createTaken = itemsUsedBy(all, type("create:crushing"), costs.keySet(), false);
        Set<net.minecraft.world.item.Item> mekTaken = itemsUsedBy(all, type("mekanism:crushing"), costs.keySet(), false);

        List<Recipe<?>> salvage = new ArrayList<>();
        for (Map.Entry<net.minecraft.world.item.Item, Cost> entry : costs.entrySet()) {
            net.minecraft.world.item.Item item = entry.getKey();
            Cost cost = entry.getValue();
            // Registry ids become nested paths, e.g. minecraft:iron_sword gives
            // salvage/blast/minecraft/iron_sword, since ':' is not allowed in a path.
            String path = BuiltInRegistries.f_257033_.m_7981_(item).toString().replace(':', '/');
            if (!blastTaken.contains(item)) blast(item, cost, path).ifPresent(salvage::add);
            if (!createTaken.contains(item)) create(item, cost, path).ifPresent(salvage::add);
            if (!mekTaken.contains(item)) mekanism(item, cost, path).ifPresent(salvage::add);
        }
        if (salvage.isEmpty()) return 0;

        // Items our blasting recipes take, to be dropped from existing blasting inputs.
        Set<net.minecraft.world.item.Item> blasted = new HashSet<>();
        for (Recipe<?> r : salvage) {
            // Our blasting recipes always have one ingredient with one item, so the first stack is
            // the salvaged item.
            if (r instanceof BlastingRecipe b) blasted.add(b.m_7527_().get(0).m_43908_()[0].m_41720_());
        }

        phases[1] = System.nanoTime() - mark; // pure compute
        mark = System.nanoTime();

        // One rebuild, one replace.
        List<Recipe<?>> merged = new ArrayList<>(salvage.size() + all.size());
        // Salvage recipes go first, ahead of the originals.
        merged.addAll(salvage);
        for (Recipe<?> recipe : all) {
            // Plain blasting recipes lose any input our salvage recipes now take, so the same item
            // is not claimed by two blasting recipes.
            if (recipe.m_6671_() == RecipeType.f_44109_ && recipe instanceof BlastingRecipe blasting) {
                Recipe<?> trimmed = withoutSalvaged(blasting, blasted, access);
                if (trimmed != null) merged.add(trimmed);
            } else merged.add(recipe);
        }
        manager.m_44024_(merged);
        RecipeLookup.recipesChanged();

        phases[2] = System.nanoTime() - mark; // the replace()
        return salvage.size();
    }

    /** Per-item gear check cache, cleared on each load. */
    private static final java.util.Map<net.minecraft.world.item.Item, Boolean> GEAR_ITEMS = new IdentityHashMap<>();
    private static boolean isGearItem(net.minecraft.world.item.Item item) {
        return GEAR_ITEMS.computeIfAbsent(item, i -> isGear(new ItemStack(i)));
    }

    static boolean isGear(ItemStack stack) {
        // Gear means a single, unstackable, damageable stack.
        return stack.m_41613_() == 1 && stack.m_41741_() == 1 && stack.m_41763_();
    }

    // --- Material indexing ---------------------------------------------------

    private static Map<net.minecraft.world.item.Item, Material> indexMaterials() {
        Map<String, List<net.minecraft.world.item.Item>> units = new HashMap<>();
        Map<String, List<net.minecraft.world.item.Item>> blocks = new HashMap<>();
        Map<String, List<net.minecraft.world.item.Item>> nuggets = new HashMap<>();
        Map<String, List<net.minecraft.world.item.Item>> dusts = new HashMap<>();

        // One pass over the registry's item tags.
        BuiltInRegistries.f_257033_.m_203612_().forEach(pair -> {
            TagKey<net.minecraft.world.item.Item> tag = pair.getFirst();
            if (!tag.f_203868_().m_135827_().equals("forge")) return;
            String path = tag.f_203868_().m_135815_();
            int slash = path.indexOf('/');
            if (slash < 0) return;
            String group = path.substring(0, slash);
            String key = path.substring(slash + 1);
            // Only one level below the group counts, e.g. forge:ingots/iron; nested tags and raw_
            // materials are skipped.
            if (key.isEmpty() || key.contains("/") || key.startsWith("raw_")) return;

            java.util.Map<String, List<net.minecraft.world.item.Item>> target = switch (group) {
                case "ingots", "gems" -> units;
                case "storage_blocks" -> blocks;
                case "nuggets" -> nuggets;
                case "dusts" -> dusts;
                default -> null;
            };
            if (target == null) return;

            // Resolve eagerly - tag holders are references, not values, and
            // everything downstream outlives this call.
            List<net.minecraft.world.item.Item> items = new ArrayList<>();
            for (net.minecraft.core.Holder<net.minecraft.world.item.Item> holder : pair.getSecond()) {
                items.add(holder.m_203334_());
            }
            // The same key can gather items from several tags, so lists are appended, not
            // replaced.
            if (!items.isEmpty()) target.computeIfAbsent(key, k -> new ArrayList<>()).addAll(items);
        });

        Map<net.minecraft.world.item.Item, Material> byItem = new IdentityHashMap<>();
        Map<net.minecraft.world.item.Item, Integer> fragmentValue = new IdentityHashMap<>();

        units.forEach((key, items) -> {
            Material material = new Material(key,
                new ItemStack(preferred(key, items)),
                first(nuggets.get(key), "minecraft"),
                first(dusts.get(key), "mekanism"));
            for (net.minecraft.world.item.Item item : items) claim(byItem, fragmentValue, item, material, FRAGMENTS_PER_UNIT);
            var blockItems = blocks.get(key);
            if (blockItems != null) {
                // A storage block is 9 units, so 81 fragments.
                for (net.minecraft.world.item.Item item : blockItems) claim(byItem, fragmentValue, item, material, FRAGMENTS_PER_UNIT * 9);
            }
            var nuggetItems = nuggets.get(key);
            if (nuggetItems != null) {
                for (net.minecraft.world.item.Item item : nuggetItems) claim(byItem, fragmentValue, item, material, 1);
            }
        });

        // VALUES is rebuilt each load and read by recipeCost alongside the returned map.
        VALUES.clear();
        VALUES.putAll(fragmentValue);
        return byItem;
    }

    /** Fragment value per item, filled alongside the materials. */
    private static final Map<net.minecraft.world.item.Item, Integer> VALUES = new IdentityHashMap<>();

    /** An item in two tags is not a material - it belongs to neither. */
    private static void claim(Map<net.minecraft.world.item.Item, Material> byItem,
                              Map<net.minecraft.world.item.Item, Integer> values,
                              net.minecraft.world.item.Item item, Material material, int fragments) {
        // A second claim leaves the item mapped to null; its value stays from the first claim, but
        // recipeCost rejects it through the null material.
        if (byItem.containsKey(item)) { byItem.put(item, null); return; }
        byItem.put(item, material);
        values.put(item, fragments);
    }

    private static net.minecraft.world.item.Item preferred(String key, List<net.minecraft.world.item.Item> items) {
        for (net.minecraft.world.item.Item item : items) {
            if (BuiltInRegistries.f_257033_.m_7981_(item).m_135827_().equals("minecraft")) return item;
        }
        return items.stream()
            .min(Comparator.comparing(i -> BuiltInRegistries.f_257033_.m_7981_(i).toString()))
            .orElse(net.minecraft.world.item.Items.f_41852_);
    }

    private static ItemStack first(List<net.minecraft.world.item.Item> items, String preferredNamespace) {
        if (items == null || items.isEmpty()) return ItemStack.f_41583_;
        for (net.minecraft.world.item.Item item : items) {
            if (BuiltInRegistries.f_257033_.m_7981_(item).m_135827_().equals(preferredNamespace)) return new ItemStack(item);
        }
        return new ItemStack(items.stream()
            .min(Comparator.comparing(i -> BuiltInRegistries.f_257033_.m_7981_(i).toString()))
            .orElseThrow());
    }

    // --- Routes --------------------------------------------------------------

    private static RecipeType<?> type(String id) {
        return BuiltInRegistries.f_256990_.m_7745_(new ResourceLocation(id));
    }

    /** Items of the given set that appear as an input of `type`, or all of them
     *  when the type is missing. With `trimmable`, plain blasting recipes are
     *  skipped, since those get trimmed instead. */
    private static Set<net.minecraft.world.item.Item> itemsUsedBy(
            List<Recipe<?>> all, RecipeType<?> type, Set<net.minecraft.world.item.Item> gear, boolean trimmable) {
        Set<net.minecraft.world.item.Item> taken = new HashSet<>();
        // Returns a copy of the whole set so callers can treat every item as taken.
        if (type == null) { taken.addAll(gear); return taken; }
        for (Recipe<?> recipe : all) {
            if (recipe.m_6671_() != type) continue;
            // Exactly the class we make; subclasses still count as taken.
            if (trimmable && recipe.getClass() == BlastingRecipe.class) continue;
            for (Ingredient ingredient : recipe.m_7527_()) {
                for (ItemStack stack : ingredient.m_43908_()) {
                    if (gear.contains(stack.m_41720_())) taken.add(stack.m_41720_());
                }
            }
        }
        return taken;
    }

    private static Recipe<?> withoutSalvaged(BlastingRecipe recipe, Set<net.minecraft.world.item.Item> blasted, RegistryAccess access) {
        // Subclasses are kept as they are; only the exact class is rebuilt.
        if (recipe.getClass() != BlastingRecipe.class) return recipe;
        Ingredient ingredient = recipe.m_7527_().get(0);
        // Only the exact class is rebuilt, so this check must come before reading the first
        // ingredient.
        ItemStack[] stacks = ingredient.m_43908_();
        if (Arrays.stream(stacks).noneMatch(s -> blasted.contains(s.m_41720_()))) return recipe;

        ItemStack[] kept = Arrays.stream(stacks).filter(s -> !blasted.contains(s.m_41720_())).toArray(ItemStack[]::new);
        // Returning null drops the recipe entirely when every input it had is now salvaged by our
        // own blasting recipe.
        if (kept.length == 0) return null;
        return new BlastingRecipe(
            recipe.m_6423_(), recipe.m_6076_(), recipe.m_245534_(),
            Ingredient.m_43927_(kept), recipe.m_8043_(access),
            recipe.m_43750_(), recipe.m_43753_());
    }

    // --- Costing -------------------------------------------------------------

    /** Items whose cost is being computed on the current path. */
    private static final Map<net.minecraft.world.item.Item, Long> COMPUTING = new IdentityHashMap<>();
    /** Set when a cost re-entered an item on the current path. */
    private static boolean cycleSeen;

    /** Cheapest cost of an item, or null when it re-enters the current path. */
    private static Cost cost(net.minecraft.world.item.Item item,
                             Map<net.minecraft.world.item.Item, List<Recipe<?>>> producers,
                             Map<net.minecraft.world.item.Item, Material> materials,
                             Map<net.minecraft.world.item.Item, Cost> done) {
        // The cycle rule: an item already on the current path returns null, and recipeCost then
        // discards that whole recipe. The result of an item whose subtree hit a cycle depends on
        // which items were on the path, so it is cached only when this item is the root (COMPUTING
        // holds just itself).
        Cost known = done.get(item);
        if (known != null) return known;
        if (COMPUTING.containsKey(item)) {
            cycleSeen = true;
            return null;
        }
        List<Recipe<?>> recipes = producers.get(item);
        if (recipes == null) return Cost.NONE;
        COMPUTING.put(item, 0L);
        // The caller's cycle flag is saved and cleared so cycleSeen reflects only this item's
        // subtree; the finally block ORs it back so a cycle below still marks every enclosing item
        // as uncacheable.
        boolean outer = cycleSeen;
        cycleSeen = false;
        try {
            Cost cheapest = null;
            for (Recipe<?> recipe : recipes) {
                Cost c = recipeCost(recipe, producers, materials, done);
                if (c == null) continue;
                if (cheapest == null || c.total() < cheapest.total()) cheapest = c;
                // Zero cannot be beaten, so the remaining recipes are skipped.
                if (cheapest.total() == 0) break;
            }
            // Every recipe re-entering the path, or none producing a cost, both yield NONE, which
            // later excludes the item from salvage.
            Cost result = cheapest == null ? Cost.NONE : cheapest;
            // A result that went through a cycle is only cached at the root.
            if (cycleSeen && COMPUTING.size() != 1) return result;
            done.put(item, result);
            return result;
        } finally {
            COMPUTING.remove(item);
            cycleSeen |= outer;
        }
    }

    /** Material ingredients plus the cost of gear ingredients; null when the
     *  recipe has no real ingredient or a gear ingredient re-enters the path. */
    private static Cost recipeCost(Recipe<?> recipe,
                                   Map<net.minecraft.world.item.Item, List<Recipe<?>>> producers,
                                   Map<net.minecraft.world.item.Item, Material> materials,
                                   Map<net.minecraft.world.item.Item, Cost> done) {
        List<Ingredient> ingredients;
        // A recipe whose ingredients cannot be read costs NONE rather than null; being zero, it
        // wins as cheapest and leaves the item with no salvage.
        try { ingredients = RecipeIndex.ingredientsOf(recipe); } catch (RuntimeException e) { return Cost.NONE; }
        // allMatch is true on an empty list, so a recipe with no ingredients is discarded here
        // like one with only empty ingredients.
        if (ingredients.stream().allMatch(i -> i == null || i.m_43947_())) return null;
        Cost total = new Cost(Map.of());
        for (Ingredient ingredient : ingredients) {
            if (ingredient == null || ingredient.m_43947_()) continue;
            ItemStack[] stacks = ingredient.m_43908_();
            if (stacks.length == 0) continue;
            // Counts as material only if every option is the same material at the same value.
            Material shared = null;
            int value = -1;
            boolean metal = true;
            for (ItemStack stack : stacks) {
                Material m = materials.get(stack.m_41720_());
                Integer v = VALUES.get(stack.m_41720_());
                // An option missing from either map, including items claimed twice (mapped to
                // null), or a mismatch in material or value makes the ingredient non-material. A
                // tag mixing ingots and nuggets therefore counts as nothing.
                if (m == null || v == null || shared != null && (m != shared || v != value)) {
                    metal = false;
                    break;
                }
                shared = m;
                value = v;
            }
            if (metal && shared != null) {
                total = total.plus(new Cost(Map.of(shared, value)));
            } else if (stacks.length == 1 && isGearItem(stacks[0].m_41720_())) {
                Cost inner = cost(stacks[0].m_41720_(), producers, materials, done);
                // A cycle through any gear ingredient invalidates the whole recipe, not just that
                // ingredient.
                if (inner == null) return null;
                total = total.plus(inner);
            }
        }
        return total;
    }

    // --- Results -------------------------------------------------------------

    /**
     * Fragments as a stack: nuggets when the material has them, the amount
     * fits in a stack and is not a whole number of units; otherwise whole
     * units, rounded down and capped at 64.
     */
    static ItemStack fragments(Material material, int fragments) {
        // Worked numbers with nuggets: 13 gives 13 nuggets, 18 gives 2 ingots, 70 exceeds a stack
        // and gives 7 ingots, losing the remainder.
        if (fragments <= 0) return ItemStack.f_41583_;
        if (material.hasNugget() && fragments <= 64 && fragments % FRAGMENTS_PER_UNIT != 0)
            return material.nugget().m_255036_(fragments);
        int units = Math.min(64, fragments / FRAGMENTS_PER_UNIT);
        return units <= 0 ? ItemStack.f_41583_ : material.unit().m_255036_(units);
    }

    /** Fragments a material can actually pay out: all of them when it has
     *  nuggets, else whole units only. */
    private static int usable(Material material, int fragments) {
        if (material.hasNugget()) return fragments;
        // Without nuggets 13 fragments become 9; the rest cannot be paid out.
        return fragments / FRAGMENTS_PER_UNIT * FRAGMENTS_PER_UNIT;
    }

    private static Optional<Recipe<?>> blast(net.minecraft.world.item.Item item, Cost cost, String path) {
        Material material = cost.primary();
        if (material == null) return Optional.empty();
        // A third of the primary material only; other materials are ignored. Example: 27 fragments
        // give 9, one ingot.
        int fragments = usable(material, cost.fragments().get(material) / 3);
        ItemStack out = fragments(material, fragments);
        if (out.m_41619_()) return Optional.empty();

        JsonObject json = new JsonObject();
        json.addProperty("type", "minecraft:blasting");
        json.add("ingredient", itemJson(item));
        json.add("result", stackJson(out, 1f));
        json.addProperty("experience", 0.10);
        json.addProperty("cookingtime", 200);
        return parse(BLAST + path, json);
    }

    private static Optional<Recipe<?>> create(net.minecraft.world.item.Item item, Cost cost, String path) {
        // Highest-valued materials first, so the cap keeps the largest returns.
        List<Map.Entry<Material, Integer>> top = cost.fragments().entrySet().stream()
            .sorted(Map.Entry.<Material, Integer>comparingByValue().reversed())
            .limit(MAX_CREATE_MATERIALS)
            .toList();

        JsonArray results = new JsonArray();
        for (Map.Entry<Material, Integer> entry : top) {
            Material material = entry.getKey();
            int fragments = entry.getValue();
            // A third is certain; up to two thirds with the bonus roll.
            int sure = usable(material, fragments / 3);
            int ceiling = usable(material, fragments * 2 / 3);
            int bonus = ceiling - sure;
            ItemStack sureStack = fragments(material, sure);
            if (!sureStack.m_41619_()) results.add(stackJson(sureStack, 1f));
            // The bonus chance averages the return out at half the cost.
            if (bonus > 0) {
                // Clamped to 0..1 because usable() rounding can push sure above half, or leave
                // bonus too small to reach it.
                float chance = Math.min(1.0F, Math.max(0.0F, (fragments / 2.0F - sure) / bonus));
                ItemStack bonusStack = fragments(material, bonus);
                if (!bonusStack.m_41619_() && chance > 0) results.add(stackJson(bonusStack, chance));
            }
        }
        if (results.isEmpty()) return Optional.empty();

        JsonObject json = new JsonObject();
        json.addProperty("type", "create:crushing");
        JsonArray ingredients = new JsonArray();
        ingredients.add(itemJson(item));
        json.add("ingredients", ingredients);
        json.add("results", results);
        json.addProperty("processingTime", 250);
        return parse(CREATE + path, json);
    }

    private static Optional<Recipe<?>> mekanism(net.minecraft.world.item.Item item, Cost cost, String path) {
        Material material = cost.primary();
        if (material == null) return Optional.empty();
        // Two thirds of the primary material in whole units, e.g. 27 fragments give 18, 2 dust or
        // units; remainders are dropped.
        int fragments = cost.fragments().get(material) * 2 / 3;
        int units = fragments / FRAGMENTS_PER_UNIT;
        if (units <= 0) return Optional.empty();
        // Dust when the material has one, otherwise the unit item.
        ItemStack base = material.dust().m_41619_() ? material.unit() : material.dust();

        JsonObject input = new JsonObject();
        input.add("ingredient", itemJson(item));
        JsonObject json = new JsonObject();
        json.addProperty("type", "mekanism:crushing");
        json.add("input", input);
        // Capped at one stack.
        json.add("output", stackJson(base.m_255036_(Math.min(64, units)), 1f));
        return parse(MEKANISM + path, json);
    }

    private static JsonObject itemJson(net.minecraft.world.item.Item item) {
        JsonObject json = new JsonObject();
        json.addProperty("item", BuiltInRegistries.f_257033_.m_7981_(item).toString());
        return json;
    }

    private static JsonObject stackJson(ItemStack stack, float chance) {
        JsonObject json = itemJson(stack.m_41720_());
        if (stack.m_41613_() > 1) json.addProperty("count", stack.m_41613_());
        if (chance < 1f) json.addProperty("chance", chance);
        return json;
    }

    private static final Set<String> FAILED_TYPES = new HashSet<>();

    private static Optional<Recipe<?>> parse(String path, JsonObject json) {
        ResourceLocation id = new ResourceLocation("linggango_tweaks", path);
        try {
            return Optional.ofNullable(RecipeManager.fromJson(id, json, ICondition.IContext.EMPTY));
        } catch (RuntimeException e) {
            // Warn once per recipe type.
            if (FAILED_TYPES.add(json.get("type").getAsString())) {
                LOG.warn("Salvage: {} recipes skipped, first failure {}", json.get("type").getAsString(), id, e);
            }
            return Optional.empty();
        }
    }
}
