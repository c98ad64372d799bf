/*
 * Checks three vanilla tweaks through events. A living-tick handler pulls a leashed mob toward a
 * distant holder. A dimension-change handler resends the experience bar. ItemLookups.maxDamage
 * returns -1 when no durability override is set.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class MinecraftTweaksTest {

    @Test
    void aLeashedMobFarFromItsHolderIsPulledTowardIt() {
        TestWorld world = Tweaks.world();
        ServerPlayer holder = new ServerPlayer(null, world);
        holder.m_20219_(new Vec3(16, 64, 0));
        Mob mob = new Mob(EntityType.f_20566_, world);
        mob.m_20219_(new Vec3(0, 64, 0));
        // The mob is leashed to a holder 16 blocks away along x, both at y 64.
        mob.m_21463_(holder, true);

        TestMod.post(new LivingEvent.LivingTickEvent(mob));

        // 16 blocks away: a pull of (16 - 6) * 0.05 = 0.5 toward the holder, lifted by a tenth of it.
        Vec3 pull = mob.m_20184_();
        // Holder and mob share a height, so the 0.05 upward part is added by the handler, not
        // taken from any vertical offset.
        assertEquals(0.5, pull.f_82479_, 1e-9);
        assertEquals(0.05, pull.f_82480_, 1e-9);
    }

    @Test
    void changingDimensionResendsTheExperienceBar() {
        ServerPlayer player = Tweaks.player();
        // 12 is the value the resent packet must carry.
        player.f_36078_ = 12;
        TestMod.post(new PlayerEvent.PlayerChangedDimensionEvent(player, Level.f_46428_, Level.f_46430_));
        // One dimension change sends exactly one packet on the player's connection.
        assertEquals(1, player.f_8906_.sent().size());
        assertEquals(12, assertInstanceOf(ClientboundSetExperiencePacket.class, player.f_8906_.sent().get(0)).m_133148_());
    }

    @Test
    void durabilityOverridesAreAbsentByDefault() {
        assertEquals(-1, ItemLookups.maxDamage(Tweaks.item("minecraft:iron_sword")));
    }
}
