/*
 * Tests two emerald event handlers, each called directly with a hand-built event on a shared
 * server level. A damage event whose attacker is a player records in the villager's persistent
 * data when its anger toward that player ends. A tick event removes the familiar face effect from
 * a player who wears no emerald armour.
 */
package com.wellevo.linggango.linggango_tweaks.emerald;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

class EmeraldEventsTest {

    /**
     * One level shared by both tests; the anger expiry is measured from its game time.
     */
    private static final ServerLevel LEVEL = new ServerLevel(null, Level.f_46428_, RandomSource.m_216327_());

    @Test
    void hittingAVillagerAngersItAtThatPlayerFor300Ticks() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, LEVEL);
        Villager villager = new Villager(null, LEVEL);
        EmeraldEvents.onLivingDamage(new LivingDamageEvent(villager, new DamageSource(null, player, player), 1.0F));
        // The expiry is stored per player under "LinggangoEmeraldAnger", keyed by the value of
        // player.m_20149_().
        long expiry = villager.getPersistentData().m_128469_("LinggangoEmeraldAnger").m_128454_(player.m_20149_());
        // The expiry is the current game time plus 300 ticks.
        assertEquals(LEVEL.m_46467_() + 300, expiry);
    }

    @Test
    void familiarFaceIsTakenOffWhenNoEmeraldArmourIsWorn() {
        TestMod.start();
        ServerPlayer player = new ServerPlayer(null, LEVEL);
        // The player gets the effect while wearing no armour, so the next tick must take it off.
        player.m_7292_(new MobEffectInstance(EmeraldItems.FAMILIAR_FACE_EFFECT.get(), -1, 1));
        assertTrue(player.m_21023_(EmeraldItems.FAMILIAR_FACE_EFFECT.get()));
        EmeraldEvents.onLivingTick(new LivingEvent.LivingTickEvent(player));
        assertFalse(player.m_21023_(EmeraldItems.FAMILIAR_FACE_EFFECT.get()));
    }
}
