/*
 * Follows MaxHealthRestore across a rejoin. rememberSavedHealth stores saved health in the
 * player's persistent data under KEY, but only when it exceeds what the max lets vanilla restore.
 * onEntityJoinLevel removes that value and schedules a restore. ServerScheduler ticks then retry
 * it until it settles or gives up. The second test checks the helpers settled and healthToApply on
 * their own.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;
import com.wellevo.linggango.linggango_tweaks.util.ServerScheduler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;

class MaxHealthRestoreTest {
    /**
     * The persistent-data key for pending health; it must match the one MaxHealthRestore writes.
     */
    private static final String KEY = "linggango_tweaks:PendingHealth";

    private static CompoundTag saved(float health) {
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("Health", health);
        return tag;
    }

    @Test
    void savedHealthAboveTheMaxIsKeptAndRestoredAfterJoiningUpToTheMaxOnTheLastTry() {
        ServerPlayer player = Tweaks.player();
        // Health starts at 10; a saved 15 fits under the player's max, while 30 does not and is
        // stored.
        player.m_21153_(10f);
        MaxHealthRestore.rememberSavedHealth(player, saved(15f));
        assertFalse(player.getPersistentData().m_128441_(KEY), "vanilla restores what fits under the max");
        MaxHealthRestore.rememberSavedHealth(player, saved(30f));
        assertEquals(30f, player.getPersistentData().m_128457_(KEY));

        MaxHealthRestore.onEntityJoinLevel(new EntityJoinLevelEvent(player, player.m_9236_(), true));
        assertFalse(player.getPersistentData().m_128441_(KEY), "one join starts one restore");
        TickEvent.ServerTickEvent tick = new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, player.m_9236_().m_7654_());
        // After five ticks health is still 10; another 40 ticks run past the retry limit, and the
        // final try sets health to the max.
        for (int i = 0; i < 5; i++) ServerScheduler.onServerTick(tick);
        assertEquals(10f, player.m_21223_(), "waits while the max health stays below the target");
        for (int i = 0; i < 40; i++) ServerScheduler.onServerTick(tick);
        assertEquals(player.m_21233_(), player.m_21223_(), "gives up at the max health");
    }

    @Test
    void theRestoreStopsAtTheTargetOrOnDamageAndAppliesWhatTheMaxAllows() {
        // Arguments read as target, current health and health when the restore began: 30 reached
        // settles; 8 below the starting 10 settles; 10 unchanged keeps waiting.
        assertTrue(MaxHealthRestore.settled(30f, 30f, 10f));
        assertTrue(MaxHealthRestore.settled(30f, 8f, 10f), "damage taken meanwhile wins");
        assertFalse(MaxHealthRestore.settled(30f, 10f, 10f));
        // With max 40 the full target 30 applies; with max 20 and not the last try nothing applies
        // yet; on the last try with health already at the max 20, there is still nothing to apply.
        assertEquals(30f, MaxHealthRestore.healthToApply(30f, 10f, 40f, false));
        assertEquals(MaxHealthRestore.NOTHING_TO_APPLY, MaxHealthRestore.healthToApply(30f, 10f, 20f, false));
        assertEquals(MaxHealthRestore.NOTHING_TO_APPLY, MaxHealthRestore.healthToApply(30f, 20f, 20f, true));
    }
}
