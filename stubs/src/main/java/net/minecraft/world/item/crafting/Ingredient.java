// Stand-in for net.minecraft.world.item.crafting.Ingredient: only what this project calls.
package net.minecraft.world.item.crafting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.FriendlyByteBuf;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import java.util.List;
import java.util.ArrayList;

public class Ingredient {
    /** getItems, plain name */
    public ItemStack[] getItems() {
        return m_43908_();
    }
    /** isEmpty, plain name */
    public boolean isEmpty() {
        return m_43947_();
    }
    /** values: the ingredient's sources (this stand-in keeps plain stacks, so none) */
    public final Value[] f_43902_ = new Value[0];
    public interface Value {
    }
    public static class TagValue implements Value {
        /** tag */
        public final net.minecraft.tags.TagKey<Item> f_43959_;
    
        public TagValue(net.minecraft.tags.TagKey<Item> tag) {
            this.f_43959_ = tag;
        }
    }
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient();
    /** isEmpty */
    public boolean m_43947_() {
        return stacks.isEmpty();
    }

    /**
     * The tag is ignored and the ingredient is empty, so it matches nothing; Minecraft's version
     * matches every item in the tag.
     */
    public static Ingredient m_204132_(net.minecraft.tags.TagKey<net.minecraft.world.item.Item> tag) {
        return new Ingredient();
    }

    private final List<ItemStack> stacks = new ArrayList<>();
    /** of(ItemStack...) */
    public static Ingredient m_43927_(ItemStack... stacks) {
        Ingredient ingredient = new Ingredient();
        ingredient.stacks.addAll(List.of(stacks));
        return ingredient;
    }
    /** fromJson: an {"item": id} object or an array of them. */
    public static Ingredient m_43917_(JsonElement json) {
        Ingredient ingredient = new Ingredient();
        List<JsonElement> entries = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(entries::add);
        } else {
            entries.add(json);
        }
        for (JsonElement entry : entries) {
            JsonObject object = entry.getAsJsonObject();
            // Tag objects and unknown item ids are skipped here; Minecraft reads tags and throws
            // on an unknown item.
            if (object.has("item")) {
                Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new ResourceLocation(object.get("item").getAsString()));
                if (item != null) {
                    ingredient.stacks.add(new ItemStack(item));
                }
            }
        }
        return ingredient;
    }
    /** fromNetwork */
    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        Ingredient ingredient = new Ingredient();
        int count = buffer.m_130242_();
        for (int i = 0; i < count; i++) {
            ingredient.stacks.add(buffer.m_130267_());
        }
        return ingredient;
    }
    /** toNetwork */
    public void m_43923_(FriendlyByteBuf buffer) {
        buffer.m_130130_(stacks.size());
        for (ItemStack stack : stacks) {
            buffer.m_130055_(stack);
        }
    }
    /** getItems */
    public ItemStack[] m_43908_() {
        return stacks.toArray(new ItemStack[0]);
    }
    /** test(ItemStack) */
    public boolean test(ItemStack stack) {
        // An empty ingredient gives false for every stack here; Minecraft gives true for an empty
        // stack then.
        if (stack == null) {
            return false;
        }
        for (ItemStack candidate : stacks) {
            if (candidate.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        return false;
    }
}
