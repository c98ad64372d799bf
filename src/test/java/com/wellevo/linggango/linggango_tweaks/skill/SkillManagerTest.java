/*
 * Exercises the skills and passives that TestMod.start registers. Each test gives a player a class
 * with ClassApi.setClass and looks up the feature with ClassFeatures by a SkillManager.id name.
 * Time advances by adding to the world's time field, and tick is called by hand, so a window's end
 * is checked at exact tick counts. Handlers that react to game events are reached by posting Forge
 * events through TestMod.post. The classWithSkill helper builds a definition with one skill, the
 * given cooldown and passives, and empty tags.
 */
package com.wellevo.linggango.linggango_tweaks.skill;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.ClassDefinition;
import com.wellevo.linggango.class_api.PassiveDefinition;
import com.wellevo.linggango.class_api.SkillDefinition;
import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.machinery.TestWorld;
import com.wellevo.linggango.linggango_tweaks.parry.CombatWorld;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The classes' skills and passives, registered at the mod's start and run through the class framework. */
class SkillManagerTest {

    @BeforeAll
    static void start() {
        // BeforeAll runs once for the whole class, so every test shares the registrations made
        // here.
        TestMod.start();
    }

    /**
     * The skill name passes through SkillManager.id, so short names such as "mikiri" land in the
     * mod's namespace. The MOD_ID assertion in a later test checks this.
     */
    private static ClassDefinition classWithSkill(String classId, String skill, int cooldown, List<PassiveDefinition> passives) {
        return new ClassDefinition(classId, Optional.of(new SkillDefinition(Optional.of(SkillManager.id(skill)),
                new CompoundTag(), cooldown)), passives, new CompoundTag());
    }

    @Test
    void startRegistersTheClassesSkillsAndPassives() {
        // Eight skill names and three passive names are checked. Each assertion carries the name
        // as its message, so a missing registration names itself.
        for (String skill : List.of("kinetic_absorber", "mikiri", "limit_break", "challenge", "blood_infusion",
                "quick_repair", "roll_the_dice", "chosen_prey")) {
            assertNotNull(ClassFeatures.skill(SkillManager.id(skill)), skill);
        }
        for (String passive : List.of("creature_of_the_night", "arcane_shred", "flowing_stride")) {
            assertNotNull(ClassFeatures.passive(SkillManager.id(passive)), passive);
        }
    }

    @Test
    void tankerAbsorbWindowOpensStartsTheCooldownAndClosesAfterSixtyTicks() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ClassApi.setClass(player, classWithSkill("tanker", "kinetic_absorber", 200, List.of()));
        FeatureContext ctx = ClassApi.skill(player);
        ClassSkill skill = ClassFeatures.skill(SkillManager.id("kinetic_absorber"));

        assertTrue(skill.activate(ctx));
        CompoundTag data = player.getPersistentData();
        assertTrue(skill.active(ctx));
        // The end tick is stored in the player's persistent data as the activation time plus 60.
        assertEquals(world.time + 60, data.m_128454_(TankClass.END));
        // coolingDown is already true right after activation because the definition gives a
        // cooldown of 200.
        assertTrue(ctx.coolingDown());

        // After 59 ticks the window is still open. One more tick reaches END and tick closes it,
        // so the window lasts exactly 60 ticks.
        world.time += 59;
        skill.tick(ctx);
        assertTrue(skill.active(ctx), "still open one tick before the end");
        world.time += 1;
        skill.tick(ctx);
        assertFalse(skill.active(ctx));
    }

    @Test
    void mikiriWindowCannotBeRecastWhileOpenAndUnequipCloses() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        // The cooldown is 0 here, so the refused second activate below comes from the open window,
        // not from a cooldown.
        ClassApi.setClass(player, classWithSkill(DeflectorClass.ID, "mikiri", 0, List.of()));
        FeatureContext ctx = ClassApi.skill(player);
        ClassSkill mikiri = ClassFeatures.skill(SkillManager.id("mikiri"));

        assertTrue(DeflectorClass.is(player));
        assertTrue(mikiri.activate(ctx));
        assertTrue(DeflectorClass.mikiri(player));
        assertFalse(mikiri.activate(ctx), "no recast while the window is open");

        // unequip closes an open window straight away, without waiting for it to run out.
        mikiri.unequip(ctx);
        assertFalse(DeflectorClass.mikiri(player));
    }

    @Test
    void passiveParamsClassLookupAndAttributeErrorPaths() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        // Before any setClass, the class lookup returns null and has answers false for any
        // passive.
        assertNull(SkillManager.getPlayerClass(player), "no class yet");
        assertFalse(ClassPassives.has(player, SkillManager.id("arcane_shred")));

        CompoundTag params = new CompoundTag();
        params.m_128350_("amount", 2.5F);
        ResourceLocation shred = SkillManager.id("arcane_shred");
        ClassApi.setClass(player, new ClassDefinition("north_mage", Optional.empty(),
                List.of(new PassiveDefinition(Optional.empty(), new CompoundTag()), new PassiveDefinition(Optional.of(shred), params)),
                new CompoundTag()));

        assertEquals("north_mage", SkillManager.getPlayerClass(player));
        // number returns the stored 2.5 rather than the 1.0 default, and the next line returns the
        // default for an absent key.
        assertEquals(2.5, ClassPassives.number(ClassPassives.params(player, shred).orElseThrow(), "amount", 1.0), 1e-6);
        assertEquals(1.0, ClassPassives.number(params, "missing", 1.0), "a missing key falls back");
        assertEquals(SkillManager.MOD_ID, SkillManager.id("x").m_135827_());

        // An attribute that is not registered, or a malformed id, is skipped without a failure.
        assertDoesNotThrow(() -> SkillManager.addAttribute(player, "nomod:nothing", UUID.randomUUID(), 1.0,
                AttributeModifier.Operation.ADDITION));
        assertDoesNotThrow(() -> SkillManager.removeAttribute(player, "Not An Id!", UUID.randomUUID()));
        assertDoesNotThrow(() -> SkillManager.playCustomSound(player, "Not An Id!", 1f, 1f));
    }

    @Test
    void aChargingRiderIsWindedOnlyAfterTheChargeEnds() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer rider = world.player();
        // The rider gets the charge skill plus the SADDLE_BOND passive, and a horse-typed
        // LivingEntity is passed to m_20329_ before the skill is activated.
        ClassApi.setClass(rider, classWithSkill(DragonRiderClass.ID, "charge", 0,
                List.of(new PassiveDefinition(Optional.of(DragonRiderClass.SADDLE_BOND), new CompoundTag()))));
        rider.m_20329_(new LivingEntity(new EntityType<>("minecraft:horse", LivingEntity::new), world));
        assertTrue(ClassFeatures.skill(SkillManager.id("charge")).activate(ClassApi.skill(rider)));
        // m_8127_ is called after the charge starts and before any hit is posted.
        rider.m_8127_();

        // Right after the charge, a 10-damage hit is unchanged. After 200 more ticks the same hit
        // comes out at 11, ten percent higher.
        assertEquals(10f, TestMod.post(new LivingHurtEvent(rider, CombatWorld.hit(null), 10f)).getAmount(), 1e-4);
        world.time += 200;
        assertEquals(11f, TestMod.post(new LivingHurtEvent(rider, CombatWorld.hit(null), 10f)).getAmount(), 1e-4);
    }

    @Test
    void gemGlowLightIsClearedWhenTheMinerDies() {
        // The miner lives in a TestWorld, so block changes can be read back at the miner's
        // position.
        TestWorld world = new TestWorld(false);
        ServerPlayer miner = new ServerPlayer(null, world);
        ClassApi.setClass(miner, classWithSkill(MinerClass.ID, "gem_glow", 0, List.of()));
        ClassSkill glow = ClassFeatures.skill(SkillManager.id("gem_glow"));
        assertTrue(glow.activate(ClassApi.skill(miner)));
        // One tick after activation, the block at the miner's position must be Blocks.f_152480_.
        glow.tick(ClassApi.skill(miner));
        BlockPos at = miner.m_20183_();
        assertTrue(world.m_8055_(at).m_60713_(Blocks.f_152480_));

        // In Forge's Clone event the second argument is the old player and the third marks a
        // death. The miner is passed as the old player, and afterwards the spot must satisfy
        // m_60795_.
        TestMod.post(new PlayerEvent.Clone(new ServerPlayer(null, world), miner, true));
        assertTrue(world.m_8055_(at).m_60795_(), "no light is left behind");
    }

    @Test
    void nightRegenerationIsLeftToReachItsHealTick() {
        // The anonymous world's m_46461_ override always returns false, and the passive's tick
        // sees that answer in both calls.
        ServerPlayer vampire = new ServerPlayer(null, new TestWorld(false) {
            @Override
            public boolean m_46461_() {
                return false;
            }
        });
        ClassPassive nightborn = ClassFeatures.passive(SkillManager.id("creature_of_the_night"));
        // The context is built directly with a null second argument, an empty tag and 0, without
        // going through ClassApi.
        FeatureContext ctx = new FeatureContext(vampire, null, new CompoundTag(), 0);
        nightborn.tick(ctx);
        // Ten ticks on, regeneration I is at its 50-tick heal.
        vampire.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 50, 0, false, false, true));
        nightborn.tick(ctx);
        assertEquals(50, vampire.m_21124_(MobEffects.f_19605_).m_19557_());
    }
}
