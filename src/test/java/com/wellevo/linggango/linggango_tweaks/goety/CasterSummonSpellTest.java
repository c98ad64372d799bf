/*
 * Tests CasterSummonSpell, which raises bound, temporary servants of a given entity type for the
 * caster. A cast checks conditionsMet, then SpellResult spawns a servant into the GoetyWorld,
 * binds it and sets an expiry from the duration level in the SpellStat. While the caster sneaks, a
 * cast instead pulls the existing servants to the caster. The static block tags the ghoul type as
 * bindable and registers it under the same id the spell is built from, so the spell can resolve
 * the type from that string.
 */
package com.wellevo.linggango.linggango_tweaks.goety;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.magic.SpellStat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class CasterSummonSpellTest {
    private static final String GHOUL_ID = "lt_test:ghoul";
    private static final EntityType<Mob> GHOUL = new EntityType<>(GHOUL_ID, Mob::new);

    static {
        GHOUL.m_204041_().m_205769_(List.of(BoundUndead.BINDABLE));
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(GHOUL_ID), GHOUL);
    }

    @Test
    void aCastRaisesABoundTemporaryServantUpToTheLimit() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer caster = world.player();
        // The caster's position and the time of 100 are fixed, so the expiry below can be checked
        // exactly.
        caster.m_6034_(4.0, 64.0, 4.0);
        world.time = 100L;
        // 15 is the soul cost, which defaultSoulCost reads back.
        CasterSummonSpell spell = new CasterSummonSpell(GHOUL_ID, SpellType.NECROMANCY, 15);
        assertEquals(15, spell.defaultSoulCost());

        assertTrue(spell.conditionsMet(world, caster));
        // The second SpellStat argument, 2 here, is the duration level that the expiry check below
        // multiplies.
        spell.SpellResult(world, caster, ItemStack.f_41583_, new SpellStat(0, 2));
        // The new servant is the first entity recorded by the world's add-entity override.
        Mob first = assertInstanceOf(Mob.class, world.entities.get(0));
        assertTrue(BoundUndead.bound(first));
        assertTrue(BoundUndead.summonedBy(first, caster));
        // Lifespan 1200 ticks per duration level: two levels from now on.
        assertEquals(100L + 2400L, first.getPersistentData().m_128454_("lt_bound_expire"));

        assertTrue(spell.conditionsMet(world, caster));
        spell.SpellResult(world, caster, ItemStack.f_41583_, new SpellStat(0, 1));
        // Two casts give two servants.
        assertEquals(2, world.entities.size());
        // Two servants of this kind are the limit without extra servant slots.
        assertFalse(spell.conditionsMet(world, caster));
    }

    @Test
    void sneakingRecallsTheServantsInsteadOfRaisingMore() {
        GoetyWorld world = GoetyWorld.create();
        ServerPlayer caster = world.player();
        CasterSummonSpell spell = new CasterSummonSpell(GHOUL_ID, SpellType.NECROMANCY, 15);
        spell.SpellResult(world, caster, ItemStack.f_41583_, new SpellStat(0, 1));
        spell.SpellResult(world, caster, ItemStack.f_41583_, new SpellStat(0, 1));
        // The servant is moved far from the caster, so the recall is visible as a change of
        // position.
        Mob servant = (Mob) world.entities.get(0);
        servant.m_6034_(40.0, 70.0, 40.0);

        caster.m_20260_(true);
        caster.m_6034_(1.0, 65.0, 2.0);
        // While sneaking, conditionsMet still passes at the two-servant limit, because this cast
        // raises no new servant.
        assertTrue(spell.conditionsMet(world, caster));
        // No third servant appears, and the first servant ends at the values 1.0, 65.0 and 2.0
        // just given to the caster.
        spell.SpellResult(world, caster, ItemStack.f_41583_, new SpellStat(0, 1));

        assertEquals(2, world.entities.size());
        assertEquals(1.0, servant.m_20185_());
        assertEquals(65.0, servant.m_20186_());
        assertEquals(2.0, servant.m_20189_());
    }
}
