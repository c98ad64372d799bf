/*
 * Tests the foliage model pipeline from geometry to baked quads. Quad builders and transforms make
 * shapes in a space centred on the block, LightStyle chooses a QuadLight plan for each quad, and
 * QuadBaker.bake turns quads into LitQuad pairs of a BakedQuad and its light plan. TuftMeshes
 * generates grass tuft variants that go through the same baking. The tests read positions straight
 * out of the baked int array, so they depend on QuadBaker.VERTEX_INTS as the number of ints per
 * vertex. A last test checks the Rgba and Hsb colour conversions.
 */
package com.wellevo.linggango.linggango_tweaks.foliage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellevo.linggango.linggango_tweaks.foliage.light.LightStyle;
import com.wellevo.linggango.linggango_tweaks.foliage.light.QuadLight;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Hsb;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Quad;
import com.wellevo.linggango.linggango_tweaks.foliage.model.QuadBaker;
import com.wellevo.linggango.linggango_tweaks.foliage.model.Rgba;
import com.wellevo.linggango.linggango_tweaks.foliage.model.TuftMeshes;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rot;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class FoliageModelTest {

    @Test
    void bakesACrustIntoBlockSpaceFacingItsFace() {
        // A crust as SandModel builds it, turned onto the north face.
        Quad crust = Quad.horizontalRectangle(-0.5, -0.5, 0.5, 0.5, 0.0).scale(0.5)
                .move(0.51, Direction.UP).rotate(Rot.FROM_UP[Direction.NORTH.ordinal()]).colorIndex(2);
        // Baking moves the centred coordinates into block space: scale(0.5) shrinks the rectangle
        // to -0.25..0.25, the move pushes it 0.51 out, and once it is turned onto north and
        // shifted by 0.5 it lands at z = 0.5 - 0.51 = -0.01 with x from 0.25 to 0.75.
        QuadBaker.LitQuad[] baked = QuadBaker.bake(List.of(crust), LightStyle.face(Direction.NORTH));

        assertEquals(1, baked.length);
        BakedQuad quad = baked[0].baked();
        assertEquals(Direction.NORTH, quad.m_111306_());
        // The colour index set with colorIndex(2) carries through to the baked quad.
        assertEquals(2, quad.m_111305_());
        // Every vertex sits just outside the north face (z = -0.01 in block space), within 0.25..0.75.
        for (int v = 0; v < 4; v++) {
            // Each vertex takes VERTEX_INTS ints, with its position floats stored as raw int bits;
            // offset 0 holds x and offset 2 holds z.
            float x = Float.intBitsToFloat(quad.m_111303_()[v * QuadBaker.VERTEX_INTS]);
            float z = Float.intBitsToFloat(quad.m_111303_()[v * QuadBaker.VERTEX_INTS + 2]);
            assertEquals(-0.01f, z, 1e-4);
            assertTrue(x >= 0.25f - 1e-4 && x <= 0.75f + 1e-4);
        }
        // A single-face light style gives the baked quad a one-face light plan.
        assertInstanceOf(QuadLight.OneFace.class, baked[0].light());
    }

    @Test
    void lightStylesPlanDiagonalsFromTwoFacesAndAxisQuadsNot() {
        // The result depends on both the style and the quad: ROUND_LEAF plans this diagonal from
        // two faces but gives the axis-aligned quad the shared NONE plan, while FLAT_WHITE gives
        // that same quad a Flat plan.
        Quad diagonal = Quad.verticalRectangle(-0.5, 0.5, 0.5, -0.5, -0.5, 0.5);
        assertInstanceOf(QuadLight.TwoFaces.class, LightStyle.ROUND_LEAF.planFor(diagonal));
        Quad flat = Quad.horizontalRectangle(-0.5, -0.5, 0.5, 0.5, 0.5);
        assertSame(QuadLight.NONE, LightStyle.ROUND_LEAF.planFor(flat));
        assertInstanceOf(QuadLight.Flat.class, LightStyle.FLAT_WHITE.planFor(flat));
    }

    @Test
    void tuftsComeIn64VariantsOfFourQuadsWithinTheHeightRange() {
        // These arguments give 64 shapes, and the tops checked below fall in [1.0, 1.5), the
        // height range the test name refers to.
        TuftMeshes.TuftShape[] shapes = TuftMeshes.tuftShapes(1.0, 0.5, 1.0, 0.2);
        assertEquals(64, shapes.length);
        // Colour index 0 passed here reappears on the first quad of every model.
        List<List<Quad>> models = TuftMeshes.tuftModels(shapes, Rgba.WHITE, 0, i -> null);
        for (int i = 0; i < models.size(); i++) {
            assertEquals(4, models.get(i).size());
            double top = models.get(i).get(0).verts()[0].xyz().y();
            assertTrue(top >= 1.0 && top < 1.5, "tuft top " + top);
            assertEquals(0, models.get(i).get(0).colorIndex());
        }
        // A quad and its back face look opposite ways.
        Quad front = models.get(0).get(0);
        // Opposite unit normals have a dot product of exactly -1, so the second quad faces the
        // opposite way from the first.
        assertEquals(-1.0, front.normal().dot(models.get(0).get(1).normal()), 1e-9);
        // bakeTufts gives one entry per model, so 64 models give 64 results.
        assertEquals(64, TuftMeshes.bakeTufts(models, LightStyle.face(Direction.UP)).length);
    }

    @Test
    void concatKeepsOrderAndReusesAnArrayWhenTheOtherIsEmpty() {
        QuadBaker.LitQuad[] one = QuadBaker.bake(List.of(Quad.horizontalRectangle(0, 0, 1, 1, 0)), LightStyle.FLAT_WHITE);
        QuadBaker.LitQuad[] two = QuadBaker.bake(List.of(Quad.horizontalRectangle(0, 0, 1, 1, 1)), LightStyle.FLAT_WHITE);
        // When the other input is NONE, concat returns the non-empty array itself, not a copy, so
        // changing the result also changes that input.
        assertSame(one, QuadBaker.concat(one, QuadBaker.NONE));
        assertSame(two, QuadBaker.concat(QuadBaker.NONE, two));
        // When both inputs are non-empty, the result holds one's quads before two's.
        assertArrayEquals(new QuadBaker.LitQuad[] {one[0], two[0]}, QuadBaker.concat(one, two));
    }

    @Test
    void colourMathRoundTripsAndBrightensWithinBounds() {
        // 0x40A020 splits into red 0x40, green 0xA0 and blue 0x20; argb puts full alpha in front,
        // and abgr swaps red and blue to give 0xFF20A040.
        Rgba green = Rgba.fromRgb(0x40A020);
        // The HSB conversion works in floats, so the round trip may drift by one in each channel.
        Rgba back = green.asHsb().asColor();
        assertEquals(green.red(), back.red(), 1);
        assertEquals(green.green(), back.green(), 1);
        assertEquals(green.blue(), back.blue(), 1);
        assertEquals(0xFF40A020, green.argb());
        assertEquals(0xFF20A040, green.abgr());

        // A colour already near full brightness must stay within 1 after brighten.
        Hsb bright = Hsb.fromRgb(0xE0E0FF).brighten();
        assertTrue(bright.brightness() <= 1f && bright.saturation() <= 1f);
        // From saturation 0.5 and brightness 0.4, brighten gives 0.4 and 0.6, so for this input
        // saturation drops by 0.1 and brightness rises by 0.2.
        Hsb dull = new Hsb(0.3f, 0.5f, 0.4f).brighten();
        assertEquals(0.4f, dull.saturation(), 1e-6);
        assertEquals(0.6f, dull.brightness(), 1e-6);
        // Hue wraps and out-of-range parts clamp on the way back to a colour.
        assertEquals(Rgba.fromRgb(0xFF0000), new Hsb(1.0f, 2f, 1f).asColor());
    }
}
