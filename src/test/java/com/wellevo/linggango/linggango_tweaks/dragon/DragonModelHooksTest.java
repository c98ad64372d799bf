/*
 * Tests DragonPoses.head, which blends the current move's pose onto a head and jaw ModelPart. With
 * no move phase active, both parts keep their values. Once ROAR is active, the head's f_104203_
 * becomes pose.head times pose.pitch, and the jaw moves from its own value toward pose.jaw with
 * pose.head as the weight.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.dragon.client.DragonPoses;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.junit.jupiter.api.Test;

/** What the dragon model mixin blends onto the vanilla model while the rig is not loaded. */
class DragonModelHooksTest {

    @Test
    void theMovesHeadPoseBlendsOntoTheModelAndNoMoveLeavesIt() {
        TestMod.start();
        EnderDragon dragon = new EnderDragon(null, TestWorld.create());
        ModelPart head = new ModelPart();
        ModelPart jaw = new ModelPart();
        // The jaw starts at a nonzero value so that the untouched case and the blend can both be
        // seen.
        jaw.f_104203_ = 0.1f;
        DragonPoses.head(dragon, 10f, head, jaw);
        assertEquals(0f, head.f_104203_, "no move phase: the vanilla pose stays");
        assertEquals(0.1f, jaw.f_104203_);

        RoarPhase roar = DragonMoves.go(dragon, DragonMoves.ROAR);
        DragonPose pose = new DragonPose();
        // Computes the reference pose the same way, from roar.time(10f), so the expected values
        // below match what head applies.
        roar.pose(roar.time(10f), pose);
        assertTrue(pose.head > 0f);
        DragonPoses.head(dragon, 10f, head, jaw);
        assertEquals(pose.head * pose.pitch, head.f_104203_, 1e-6f);
        // For example, with pose.head 0.5 and pose.jaw 0.3 the jaw would become 0.1 + 0.2 × 0.5 =
        // 0.2.
        assertEquals(0.1f + (pose.jaw - 0.1f) * pose.head, jaw.f_104203_, 1e-6f);
    }
}
