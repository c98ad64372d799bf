// Stand-in for net.minecraft.world.item.KnowledgeBookItem: only what this project calls.
package net.minecraft.world.item;

public class KnowledgeBookItem extends Item {
    public KnowledgeBookItem(Item.Properties properties) {
        super(properties);
    }
}
