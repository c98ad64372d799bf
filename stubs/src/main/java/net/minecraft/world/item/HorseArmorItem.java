// Stand-in for net.minecraft.world.item.HorseArmorItem: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class HorseArmorItem extends Item {
    private final int protection;

    /**
     * The texture argument is ignored here, unlike Minecraft, which keeps it.
     */
    public HorseArmorItem(int protection, ResourceLocation texture, Item.Properties properties) {
        super(properties);
        this.protection = protection;
    }

}
