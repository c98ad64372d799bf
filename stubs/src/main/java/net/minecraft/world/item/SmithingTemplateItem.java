// Stand-in for net.minecraft.world.item.SmithingTemplateItem: only what this project calls.
package net.minecraft.world.item;

public class SmithingTemplateItem extends Item {
    public SmithingTemplateItem(Item.Properties properties) {
        super(properties);
    }
}
