package com.wellevo.linggango.linggango_tweaks.skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lesson advancements, granted once the parry and dodge counters reach their thresholds.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Lessons {
    private Lessons() {}

    // Counter thresholds for each lesson.
    public static final int PARRIES = 10;
    public static final int PERFECT_PARRIES = 5;
    public static final int DODGES = 10;
    public static final int RED_DODGES = 3;

    /** Mark an advancement earned. Does nothing if it is missing or already done. */
    public static void award(Player player, String lesson) {
        if (!(player instanceof ServerPlayer sp)) return;
        // Without a server there is no advancement list to look up, so nothing is granted.
        MinecraftServer server = sp.m_20194_();
        if (server == null) return;
        Advancement adv = server.m_129889_().m_136041_(new ResourceLocation("linggango_tweaks", "lessons/" + lesson));
        if (adv == null) return;
        AdvancementProgress progress = sp.m_8960_().m_135996_(adv);
        if (progress.m_8193_()) return;
        // Grant every remaining criterion so the advancement completes.
        List<String> remaining = new ArrayList<>();
        // Criteria are copied into a list before granting, since each grant changes the progress
        // whose remaining criteria are being read.
        progress.m_8219_().forEach(remaining::add);
        for (String criterion : remaining) {
            sp.m_8960_().m_135988_(adv, criterion);
        }
    }

    /** Award every lesson whose counter has reached its threshold. */
    public static void checkCounters(Player player) {
        // Each check is independent, so one call can grant several lessons, and award() skips
        // those already done.
        if (ParrySkills.parries(player) >= PARRIES) award(player, "parry");
        if (ParrySkills.perfect(player) >= PERFECT_PARRIES) award(player, "perfect_parry");
        // Counter 0 of the roll tree counts dodges and counter 1 counts red dodges.
        if (RollSkills.TREE.counter(player, 0) >= DODGES) award(player, "roll");
        if (RollSkills.TREE.counter(player, 1) >= RED_DODGES) award(player, "red_dodge");
    }

    /**
     * Re-check on login, so players whose counters already meet a threshold receive the lesson.
     * Non-server players are ignored by award().
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        checkCounters(event.getEntity());
    }
}
