/*
 * Tests the apex runtime for a player who wears the roll counter set as apex armour in every
 * armour slot. Before each test the mod starts, the tier is registered with weight 0, and a new
 * world and player are built, so game time and equipment never carry over. Damage is measured by
 * posting a living damage event through the mod and reading back the amount its handlers leave.
 */
package com.wellevo.linggango.linggango_tweaks.echelon.apex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.SetBonus;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierNbt;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApexRuntimeTest {
    /**
     * One item serves every armour slot; each stack is told apart by the tier and the apex flag
     * written onto it.
     */
    private static final Item PLATE = new Item(new Item.Properties());
    private TestWorld world;
    private ServerPlayer player;

    @BeforeEach
    void setUp() {
        TestMod.start();
        TierRegistry.INSTANCE.applySynced(Map.of(ApexRuntime.ROLL_COUNTER_SET, "{\"weight\":0}"));
        world = new TestWorld(false);
        player = new ServerPlayer(null, world);
        for (EquipmentSlot slot : SetBonus.ARMOR_SLOTS) player.setItemSlot(slot, apexPiece());
    }

    private static ItemStack apexPiece() {
        ItemStack stack = new ItemStack(PLATE);
        TierRegistry.INSTANCE.applyTier(stack, ApexRuntime.ROLL_COUNTER_SET, false);
        TierNbt.setApex(stack, true);
        return stack;
    }

    /**
     * The source is built from nulls, so the handlers see damage with no attacker behind it.
     */
    private float damage(float amount) {
        return TestMod.post(new LivingDamageEvent(player, new DamageSource(null, null, null), amount)).getAmount();
    }

    @Test
    void theRollCounterSetHalvesDamageJustAfterARoll() {
        assertEquals(ApexRuntime.ROLL_COUNTER_SET, ApexRuntime.matchingApexArmorSet(player));
        ApexRuntime.onPlayerStartedRolling(player);
        // Exactly ROLL_GUARD_TICKS after the roll is still guarded, so 4 damage becomes 2; one
        // tick later the full 4 lands.
        world.gameTime += ApexRuntime.ROLL_GUARD_TICKS;
        assertEquals(2.0f, damage(4.0f));
        world.gameTime += 1;
        assertEquals(4.0f, damage(4.0f), "the guard is over");
    }

    @Test
    void oneNonApexPieceBreaksTheSet() {
        ItemStack plain = apexPiece();
        TierNbt.setApex(plain, false);
        player.setItemSlot(EquipmentSlot.HEAD, plain);
        assertNull(ApexRuntime.matchingApexArmorSet(player));
        // Rolling without the full set changes nothing, so the 4 damage comes through whole.
        ApexRuntime.onPlayerStartedRolling(player);
        assertEquals(4.0f, damage(4.0f));
    }

    @Test
    void aHeldEternityShieldAtItsLastPointSurvivesOneMoreUse() {
        TierRegistry.INSTANCE.applySynced(Map.of(ApexGear.ETERNITY, "{\"weight\":0}"));
        // Max damage 336 with 335 already taken leaves one use, so hurting by 1 reaches the break.
        ItemStack shield = new ItemStack(new Item(new Item.Properties().m_41503_(336)));
        TierRegistry.INSTANCE.applyTier(shield, ApexGear.ETERNITY, false);
        TierNbt.setApex(shield, true);
        shield.m_41721_(335);
        player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        // hurtAndBreak's step: hurt adds the damage and reports a break, which ItemStackMixin hands to keepEternity.
        assertTrue(shield.m_220157_(1, null, player));
        // keepEternity reports that it kept the shield, and the damage goes back to 335 rather
        // than breaking the item.
        assertTrue(ApexGear.keepEternity(player, shield));
        assertEquals(335, shield.m_41773_());
    }
}
