// Stand-in for Forge's RecipeWrapper: only what this project calls.
package net.minecraftforge.items.wrapper;

import net.minecraftforge.items.IItemHandlerModifiable;

public class RecipeWrapper implements net.minecraft.world.Container {
    protected final IItemHandlerModifiable inv;

    public RecipeWrapper(IItemHandlerModifiable inv) {
        this.inv = inv;
    }
}
