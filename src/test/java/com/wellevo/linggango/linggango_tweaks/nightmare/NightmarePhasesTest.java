/*
 * Checks how a nightmare state on one boss phase passes to the next phase through death and join
 * events posted with TestMod.post. Two EnderMan entity types are registered once for the class,
 * and the NIGHTMARE_PHASES config is set to a single chain in which first is followed by second.
 * The config and registrations are set up once in start and shared by the class.
 */
package com.wellevo.linggango.linggango_tweaks.nightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NightmarePhasesTest {
    /**
     * Both types build plain EnderMan entities under the p4night namespace and differ only in
     * their ids.
     */
    static final EntityType<EnderMan> FIRST = new EntityType<>("p4night:first", EnderMan::new);
    static final EntityType<EnderMan> SECOND = new EntityType<>("p4night:second", EnderMan::new);

    @BeforeAll
    static void start() {
        TestMod.start();
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("p4night", "first"), FIRST);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("p4night", "second"), SECOND);
        // A chain entry names a phase, then >, then the phase that follows it.
        TweaksConfig.NIGHTMARE_PHASES.set(List.of("p4night:first>p4night:second"));
    }

    private static EnderMan at(EntityType<EnderMan> type, TestWorld world, double x) {
        EnderMan mob = new EnderMan(type, world);
        mob.m_6034_(x, 64, 0);
        return mob;
    }

    @Test
    void nightmareStatePassesToTheNextPhaseNearby() {
        TestWorld world = TestWorld.create();
        EnderMan first = at(FIRST, world, 0);
        CompoundTag state = new CompoundTag();
        // levels 6 under lt_nightmare in the persistent data marks the first phase as a nightmare,
        // and 6 is the bonus the successor is expected to inherit.
        state.m_128405_("levels", 6);
        first.getPersistentData().m_128365_("lt_nightmare", state);
        assertTrue(Nightmare.isNightmare(first));

        // The damage source has all its parts null; the death is posted before any successor
        // joins.
        TestMod.post(new LivingDeathEvent(first, new DamageSource(null, null, null)));
        // x 100 is out of reach of the death at x 0, while x 5 is within it.
        EnderMan far = at(SECOND, world, 100);
        TestMod.post(new EntityJoinLevelEvent(far, world, false));
        EnderMan next = at(SECOND, world, 5);
        TestMod.post(new EntityJoinLevelEvent(next, world, false));

        // Only the successor that appears within reach inherits the state, and only once.
        assertFalse(Nightmare.isNightmare(far));
        assertEquals(6, Nightmare.bonusLevels(next));
        // A second successor at the same spot finds nothing left to inherit.
        EnderMan again = at(SECOND, world, 5);
        TestMod.post(new EntityJoinLevelEvent(again, world, false));
        assertFalse(Nightmare.isNightmare(again));
        // The chain's root boss is unknown: neither phase carries the boss tag.
        assertSame(null, Nightmare.rootBoss(SECOND));
    }
}
