/*
 * Tests how the phylactery, reanimation and soul payment fit together. The Phylactery block
 * records its placer, its position and a cooldown. Reanimation gates the lich ritual and death
 * handling on that binding. SoulBridges pays soul costs from souls first and from spellbook mana
 * when souls fall short. Each test starts from a fresh GoetyWorld, so players, blocks and game
 * time do not leak between tests.
 */
package com.wellevo.linggango.linggango_tweaks.goety;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.Polarice3.Goety.utils.SEHelper;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

class GoetyBridgesTest {

    /**
     * Sets the block in the world with flags 3 first, then calls the block's hook with the player
     * and an empty stack, which is the step that binds the phylactery to that player for
     * Phylactery.snapshot to read back.
     */
    private static BlockPos placePhylactery(GoetyWorld world, ServerPlayer player, BlockPos pos) {
        Phylactery.PhylacteryBlock block = new Phylactery.PhylacteryBlock();
        world.m_7731_(pos, block.m_49966_(), 3);
        block.m_6402_(world, pos, block.m_49966_(), player, ItemStack.f_41583_);
        return pos;
    }

    @Test
    void placingThePhylacteryBindsItToThePlacer() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer player = world.player();
        placePhylactery(world, player, new BlockPos(4, 70, -9));

        // The snapshot holds the bound flag, the block's x, y and z, the dimension id and the
        // remaining cooldown, which is 0 right after placing.
        CompoundTag snapshot = Phylactery.snapshot(player);
        assertTrue(snapshot.m_128471_("bound"));
        assertEquals(4, snapshot.m_128451_("x"));
        assertEquals(70, snapshot.m_128451_("y"));
        assertEquals(-9, snapshot.m_128451_("z"));
        assertEquals("minecraft:overworld", snapshot.m_128461_("dim"));
        assertEquals(0L, snapshot.m_128454_("cooldown"));
    }

    @Test
    void snapshotAndCooldownWithoutAndAfterUse() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer player = world.player();
        // Before any phylactery is placed, the snapshot reports the player as not bound.
        assertFalse(Phylactery.snapshot(player).m_128471_("bound"));

        placePhylactery(world, player, new BlockPos(0, 64, 0));
        world.time = 1000L;
        // startCooldown takes the current time as its start, so the remaining value shrinks with
        // elapsed time and clamps to 0 once the full COOLDOWN_TICKS have passed, here with 5 ticks
        // to spare.
        Phylactery.startCooldown(player, world.time);
        world.time = 1000L + 400L;
        // The snapshot counts down what is left of the cooldown.
        assertEquals(Phylactery.COOLDOWN_TICKS - 400L, Phylactery.snapshot(player).m_128454_("cooldown"));
        world.time = 1000L + Phylactery.COOLDOWN_TICKS + 5L;
        assertEquals(0L, Phylactery.snapshot(player).m_128454_("cooldown"));
    }

    @Test
    void theLichRitualNeedsABoundPhylactery() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer player = world.player();
        // The lichdom recipe is refused until the player has a bound phylactery, while the other
        // recipe and a null recipe pass without one.
        RitualRecipe lichdom = new RitualRecipe(new ResourceLocation("goety", "lich"), "lich");
        RitualRecipe other = new RitualRecipe(new ResourceLocation("goety", "summon_wraith"), "necroturgy");

        assertFalse(Reanimation.allowRitual(player, lichdom));
        assertTrue(Reanimation.allowRitual(player, other));
        assertTrue(Reanimation.allowRitual(player, null));

        placePhylactery(world, player, new BlockPos(1, 60, 1));
        assertTrue(Reanimation.allowRitual(player, lichdom));
    }

    @Test
    void aDyingPlayerWhoIsNoLichIsNotReanimated() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer player = world.player();
        placePhylactery(world, player, new BlockPos(1, 60, 1));

        // A bound phylactery alone does not save a player who is no lich: the death event is not
        // cancelled and reanimate reports false.
        LivingDeathEvent event = new LivingDeathEvent(player, new DamageSource(null, null, null));
        Reanimation.onDeath(event);

        assertFalse(event.isCanceled());
        assertFalse(Reanimation.reanimate(player));
    }

    @Test
    void soulsPayFirstThenManaAtTwoPerSoul() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer rich = world.player();
        // With 5 souls, a cost of 3 is paid from souls alone and leaves 2.
        SEHelper.increaseSouls(rich, 5);
        assertTrue(SoulBridges.hasSouls(rich, 3));
        SoulBridges.spend(rich, 3);
        assertEquals(2, SEHelper.getSoulAmountInt(rich));

        ServerPlayer caster = world.player();
        SEHelper.increaseSouls(caster, 1);
        MagicData.getPlayerMagicData(caster).setMana(10.0F);
        // hasSouls also counts mana: 1 soul falls short of 3, but 10 mana covers 3 x 2 = 6.
        assertTrue(SoulBridges.hasSouls(caster, 3));
        SoulBridges.spend(caster, 3);
        // Souls fell short, so 3 x 2 mana paid instead and the one soul is kept.
        assertEquals(4.0F, MagicData.getPlayerMagicData(caster).getMana());
        assertEquals(1, SEHelper.getSoulAmountInt(caster));
    }

    @Test
    void nothingIsTakenWhenNeitherSoulsNorManaSuffice() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer poor = world.player();
        SEHelper.increaseSouls(poor, 2);
        MagicData.getPlayerMagicData(poor).setMana(3.0F);

        // 2 souls fall short of 4 and 3 mana falls short of 8, so hasSouls is false and spend
        // takes nothing from either.
        assertFalse(SoulBridges.hasSouls(poor, 4));
        SoulBridges.spend(poor, 4);
        assertEquals(2, SEHelper.getSoulAmountInt(poor));
        assertEquals(3.0F, MagicData.getPlayerMagicData(poor).getMana());
        // Zero costs always pass, and the capacity is never zero so it can be divided by.
        assertTrue(SoulBridges.hasSouls(poor, 0));
        assertEquals(1, SoulBridges.soulCapacity(poor));
    }
}
