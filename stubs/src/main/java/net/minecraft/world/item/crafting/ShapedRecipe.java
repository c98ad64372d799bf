// Stand-in for net.minecraft.world.item.crafting.ShapedRecipe: only what this project calls.
package net.minecraft.world.item.crafting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.resources.ResourceLocation;
import com.google.gson.JsonObject;

public class ShapedRecipe {

    /** itemStackFromJson */
    public static ItemStack m_151274_(JsonObject json) {
        // An unknown id is not rejected here; Minecraft throws a JSON syntax error for it.
        Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        return new ItemStack(item, count);
    }
}
