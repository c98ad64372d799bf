// Stand-in for net.minecraft.world.item.BookItem: only what this project calls.
package net.minecraft.world.item;

public class BookItem extends Item {
    public BookItem(Item.Properties properties) {
        super(properties);
    }
}
