// Stand-in for net.minecraft.world.item.Items: only what this project calls.
package net.minecraft.world.item;

/**
 * Each field is a plain Item with default properties, unregistered and never a subclass as many
 * vanilla items are, so type checks and registry lookups on them differ from vanilla.
 */
public class Items {
    /** PAINTING */
    public static final Item f_42487_ = new Item(new Item.Properties());
    public static final Item f_42460_ = new Item(new Item.Properties());
    public static final Item f_151041_ = new Item(new Item.Properties());
    public static final Item f_151049_ = new Item(new Item.Properties());
    public static final Item f_151059_ = new Item(new Item.Properties());
    public static final Item f_151079_ = new Item(new Item.Properties());
    public static final Item f_220211_ = new Item(new Item.Properties());
    public static final Item f_220219_ = new Item(new Item.Properties());
    public static final Item f_220224_ = new Item(new Item.Properties());
    public static final Item f_41951_ = new Item(new Item.Properties());
    public static final Item f_42053_ = new Item(new Item.Properties());
    public static final Item f_42146_ = new Item(new Item.Properties());
    public static final Item f_42262_ = new Item(new Item.Properties());
    public static final Item f_42383_ = new Item(new Item.Properties());
    public static final Item f_42384_ = new Item(new Item.Properties());
    public static final Item f_42385_ = new Item(new Item.Properties());
    public static final Item f_42386_ = new Item(new Item.Properties());
    public static final Item f_42387_ = new Item(new Item.Properties());
    public static final Item f_42402_ = new Item(new Item.Properties());
    public static final Item f_42404_ = new Item(new Item.Properties());
    public static final Item f_42408_ = new Item(new Item.Properties());
    public static final Item f_42409_ = new Item(new Item.Properties());
    public static final Item f_42412_ = new Item(new Item.Properties());
    public static final Item f_42413_ = new Item(new Item.Properties());
    public static final Item f_42415_ = new Item(new Item.Properties());
    public static final Item f_42436_ = new Item(new Item.Properties());
    public static final Item f_42447_ = new Item(new Item.Properties());
    public static final Item f_42451_ = new Item(new Item.Properties());
    public static final Item f_42455_ = new Item(new Item.Properties());
    public static final Item f_42461_ = new Item(new Item.Properties());
    public static final Item f_42463_ = new Item(new Item.Properties());
    public static final Item f_42469_ = new Item(new Item.Properties());
    public static final Item f_42481_ = new Item(new Item.Properties());
    public static final Item f_42484_ = new Item(new Item.Properties());
    public static final Item f_42500_ = new Item(new Item.Properties());
    public static final Item f_42501_ = new Item(new Item.Properties());
    public static final Item f_42516_ = new Item(new Item.Properties());
    public static final Item f_42517_ = new Item(new Item.Properties());
    public static final Item f_42522_ = new Item(new Item.Properties());
    public static final Item f_42524_ = new Item(new Item.Properties());
    public static final Item f_42525_ = new Item(new Item.Properties());
    public static final Item f_42532_ = new Item(new Item.Properties());
    public static final Item f_42533_ = new Item(new Item.Properties());
    public static final Item f_42534_ = new Item(new Item.Properties());
    public static final Item f_42545_ = new Item(new Item.Properties());
    public static final Item f_42546_ = new Item(new Item.Properties());
    public static final Item f_42575_ = new Item(new Item.Properties());
    public static final Item f_42583_ = new Item(new Item.Properties());
    public static final Item f_42586_ = new Item(new Item.Properties());
    public static final Item f_42588_ = new Item(new Item.Properties());
    public static final Item f_42589_ = new Item(new Item.Properties());
    public static final Item f_42593_ = new Item(new Item.Properties());
    public static final Item f_42613_ = new Item(new Item.Properties());
    public static final Item f_42614_ = new Item(new Item.Properties());
    public static final Item f_42616_ = new Item(new Item.Properties());
    public static final Item f_42619_ = new Item(new Item.Properties());
    public static final Item f_42620_ = new Item(new Item.Properties());
    public static final Item f_42648_ = new Item(new Item.Properties());
    public static final Item f_42678_ = new Item(new Item.Properties());
    public static final Item f_42679_ = new Item(new Item.Properties());
    public static final Item f_42681_ = new Item(new Item.Properties());
    public static final Item f_42688_ = new Item(new Item.Properties());
    public static final Item f_42692_ = new Item(new Item.Properties());
    public static final Item f_42696_ = new Item(new Item.Properties());
    public static final Item f_42714_ = new Item(new Item.Properties());
    public static final Item f_42729_ = new Item(new Item.Properties());
    public static final Item f_42733_ = new Item(new Item.Properties());
    public static final Item f_42735_ = new Item(new Item.Properties());
    public static final Item f_42777_ = new Item(new Item.Properties());
    public static final Item f_42779_ = new Item(new Item.Properties());
    public static final Item f_42780_ = new Item(new Item.Properties());
    public static final Item f_42574_ = new Item(new Item.Properties());
    /**
     * A plain Item here, where vanilla air is an AirItem; ItemStack treats it as empty by
     * identity.
     */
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
