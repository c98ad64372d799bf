// Stand-in for net.minecraft.world.item.Items: only what this project calls.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42574_ = new Item(new Item.Properties());
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item f_42781_ = new Item(new Item.Properties());
    public static final Item f_42782_ = new Item(new Item.Properties());

    public static final Item f_42388_ = new Item(new Item.Properties());

    public static final Item f_42389_ = new Item(new Item.Properties());

    public static final Item f_42398_ = new Item(new Item.Properties());

    public static final Item f_42472_ = new Item(new Item.Properties());

    public static final Item f_42653_ = new Item(new Item.Properties());

    public static final Item f_41979_ = new Item(new Item.Properties());
    public static final Item f_42448_ = new Item(new Item.Properties());
    public static final Item f_42452_ = new Item(new Item.Properties());
    public static final Item f_42686_ = new Item(new Item.Properties());
    public static final Item f_42740_ = new Item(new Item.Properties());
}
