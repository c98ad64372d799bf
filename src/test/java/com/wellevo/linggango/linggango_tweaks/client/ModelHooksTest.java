/*
 * Tests three render helpers outside any render pass. CrouchNormalizer takes crouch-related
 * vertical shifts out of a pose matrix. FirstPersonBody hides armour over body parts that are
 * collapsed to zero. ErasedRender.wash rewrites the overlay and light values sent to entity-format
 * buffers. A player whose crouching can be switched and a recording vertex consumer let each
 * helper be checked directly.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.client.anim.CrouchNormalizer;
import com.wellevo.linggango.linggango_tweaks.client.erased.ErasedRender;
import com.wellevo.linggango.linggango_tweaks.client.firstperson.FirstPersonBody;
import com.wellevo.linggango.linggango_tweaks.tempestra.TestWorld;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerPlayer;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** The helpers the player-model and entity-render mixins call. */
class ModelHooksTest {

    /** A player whose crouching the test switches. */
    static final class Crouching extends ServerPlayer {
        /**
         * Starts crouching; the test clears the field to model standing up.
         */
        boolean crouching = true;

        Crouching() {
            super(null, TestWorld.create());
        }

        /**
         * Answers from the switchable field.
         */
        @Override public boolean m_6047_() { return crouching; }
    }

    /**
     * Wraps a turn and a shift of (0.2, dy, 0) between before and after, the way a model transform
     * would. The turn and the 0.2 step always survive; whether dy survives is what the tests
     * check.
     */
    private static Matrix4f rotated(Crouching player, float dy) {
        Matrix4f pose = new Matrix4f().translation(1f, 2f, 3f);
        CrouchNormalizer.before(player, pose);
        pose.rotateY(1f).translate(0.2f, dy, 0f);
        CrouchNormalizer.after(pose);
        return pose;
    }

    @Test
    void crouchLoweringIsTakenOutOfThePlayersRotationsAndTheTurnKept() {
        TestMod.start();
        Crouching player = new Crouching();
        Matrix4f expected = new Matrix4f().translation(1f, 2f, 3f).rotateY(1f).translate(0.2f, 0f, 0f);
        // While crouching, -0.3 and +0.3 both end at the expected pose with no vertical shift.
        assertTrue(expected.equals(rotated(player, -0.3f), 1e-5f));
        assertTrue(expected.equals(rotated(player, 0.3f), 1e-5f), "while crouching, any vertical shift goes");

        // Just after standing up only a downward shift is taken out.
        player.crouching = false;
        assertTrue(expected.equals(rotated(player, -0.3f), 1e-5f));
        // Standing, the upward 0.3 stays in the pose.
        assertTrue(new Matrix4f().translation(1f, 2f, 3f).rotateY(1f).translate(0.2f, 0.3f, 0f)
                .equals(rotated(player, 0.3f), 1e-5f));
    }

    @Test
    void armorOverACollapsedBodyPartIsHidden() {
        HumanoidModel<?> body = new HumanoidModel<>(null);
        HumanoidModel<?> armor = new HumanoidModel<>(null);
        // Only the head's f_233553_ is zeroed. The armour head must then be hidden while the
        // armour body stays shown.
        body.f_102808_.f_233553_ = 0f;
        FirstPersonBody.hideCollapsedArmor(body, armor);
        assertFalse(armor.f_102808_.f_104207_, "the helmet over the collapsed head");
        assertTrue(armor.f_102810_.f_104207_, "the chestplate over the drawn body");
    }

    /** Records the overlay and light a wrapped buffer receives. */
    static final class Recorder implements VertexConsumer {
        /**
         * One pair per call, in call order: [u, v] for each m_7122_ call and [block, sky] for each
         * m_7120_ call.
         */
        final List<int[]> overlays = new ArrayList<>();
        final List<int[]> lights = new ArrayList<>();

        @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { overlays.add(new int[] {u, v}); return this; }
        @Override public VertexConsumer m_7120_(int block, int sky) { lights.add(new int[] {block, sky}); return this; }
        @Override public void m_5752_() {}
    }

    @Test
    void erasedEntitiesAreWashedWhiteOutsideTheHurtFlashAndLitToAFloor() {
        Recorder recorder = new Recorder();
        // Every render type maps to the same recorder, so wrapped and passed-through buffers can
        // both be checked.
        MultiBufferSource buffers = new MultiBufferSource() {
            @Override public VertexConsumer m_6299_(RenderType type) { return recorder; }
        };
        // The entity type uses the DefaultVertexFormat entity format, which wash rewrites. The
        // other type has an empty format, which wash leaves alone.
        RenderType entity = new RenderType("entity", DefaultVertexFormat.f_85812_, null, 256, true, false, () -> {}, () -> {});
        RenderType other = new RenderType("other", new VertexFormat(), null, 256, false, false, () -> {}, () -> {});

        VertexConsumer washed = ErasedRender.wash(buffers, 0.5f).m_6299_(entity);
        // At strength 0.5, overlay (0, 10) becomes (7, 10) while (3, 3) passes through unchanged.
        // Light (16, 240) becomes (176, 240), and (200, 15) is kept as it is.
        washed.m_7122_(0, 10).m_7122_(3, 3).m_7120_(16, 240).m_7120_(200, 15);
        assertEquals(List.of(7, 10, 3, 3), flat(recorder.overlays), "the hurt rows keep their overlay");
        assertEquals(List.of(176, 240, 200, 15), flat(recorder.lights));

        // Strength 4 is clamped, so u comes out as 15, the third overlay recorded.
        ErasedRender.wash(buffers, 4f).m_6299_(entity).m_7122_(0, 10);
        assertEquals(15, recorder.overlays.get(2)[0], "the strength is clamped to full white");
        // A non-entity format gets the recorder itself back, not a wrapper.
        assertSame(recorder, ErasedRender.wash(buffers, 1f).m_6299_(other), "other formats pass through");
    }

    /**
     * Flattens the pairs into one list so whole sequences can be compared with assertEquals.
     */
    private static List<Integer> flat(List<int[]> pairs) {
        List<Integer> out = new ArrayList<>();
        for (int[] p : pairs) { out.add(p[0]); out.add(p[1]); }
        return out;
    }
}
