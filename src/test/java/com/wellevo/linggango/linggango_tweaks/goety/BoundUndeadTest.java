/*
 * Tests BoundUndead, which makes summoned mobs serve the player who raised them. bind marks a mob,
 * owner and isFriend report whom it serves, and onDrops cancels its loot. expireAt with onTick
 * removes a temporary servant once game time reaches its deadline. Only entity types carrying the
 * BINDABLE tag can be bound. The mobs live in a GoetyWorld, so the tests can set the game time by
 * hand.
 */
package com.wellevo.linggango.linggango_tweaks.goety;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.junit.jupiter.api.Test;

class BoundUndeadTest {
    private static final EntityType<Mob> ZOMBIE = new EntityType<>("minecraft:zombie", Mob::new);
    private static final EntityType<Mob> COW = new EntityType<>("minecraft:cow", Mob::new);

    static {
        // Only ZOMBIE gets the BINDABLE tag; COW stays untagged as the control case for
        // onlyTaggedMobsAreBound.
        ZOMBIE.m_204041_().m_205769_(List.of(BoundUndead.BINDABLE));
    }

    @Test
    void aSummonedBindableMobServesItsCasterAndDropsNothing() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer caster = world.player();
        Mob zombie = new Mob(ZOMBIE, world);
        BoundUndead.bind(zombie, caster);

        assertTrue(BoundUndead.bound(zombie));
        assertTrue(zombie.m_21532_());
        assertSame(caster, BoundUndead.owner(zombie));
        assertTrue(BoundUndead.isFriend(zombie, caster));

        // Two servants of the same caster count as friends of each other, while a different player
        // does not.
        Mob sibling = new Mob(ZOMBIE, world);
        BoundUndead.bind(sibling, caster);
        assertTrue(BoundUndead.isFriend(zombie, sibling));
        assertFalse(BoundUndead.isFriend(zombie, world.player()));

        // The whole drops event is cancelled, so a bound mob leaves no loot at all.
        LivingDropsEvent drops = new LivingDropsEvent(zombie, new DamageSource(null, null, null), new ArrayList<>(), 0, true);
        BoundUndead.onDrops(drops);
        assertTrue(drops.isCanceled());
    }

    @Test
    void onlyTaggedMobsAreBound() {
        GoetyWorld world = GoetyWorld.create();
        Mob cow = new Mob(COW, world);
        // Binding a mob whose type lacks the tag leaves it unbound.
        BoundUndead.bind(cow, world.player());
        assertFalse(BoundUndead.bound(cow));
    }

    @Test
    void aTemporaryServantVanishesOnceItsTimeIsUp() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer caster = world.player();
        Mob zombie = new Mob(ZOMBIE, world);
        BoundUndead.bind(zombie, caster);
        BoundUndead.expireAt(zombie, 200L);
        // summonedBy confirms the link to the caster that the expiry applies to.
        assertTrue(BoundUndead.summonedBy(zombie, caster));

        zombie.f_19797_ = 20;
        // At time 199 the deadline of 200 is not yet reached and the mob stays; at exactly 200 it
        // is removed, so the deadline counts as reached at equality.
        world.time = 199L;
        BoundUndead.onTick(new LivingEvent.LivingTickEvent(zombie));
        assertFalse(zombie.m_213877_());

        world.time = 200L;
        BoundUndead.onTick(new LivingEvent.LivingTickEvent(zombie));
        assertTrue(zombie.m_213877_());
    }
}
