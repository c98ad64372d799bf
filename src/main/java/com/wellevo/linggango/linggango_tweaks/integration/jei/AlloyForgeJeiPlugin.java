/*
 * JEI calls these hooks while it loads. Each hook first checks AlloyForgeryAccess.AVAILABLE, so no
 * Alloy Forgery type is touched without the mod. ALLOY_FORGE ties the parts together: the category
 * draws each display, the recipes are read from the client world and turned into displays, and the
 * catalysts, transfer handler and click area all point back to that same type.
 */
package com.wellevo.linggango.linggango_tweaks.integration.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Alloy Forgery's recipes in JEI, read through {@link AlloyForgeryAccess}: a category of
 * {@link AlloyForgeDisplay}s with the forge controllers as catalysts, recipe transfer into the forge
 * menu and a click area on its screen. Does nothing while Alloy Forgery is absent.
 */
@JeiPlugin
public final class AlloyForgeJeiPlugin implements IModPlugin {

    /**
     * This id, linggango_tweaks:alloy_forge, is the key JEI uses to match recipes, catalysts, the
     * transfer handler and the click area to the category.
     */
    public static final RecipeType<AlloyForgeDisplay> ALLOY_FORGE =
            RecipeType.create("linggango_tweaks", "alloy_forge", AlloyForgeDisplay.class);

    /** The forge's ten input slots come first in its menu, then output and fuel, then the player's 36. */
    private static final int INPUT_SLOTS = 10;
    /**
     * The ten inputs take indices 0 to 9 and output and fuel take 10 and 11, so the player's first
     * slot is 12.
     */
    private static final int PLAYER_SLOTS_START = 12;

    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation("linggango_tweaks", "alloy_forgery");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        if (AlloyForgeryAccess.AVAILABLE) {
            registration.addRecipeCategories(new Category(registration.getJeiHelpers().getGuiHelper()));
        }
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Minecraft mc = Minecraft.m_91087_();
        // Recipes are read from the client world's recipe manager. With no world loaded, nothing
        // is registered and the category stays empty.
        if (!AlloyForgeryAccess.AVAILABLE || mc == null || mc.f_91073_ == null) return;
        List<AlloyForgeDisplay> displays = new ArrayList<>();
        // Recipes come back as plain Objects, so only AlloyForgeryAccess knows their real type.
        for (Object recipe : AlloyForgeryAccess.allRecipes(mc.f_91073_.getRecipeManager())) {
            // A recipe that cannot be read is logged by toDisplay and left out.
            AlloyForgeDisplay display = AlloyForgeryAccess.toDisplay(recipe);
            if (display != null) displays.add(display);
        }
        registration.addRecipes(ALLOY_FORGE, displays);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        if (!AlloyForgeryAccess.AVAILABLE) return;
        for (ItemStack catalyst : AlloyForgeryAccess.sortedCatalysts()) {
            registration.addRecipeCatalyst(catalyst, ALLOY_FORGE);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        if (AlloyForgeryAccess.AVAILABLE) {
            // Recipe slots start at index 0 and span INPUT_SLOTS (10). The player inventory starts
            // at PLAYER_SLOTS_START (12) and spans 36. The raw casts let the class and menu type
            // that AlloyForgeryAccess returns fit JEI's generic signature.
            registration.addRecipeTransferHandler((Class) AlloyForgeryAccess.menuClass(),
                    (net.minecraft.world.inventory.MenuType) AlloyForgeryAccess.menuType(), ALLOY_FORGE,
                    0, INPUT_SLOTS, PLAYER_SLOTS_START, 36);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        if (AlloyForgeryAccess.AVAILABLE) {
            // Clicking this area of the forge screen shows the forge's recipes.
            registration.addRecipeClickArea((Class) AlloyForgeryAccess.screenClass(), 110, 34, 22, 16, ALLOY_FORGE);
        }
    }

    /** Inputs in a five-wide grid, the output (the base one, then each tier's override) to the right. */
    private static final class Category implements IRecipeCategory<AlloyForgeDisplay> {
        private final IDrawable background;
        private final IDrawable icon;

        Category(IGuiHelper gui) {
            // The 36-pixel height fits two 18-pixel rows of inputs. The 120-pixel width fits five
            // columns plus the output at x 101.
            background = gui.createBlankDrawable(120, 36);
            List<ItemStack> catalysts = AlloyForgeryAccess.sortedCatalysts();
            // The first of the sorted catalysts serves as the icon. With none, a blank 16x16
            // drawable keeps the icon non-null.
            icon = catalysts.isEmpty() ? gui.createBlankDrawable(16, 16)
                    : gui.createDrawableIngredient(VanillaTypes.ITEM_STACK, catalysts.get(0));
        }

        @Override
        public RecipeType<AlloyForgeDisplay> getRecipeType() {
            return ALLOY_FORGE;
        }

        @Override
        public Component getTitle() {
            return Component.m_237113_("Alloy Forge");
        }

        @Override
        public IDrawable getBackground() {
            return background;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, AlloyForgeDisplay recipe, IFocusGroup focuses) {
            for (int i = 0; i < recipe.inputs().size(); i++) {
                // Each slot steps 18 pixels across a five-wide grid. For example, input 7 lands in
                // column 7 % 5 = 2 and row 7 / 5 = 1, which puts it at x 1 + 36 = 37, y 1 + 18 =
                // 19.
                builder.addSlot(RecipeIngredientRole.INPUT, 1 + (i % 5) * 18, 1 + (i / 5) * 18)
                        .addItemStacks(recipe.inputs().get(i));
            }
            List<ItemStack> outputs = new ArrayList<>();
            outputs.add(recipe.baseOutput());
            outputs.addAll(recipe.overrideOutputs());
            // A single output slot holds the base result first and then each override, and JEI
            // cycles through them in that order.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 101, 10).addItemStacks(outputs);
        }
    }
}
