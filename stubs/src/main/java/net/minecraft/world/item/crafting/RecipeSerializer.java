// Stand-in for net.minecraft.world.item.crafting.RecipeSerializer: only what this project calls.
package net.minecraft.world.item.crafting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.FriendlyByteBuf;
import com.google.gson.JsonObject;

/**
 * Minecraft leaves these abstract; here both reads give null and the write does nothing.
 */
public interface RecipeSerializer<T extends Recipe<?>> {

    /** fromJson */
    default T m_6729_(ResourceLocation id, JsonObject json) {
        return null;
    }
    /** fromNetwork */
    default T m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
        return null;
    }
    /** toNetwork */
    default void m_6178_(FriendlyByteBuf buffer, T recipe) {
    }
}
