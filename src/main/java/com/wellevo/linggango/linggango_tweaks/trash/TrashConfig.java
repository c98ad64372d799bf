/*
 * Holds the config list of item ids and item tags that the trash slot refuses, and checks a stack
 * against it. The spec is built once in the static block, and denied() reads the current list on
 * every call.
 */
package com.wellevo.linggango.linggango_tweaks.trash;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Config of the trash slot: the list of items it refuses.
 */
public final class TrashConfig
{
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> DENY;

    static
    {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // The default is an empty list, and each element must be a String.
        DENY = builder
            .comment("Items the trash slot refuses. Item ids (modid:name) or item tags (#modid:tag).")
            .defineListAllowEmpty(List.of("deny"), List::of, o -> o instanceof String);

        SPEC = builder.build();
    }

    private TrashConfig() { }

    public static boolean denied(ItemStack stack)
    {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());

        for (String entry : DENY.get())
        {
            // An entry starting with "#" names a tag: "#modid:tag" is parsed as "modid:tag", and
            // an entry that does not parse is skipped.
            if (entry.startsWith("#"))
            {
                ResourceLocation tag = ResourceLocation.m_135820_(entry.substring(1));
                if (tag != null && stack.m_204131_().anyMatch(t -> t.f_203868_().equals(tag)))
                    return true;
            }
            else if (id != null && entry.equals(id.toString()))
            {
                return true;
            }
        }
        // With no matching entry, or an empty list, the stack is allowed.
        return false;
    }
}
