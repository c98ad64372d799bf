/*
 * Covers two L2 tweaks. A death handler drops hard ice from a drowned that has been frozen long
 * enough. ReflectRework.share clamps its level argument. Deaths are posted through TestMod, and
 * drops are read back from each mob's spawnedAtLocation list.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.l2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;
import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

class UnlivingIceDropTest {
    /**
     * An entity type built on the Drowned constructor, so the drowned helper can make instances in
     * a TestWorld.
     */
    private static final EntityType<Drowned> DROWNED = new EntityType<>("minecraft:drowned", Drowned::new);

    private static Drowned drowned(TestWorld world, int frozenTicks) {
        Drowned drowned = new Drowned(DROWNED, world);
        // 140 frozen ticks leads to a drop and 100 does not, so the handler's cutoff lies between
        // them.
        drowned.m_146917_(frozenTicks);
        return drowned;
    }

    @Test
    void aFrozenDrownedDropsHardIceAThawedOneDoesNot() {
        Item ice = Tweaks.item("l2complements:hard_ice");
        TestWorld world = Tweaks.world();
        Drowned frozen = drowned(world, 140);
        Drowned thawed = drowned(world, 100);
        // Both mobs die from this one source, so only their frozen time differs.
        DamageSource sword = new DamageSource(null, null, null);

        TestMod.post(new LivingDeathEvent(frozen, sword));
        TestMod.post(new LivingDeathEvent(thawed, sword));

        assertEquals(1, frozen.spawnedAtLocation.size());
        assertEquals(ice, frozen.spawnedAtLocation.get(0).m_41720_());
        assertTrue(thawed.spawnedAtLocation.isEmpty());
    }

    @Test
    void reflectShareIsClampedToItsLevels() {
        // Level 0 gives the same share as 1, and 9 the same as 5, so levels are clamped to 1
        // through 5; within that range a higher level gives a larger share.
        assertEquals(ReflectRework.share(1), ReflectRework.share(0));
        assertEquals(ReflectRework.share(5), ReflectRework.share(9));
        assertTrue(ReflectRework.share(3) > ReflectRework.share(2));
    }
}
