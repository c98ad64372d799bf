/*
 * Drives RollServerHandler directly with dodge-packet arguments on a CombatWorld, then reads back
 * its dodge, roll and invulnerability queries. It also posts Forge living events through TestMod
 * to check how bought RollSkills nodes change the effects the handler applies. Each test builds
 * its own world and players. The world's time field is advanced by hand to move from one dodge
 * phase to the next.
 */
package com.wellevo.linggango.linggango_tweaks.roll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.combat.Exposed;
import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;
import com.wellevo.linggango.linggango_tweaks.skill.RollSkills;

import net.minecraft.core.Holder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The dodge packet's effect: a dash, upgraded to a roll inside the chain window, gives i-frames. */
class RollServerHandlerTest {

    @BeforeAll
    static void start() {
        // Runs once for the whole class, so every test shares what TestMod.start sets up. Tests
        // therefore create fresh worlds instead of relying on per-test setup.
        TestMod.start();
    }

    /** A player standing on the ground. */
    private static ServerPlayer grounded(CombatWorld world) {
        // The anonymous subclass makes m_20096_ always answer true. Adding the player to
        // world.players puts it in the list the world reports.
        ServerPlayer player = new ServerPlayer(CombatWorld.PLAYER, world) {
            @Override
            public boolean m_20096_() {
                return true;
            }
        };
        world.players.add(player);
        return player;
    }

    @Test
    void dashThenRollUpgradesTheChargeAndOpensInvulnerability() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = grounded(world);
        // The packet survives the wire before its effect is applied.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Encodes a dash into the buffer and decodes a second packet from the same bytes. The
        // decoded packet is discarded, so this only shows that the round trip completes without an
        // exception.
        new RollNetwork.C2SDodgePacket(RollServerHandler.KIND_DASH, 1f, 0f).toBytes(buf);
        new RollNetwork.C2SDodgePacket(buf);

        // The handler gets the same kind and direction values as the packet, plus a further 0f. A
        // dash on its own already counts as dodging.
        RollServerHandler.onDodgePacket(player, RollServerHandler.KIND_DASH, 1f, 0f, 0f);
        assertTrue(RollServerHandler.isDodging(player));
        // Only one tick passes, so the roll arrives inside the chain window that follows the dash,
        // which is what upgrades it.
        world.time += 1;
        RollServerHandler.onDodgePacket(player, RollServerHandler.KIND_ROLL, 1f, 0f, 0f);

        assertTrue(RollServerHandler.isRolling(player));
        assertTrue(RollServerHandler.isInvulnerable(player));
        // The step height must equal ROLL_STEP_HEIGHT to within 1e-6, the tolerance for float
        // comparison.
        assertEquals(RollTuning.ROLL_STEP_HEIGHT, player.getStepHeight(), 1e-6, "the roll steps one block, no higher");
    }

    @Test
    void nonFiniteDirectionIsDroppedAndNothingMoves() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = grounded(world);
        // A NaN component makes the handler drop the packet entirely, so no dodge state and no
        // invulnerability are recorded.
        RollServerHandler.onDodgePacket(player, RollServerHandler.KIND_DASH, Float.NaN, 0f, 0f);
        assertFalse(RollServerHandler.isDodging(player));
        assertFalse(RollServerHandler.isInvulnerable(player));
    }

    /** Damage of the given type from {@code attacker}. */
    private static DamageSource damage(ResourceKey<DamageType> type, Entity attacker) {
        // The holder's m_203565_ answers true only for the exact key passed in, compared by
        // identity, so each source matches a single damage type.
        return new DamageSource(new Holder.Reference<>(new DamageType()) {
            @Override
            public boolean m_203565_(ResourceKey<DamageType> key) {
                return key == type;
            }
        }, attacker);
    }

    /** Buys the node's ranks as a creative player would. */
    private static void rank(ServerPlayer player, RollSkills.Node node, int ranks) {
        // The f_35937_ flag on m_150110_ is set only while buying and cleared afterwards, so the
        // rest of the test runs without it.
        player.m_150110_().f_35937_ = true;
        // purchase is called once per rank, so THICK_SKIN with 2 makes two purchases.
        for (int i = 0; i < ranks; i++) RollSkills.TREE.purchase(player, node);
        player.m_150110_().f_35937_ = false;
    }

    @Test
    void thickSkinShortensTheHardLandingLockout() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer plain = grounded(world);
        TestMod.post(new LivingDamageEvent(plain, damage(DamageTypes.f_268671_, null), 8.0F));
        // With no skills, 8.0 damage of type f_268671_ leaves WINDED lasting 32 ticks.
        assertEquals(32, plain.m_21124_(StatusEffects.WINDED.get()).m_19557_());

        ServerPlayer thick = grounded(world);
        rank(thick, RollSkills.Node.THICK_SKIN, 2);
        TestMod.post(new LivingDamageEvent(thick, damage(DamageTypes.f_268671_, null), 8.0F));
        // Two ranks of THICK_SKIN halve the lockout for the same 8.0 damage, from 32 ticks to 16.
        assertEquals(16, thick.m_21124_(StatusEffects.WINDED.get()).m_19557_());
    }

    @Test
    void openingLengthensThePunishWindowAndExposesThePunishedTarget() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = grounded(world);
        rank(player, RollSkills.Node.PUNISH, 1);
        rank(player, RollSkills.Node.OPENING, 3);
        LivingEntity mob = new LivingEntity(new EntityType<>("minecraft:zombie", LivingEntity::new), world);
        // Because of the dash, the mob's attack on the same tick is cancelled, and that cancelled
        // attack starts the punish window.
        RollServerHandler.onDodgePacket(player, RollServerHandler.KIND_DASH, 1f, 0f, 0f);
        assertTrue(TestMod.post(new LivingAttackEvent(player, damage(DamageTypes.f_268464_, mob), 4.0F)).isCanceled());

        // 40 ticks on is past the plain 30-tick window but inside Opening's 60.
        world.time += 40;
        // Until the player strikes back, the mob carries no EXPOSED effect.
        assertNull(mob.m_21124_(Exposed.EXPOSED.get()));
        TestMod.post(new LivingHurtEvent(mob, damage(DamageTypes.f_268464_, player), 10.0F));
        // The player's 10.0 hit lands 40 ticks after the cancelled attack and leaves EXPOSED on
        // the mob for 60 ticks.
        assertEquals(60, mob.m_21124_(Exposed.EXPOSED.get()).m_19557_());
    }
}
