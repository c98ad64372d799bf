// Stand-in for net.minecraft.client.renderer.block.model.ItemOverrides: only what this project calls.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {

    /** EMPTY */
    public static final ItemOverrides f_111734_ = new ItemOverrides();
}
