/*
 * Sets a burn time of 1600 for an easy_villagers:villager item stack whose stored villager tag has
 * a negative Age, and returns without changing the event otherwise.
 */
package com.wellevo.linggango.linggango_tweaks.tweak;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BabyVillagerFuelTweak {
    @SubscribeEvent
    public static void onFuelBurnTime(@NonNull FurnaceFuelBurnTimeEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;

        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Both namespace and path must match, and a null key also stops here.
        if (rl == null || !"easy_villagers".equals(rl.m_135827_()) || !"villager".equals(rl.m_135815_())) return;

        CompoundTag tag = stack.m_41783_();
        // Without a nested villager entry of the checked type, there is no Age to read.
        if (tag == null || !tag.m_128425_("villager", 10)) return;

        CompoundTag villagerTag = tag.m_128469_("villager");
        // Only a negative Age, such as -24000, sets the burn time; 0 or above leaves the event's
        // value unchanged.
        if (villagerTag.m_128451_("Age") < 0) {
            event.setBurnTime(1600); // Vanilla coal burn time
        }
    }
}
