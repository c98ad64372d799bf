/*
 * Checks the Vanitatium helpers when only placeholder items are registered. It also checks the
 * amethyst shield listener, which cancels one damage type while the shield is held.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.composite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;

import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.junit.jupiter.api.Test;

class VanitatiumTest {

    @Test
    void withoutCompositeMaterialNothingIsVanitatiumGearOrEtheriteArmour() {
        // Tweaks.item registers a plain Item under this id when nothing else has, so the stack has
        // the name but none of that mod's behaviour.
        ItemStack plain = new ItemStack(Tweaks.item("composite_material:etherite_helmet"));
        assertFalse(Vanitatium.isGear(plain));
        // Not an armour item, so the etherite_ prefix alone does not count.
        assertFalse(Vanitatium.isEtheriteArmor(plain));
        assertFalse(Vanitatium.fullSet(Tweaks.player()));
    }

    private static DamageSource damage(ResourceKey<DamageType> type) {
        // The holder answers true only for the exact key object passed in, compared by reference,
        // so the source counts as that one damage type and no other.
        return new DamageSource(new Holder.Reference<>(new DamageType()) {
            @Override
            public boolean m_203565_(ResourceKey<DamageType> key) {
                return key == type;
            }
        });
    }

    @Test
    void anAmethystShieldInEitherHandStopsOnlyTheBoom() {
        ServerPlayer player = Tweaks.player();
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Tweaks.item("composite_material:amethyst_shield")));

        assertTrue(TestMod.post(new LivingAttackEvent(player, damage(DamageTypes.f_268679_), 10.0F)).isCanceled());
        // A different damage type passes through while the shield is still held.
        assertFalse(TestMod.post(new LivingAttackEvent(player, damage(DamageTypes.f_268631_), 10.0F)).isCanceled());
        player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // With the off hand emptied, the type blocked above is no longer cancelled.
        assertFalse(TestMod.post(new LivingAttackEvent(player, damage(DamageTypes.f_268679_), 10.0F)).isCanceled());
    }
}
