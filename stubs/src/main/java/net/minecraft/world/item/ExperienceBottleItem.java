// Stand-in for net.minecraft.world.item.ExperienceBottleItem: only what this project calls.
package net.minecraft.world.item;

public class ExperienceBottleItem extends Item {
    public ExperienceBottleItem(Item.Properties properties) {
        super(properties);
    }
}
