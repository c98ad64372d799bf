/*
 * Checks that a villager item burns as furnace fuel only when the age stored in its tag is
 * negative.
 */
package com.wellevo.linggango.linggango_tweaks.tweak;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;

import org.junit.jupiter.api.Test;

class BabyVillagerFuelTweakTest {

    private static int burnTime(int age) {
        ItemStack villager = new ItemStack(Tweaks.item("easy_villagers:villager"));
        CompoundTag data = new CompoundTag();
        data.m_128405_("Age", age);
        villager.m_41784_().m_128365_("villager", data);
        // The event starts at -1, so a returned -1 means no listener set a burn time.
        return TestMod.post(new FurnaceFuelBurnTimeEvent(villager, -1)).getBurnTime();
    }

    @Test
    void babyVillagersBurnLikeCoalAdultsDoNot() {
        // An age of -24000 counts as a baby and gets 1600; an age of 0 leaves the event untouched.
        assertEquals(1600, burnTime(-24000));
        assertEquals(-1, burnTime(0));
    }
}
