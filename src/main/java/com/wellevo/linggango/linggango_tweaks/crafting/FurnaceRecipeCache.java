package com.wellevo.linggango.linggango_tweaks.crafting;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Remembers a furnace's last recipe lookup, so an unchanged slot 0 is not looked up again.
 */
public final class FurnaceRecipeCache {

    /**
     * A generation value that the guard in get is assumed never to match, so the stored lookup
     * counts as empty until a real lookup is stored.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    private int generation = UNSET;
    private Item item;
    @Nullable
    private CompoundTag tag;
    @Nullable
    private Recipe<Container> recipe;

    /**
     * Forgets the stored lookup.
     */
    public void forget() {
        // Only the generation is reset; item, tag and recipe stay in place but are ignored while
        // the generation is UNSET.
        this.generation = UNSET;
    }

    /**
     * Returns the furnace's recipe, looking it up only when the input item, its NBT or the lookup
     * generation changed since last time.
     *
     * <p>A stored recipe is still asked whether it matches before it is returned.
     */
    @SuppressWarnings("unchecked")
    public Optional<?> get(RecipeManager.CachedCheck<?, ?> check,
                           Container container,
                           Level level,
                           Operation<Optional<?>> vanillaLookup) {
        ItemStack input = container.m_8020_(0);
        // An empty input or a disabled RecipeLookup skips the cache and clears it, so a lookup
        // stored earlier cannot come back after a toggle.
        if (input.m_41619_() || !RecipeLookup.enabled()) {
            this.generation = UNSET;
            return vanillaLookup.call(check, container, level);
        }

        int current = RecipeLookup.generation();
        // The item is compared by identity and the tag with Objects.equals, so two tagless stacks
        // of one item count as the same input.
        if (current == this.generation
                && input.m_41720_() == this.item
                && Objects.equals(input.m_41783_(), this.tag)
                && (this.recipe == null || this.recipe.m_5818_(container, level))) {
            return Optional.ofNullable(this.recipe);
        }

        Optional<?> result = vanillaLookup.call(check, container, level);
        CompoundTag itemTag = input.m_41783_();
        this.item = input.m_41720_();
        // The tag is copied when stored, so later changes to the stack's own tag cannot alter the
        // cached key.
        this.tag = itemTag == null ? null : itemTag.m_6426_();
        this.recipe = (Recipe<Container>) result.orElse(null);
        this.generation = current;
        return (Optional<?>) result;
    }

    public interface Holder {
        FurnaceRecipeCache linggango$recipeCache();
    }
}
