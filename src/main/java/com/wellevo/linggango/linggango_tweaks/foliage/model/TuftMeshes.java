package com.wellevo.linggango.linggango_tweaks.foliage.model;

import com.wellevo.linggango.linggango_tweaks.foliage.light.LightStyle;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Atlases;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Double3;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rng;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.UnaryOperator;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.jspecify.annotations.NonNull;

/**
 * Mesh sets for tufts (two crossed upright quads standing on the top face) and leaf crosses
 * (three crossed 45-degree planes through the centre). Each set holds {@link #VARIANTS} random
 * variants; every quad comes with its back side so it shows from both sides.
 */
public final class TuftMeshes {
    /** Variants per set; the models pick one with a roll out of 64. */
    public static final int VARIANTS = 64;

    /** The random shape of one tuft variant. */
    public record TuftShape(double size, double height, @NonNull Double3 offset, boolean flipU1, boolean flipU2) { }

    private TuftMeshes() {}

    /** 64 shapes with a height in [heightMin, heightMax) and a horizontal offset up to hOffset. */
    public static TuftShape @NonNull [] tuftShapes(double size, double heightMin, double heightMax, double hOffset) {
        // The array is always VARIANTS long, whatever the arguments.
        TuftShape[] shapes = new TuftShape[VARIANTS];
        for (int i = 0; i < VARIANTS; i++) {
            // When heightMax is not above heightMin, every height is exactly heightMin.
            double height = heightMax > heightMin ? Rng.between(heightMin, heightMax) : heightMin;
            // The vertical offset is always 0, so tufts stay on the top face. An hOffset of 0 or
            // less gives no shift.
            Double3 offset = hOffset > 0
                    ? new Double3(Rng.between(-hOffset, hOffset), 0, Rng.between(-hOffset, hOffset)) : Double3.ZERO;
            // Each plane gets its own random U mirroring.
            shapes[i] = new TuftShape(size, height, offset, Rng.bool(), Rng.bool());
        }
        return shapes;
    }

    /** One upright quad across the block diagonal, standing on the top face. */
    private static @NonNull Quad tuftQuad(double size, double height, boolean flipU) {
        // The bottom edge is at y = 0.5, the block top. Size 1 with height 0.5 spans y 0.5..1.0,
        // corner (-0.5, 0.5) to (0.5, -0.5).
        return Quad.verticalRectangle(-0.5 * size, 0.5 * size, 0.5 * size, -0.5 * size, 0.5, 0.5 + height)
                .mirrorUv(flipU, false);
    }

    /** The quads of every shape: two crossed planes, both sides, with the sprite chosen per shape. */
    public static @NonNull List<List<Quad>> tuftModels(TuftShape @NonNull [] shapes, @NonNull Rgba color, int tintIndex,
            @NonNull IntFunction<TextureAtlasSprite> sprites) {
        List<List<Quad>> models = new ArrayList<>(shapes.length);
        for (int i = 0; i < shapes.length; i++) {
            TuftShape shape = shapes[i];
            TextureAtlasSprite sprite = sprites.apply(i);
            Quad first = tuftQuad(shape.size(), shape.height(), shape.flipU1());
            // The second plane is the first turned by Rot.about(UP), so the two cross.
            Quad second = tuftQuad(shape.size(), shape.height(), shape.flipU2()).rotate(Rot.about(Direction.UP));
            List<Quad> quads = new ArrayList<>(4);
            for (Quad q : withBacks(List.of(first, second))) {
                // The offset is applied after the rotation so both planes move together. The
                // colour replaces the WHITE set by verticalRectangle.
                quads.add(q.move(shape.offset()).sprite(sprite).color(color).colorIndex(tintIndex));
            }
            models.add(quads);
        }
        return models;
    }

    /** Leaf crosses: three crossed 45-degree planes of the given size, each variant moved at random. */
    public static @NonNull List<List<Quad>> crossModelsRaw(int count, double size, double hOffset, double vOffset) {
        // The base spans the block diagonal horizontally, √2 ≈ 1.414, and y from -0.707 to 0.707,
        // also 1.414. That makes the plane square before scaling.
        double half = 0.5 * Math.sqrt(2);
        Quad base = Quad.verticalRectangle(-0.5, 0.5, 0.5, -0.5, -half, half).scale(size);
        // Three planes with backs give six quads. All variants share these quads and differ only
        // by offset.
        List<Quad> cross = withBacks(List.of(base, base.rotate(Rot.about(Direction.EAST)), base.rotate(Rot.about(Direction.SOUTH))));
        List<List<Quad>> models = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each variant draws its own offset. Vertical movement comes only from vOffset.
            Double3 offset = new Double3(
                    hOffset > 0 ? Rng.between(-hOffset, hOffset) : 0,
                    vOffset > 0 ? Rng.between(-vOffset, vOffset) : 0,
                    hOffset > 0 ? Rng.between(-hOffset, hOffset) : 0);
            List<Quad> moved = new ArrayList<>(cross.size());
            for (Quad q : cross) moved.add(q.move(offset));
            models.add(moved);
        }
        return models;
    }

    /**
     * Textures raw crosses: variant i gets the sprite named by textures(i), the colour and tint
     * index, and, when shuffleUv is set, a random UV mirroring per quad; then bakes them.
     */
    public static QuadBaker.LitQuad @NonNull [][] crossModelsTextured(@NonNull List<List<Quad>> raw, @NonNull Rgba color,
            int tintIndex, boolean shuffleUv, @NonNull IntFunction<ResourceLocation> textures, @NonNull LightStyle style) {
        QuadBaker.LitQuad[][] out = new QuadBaker.LitQuad[raw.size()][];
        for (int i = 0; i < out.length; i++) {
            TextureAtlasSprite sprite = Atlases.BLOCKS.get(textures.apply(i));
            List<Quad> quads = new ArrayList<>(raw.get(i).size());
            for (Quad q : raw.get(i)) {
                Quad textured = q.sprite(sprite).color(color).colorIndex(tintIndex);
                // Mirroring is drawn per quad, so a plane's front and back may be mirrored
                // differently.
                quads.add(shuffleUv ? textured.mirrorUv(Rng.bool(), Rng.bool()) : textured);
            }
            out[i] = QuadBaker.bake(quads, style);
        }
        return out;
    }

    /** Applies op to every quad of every variant. */
    public static @NonNull List<List<Quad>> mapAll(@NonNull List<List<Quad>> models, @NonNull UnaryOperator<Quad> op) {
        List<List<Quad>> out = new ArrayList<>(models.size());
        for (List<Quad> quads : models) {
            List<Quad> mapped = new ArrayList<>(quads.size());
            for (Quad q : quads) mapped.add(op.apply(q));
            out.add(mapped);
        }
        return out;
    }

    /** Bakes every variant with one lighting style. */
    public static QuadBaker.LitQuad @NonNull [][] bakeTufts(@NonNull List<List<Quad>> models, @NonNull LightStyle style) {
        QuadBaker.LitQuad[][] out = new QuadBaker.LitQuad[models.size()][];
        for (int i = 0; i < out.length; i++) out[i] = QuadBaker.bake(models.get(i), style);
        return out;
    }

    private static @NonNull List<Quad> withBacks(@NonNull List<Quad> quads) {
        // Each quad is followed directly by its back: front, back, front, back.
        List<Quad> out = new ArrayList<>(quads.size() * 2);
        for (Quad q : quads) {
            out.add(q);
            out.add(q.flipped());
        }
        return out;
    }
}
