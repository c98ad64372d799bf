/*
 * Runs Explosive Shot through the event bus. The gunner is given the class with explosive_shot as
 * its skill, the skill is activated to load the next shot, and a gun marked by a "maxAmmo" value
 * goes in the main hand. Posting the arrow's join event spends the load and starts the cooldown.
 * The first hurt event from that arrow is multiplied by SHOT_MULTIPLIER and sets the target on
 * fire, while a second hurt event from the same arrow keeps its base damage.
 */
package com.wellevo.linggango.linggango_tweaks.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.ClassDefinition;
import com.wellevo.linggango.class_api.SkillDefinition;
import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;
import com.wellevo.linggango.linggango_tweaks.skill.GunnerClass;
import com.wellevo.linggango.linggango_tweaks.skill.SkillManager;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.jupiter.api.Test;

/** Explosive Shot: a gun fired while loaded spends the load; that shot hits harder and splashes. */
class GunnerShotTest {

    @Test
    void aLoadedGunShotSpendsTheLoadAndItsHitLandsHarderAndSetsTheTargetAlight() {
        TestMod.start();
        // Both players come from one CombatWorld, so the arrow, gunner and target share a level.
        CombatWorld world = CombatWorld.create();
        ServerPlayer gunner = world.player();
        ServerPlayer target = world.player();
        ClassApi.setClass(gunner, new ClassDefinition(GunnerClass.ID, Optional.of(new SkillDefinition(
                Optional.of(SkillManager.id("explosive_shot")), new CompoundTag(), 200)), List.of(), new CompoundTag()));
        // Activation must succeed, or no shot is loaded.
        assertTrue(ClassFeatures.skill(SkillManager.id("explosive_shot")).activate(ClassApi.skill(gunner)));
        ItemStack gun = new ItemStack(new Item(new Item.Properties()));
        gun.m_41784_().m_128347_("maxAmmo", 30.0D);
        gunner.m_21008_(InteractionHand.MAIN_HAND, gun);

        Arrow shot = new Arrow(world, 0, 0, 0);
        // Making the gunner the arrow's owner ties the shot to the gunner.
        shot.m_5602_(gunner);
        // The join event alone stands for firing; no bow or gun use is run.
        TestMod.post(new EntityJoinLevelEvent(shot, world, false));
        assertFalse(GunnerClass.loaded(gunner), "firing spends the load");
        assertTrue(ClassApi.skill(gunner).coolingDown());

        // TestMod.post returns the event after the handlers run, so its amount shows their change:
        // 10 becomes 10 × SHOT_MULTIPLIER.
        LivingHurtEvent hit = TestMod.post(new LivingHurtEvent(target, new DamageSource(new Holder.Reference<>(null), shot, gunner), 10f));
        assertEquals(10f * GunnerClass.SHOT_MULTIPLIER, hit.getAmount(), 1e-4);
        // The splash leaves the target with 80 fire ticks.
        assertEquals(80, target.m_20094_(), "the splash sets the target alight");

        LivingHurtEvent second = TestMod.post(new LivingHurtEvent(target, new DamageSource(new Holder.Reference<>(null), shot, gunner), 10f));
        assertEquals(10f, second.getAmount(), 1e-4, "only the shot's first hit is loaded");
    }
}
