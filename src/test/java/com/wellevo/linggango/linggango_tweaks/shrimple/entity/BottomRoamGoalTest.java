/*
 * Tests BottomRoamGoal against a Wader whose water contact and stillness are plain fields the test
 * flips. Each test builds a fresh ShrimpleWorld, places the mob at 0.5, 62, 0.5, sets the flags
 * and only then constructs the goal. The first test checks that m_7037_ picks a target at y 59.5
 * within three blocks of the start and that m_8036_ answers true. The second checks that the still
 * flag makes m_8036_ and m_8045_ both false. The third checks that no target comes back with no
 * floor or when the mob is dry.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.shrimple.ShrimpleWorld;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class BottomRoamGoalTest {

    /** A semi-aquatic mob whose water contact and stillness the test sets. */
    static final class Wader extends PathfinderMob implements SemiAquatic {
        /**
         * TYPE builds Wader instances through its constructor reference, and m_20615_ on it is how
         * every test here creates the mob in a world.
         */
        static final EntityType<Wader> TYPE = new EntityType<>("linggango_tweaks:wader", Wader::new);
        /**
         * The m_20069_ override returns wet and shouldStopMoving returns still, so each test fixes
         * both answers directly instead of through world state.
         */
        boolean wet;
        boolean still;

        Wader(EntityType<? extends Wader> type, Level level) {
            super(type, level);
        }

        @Override public boolean m_20069_() { return wet; }
        @Override public boolean shouldStopMoving() { return still; }
    }

    @Test
    void inWaterTheStrollHeadsForTheWaterBottom() {
        ShrimpleWorld world = new ShrimpleWorld();
        Wader wader = Wader.TYPE.m_20615_(world);
        wader.m_6034_(0.5, 62.0, 0.5);
        wader.wet = true;
        // The goal gets 1.0, 1 and 1. The x and z checks below allow up to 3 blocks either side of
        // the 0.5 start.
        BottomRoamGoal goal = new BottomRoamGoal(wader, 1.0, 1, 1);

        Vec3 target = goal.m_7037_();
        // The descent stops on the first solid block under the water, the floor at y 59.
        assertEquals(59.5, target.f_82480_);
        // Both horizontal offsets are checked against the start separately. For example, a target
        // at x 3.5, z -2.5 passes, and one at x 4.0 fails.
        assertTrue(Math.abs(target.f_82479_ - 0.5) <= 3 && Math.abs(target.f_82481_ - 0.5) <= 3);
        assertTrue(goal.m_8036_());
    }

    @Test
    void aMobThatMustStayStillNeitherStartsNorKeepsStrolling() {
        ShrimpleWorld world = new ShrimpleWorld();
        Wader wader = Wader.TYPE.m_20615_(world);
        wader.m_6034_(0.5, 62.0, 0.5);
        wader.wet = true;
        wader.still = true;
        BottomRoamGoal goal = new BottomRoamGoal(wader, 1.0, 1, 1);
        // With still set, m_8036_ refuses to start even though the mob is wet, and m_8045_ refuses
        // to continue.
        assertFalse(goal.m_8036_());
        assertFalse(goal.m_8045_());
    }

    @Test
    void withoutAFloorOrOnLandNoWaterTargetIsPicked() {
        ShrimpleWorld bottomless = new ShrimpleWorld();
        // The floor is moved far below the start, so the downward search finds nothing solid in
        // reach.
        bottomless.floor = -1000;
        Wader wader = Wader.TYPE.m_20615_(bottomless);
        wader.m_6034_(0.5, 62.0, 0.5);
        wader.wet = true;
        // Water reaches all the way down, so no spot with solid ground under water is found.
        bottomless.seaLevel = 63;
        assertNull(new BottomRoamGoal(wader, 1.0, 1, 1).m_7037_());

        // The same mob is reused with wet cleared. The five-argument constructor, with 5 last,
        // also returns null from m_7037_.
        wader.wet = false;
        assertNull(new BottomRoamGoal(wader, 1.0, 1, 1, 5).m_7037_());
    }
}
