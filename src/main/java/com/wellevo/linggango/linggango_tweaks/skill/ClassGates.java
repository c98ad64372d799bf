/*
 * Responds to class_api availability checks and locks a class whose data names a difficulty tier
 * the server has not yet reached. The lock message carries the tier's translated name in light
 * purple.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.event.ClassAvailabilityEvent;
import com.wellevo.linggango.linggango_tweaks.invasion.DifficultyTier;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** class_api availability hooks for class definitions. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClassGates {

    private ClassGates() {}

    /** Locks classes whose data requires a higher difficulty tier than the current one. */
    @SubscribeEvent
    public static void onAvailability(ClassAvailabilityEvent event) {
        CompoundTag data = event.definition().data();
        if (!data.m_128441_("requires_difficulty")) return;
        // Lower-cased before lookup, so "Hard" and "hard" select the same tier and translation
        // key.
        String wanted = data.m_128461_("requires_difficulty").toLowerCase(Locale.ROOT);
        int needed = DifficultyTier.index(wanted);
        // An unrecognized tier name gives a negative index and leaves the class unlocked. A server
        // already at the required tier also stays unlocked.
        if (needed >= 0 && DifficultyTier.current(event.player().f_8924_) < needed) {
            Component tier = Component.m_237115_("difficulty_enhancement.tier." + wanted)
                    .m_130940_(ChatFormatting.LIGHT_PURPLE);
            event.lock(Component.m_237110_("linggango_tweaks.class.requires_difficulty", tier));
        }
    }
}
