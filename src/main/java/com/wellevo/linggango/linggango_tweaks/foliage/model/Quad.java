package com.wellevo.linggango.linggango_tweaks.foliage.model;

import com.wellevo.linggango.linggango_tweaks.foliage.util.Double3;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Geo;
import com.wellevo.linggango.linggango_tweaks.foliage.util.Rot;

import java.util.function.UnaryOperator;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * An immutable four-vertex face in block-centred space (the block spans -0.5..0.5), with
 * sprite-relative UVs (0..1), a vertex colour, the sprite and the tint index. Vertices run
 * counter-clockwise seen from the front, so the normal follows the right-hand rule.
 */
public record Quad(@NonNull Vertex[] verts, @Nullable TextureAtlasSprite sprite, int colorIndex) {

    /** One corner: position, UV within the sprite, and colour. */
    public record Vertex(@NonNull Double3 xyz, double u, double v, @NonNull Rgba color) {
        public @NonNull Vertex withXyz(@NonNull Double3 xyz) {
            return new Vertex(xyz, u, v, color);
        }

        public @NonNull Vertex withUv(double u, double v) {
            return new Vertex(xyz, u, v, color);
        }

        public @NonNull Vertex withColor(@NonNull Rgba color) {
            return new Vertex(xyz, u, v, color);
        }
    }

    /** A rectangle at height y facing up, from (x1, z1) to (x2, z2). */
    public static @NonNull Quad horizontalRectangle(double x1, double z1, double x2, double z2, double y) {
        // UV (0, 0) sits at (x1, z1). u runs along x and v along z.
        return new Quad(new Vertex[] {
                new Vertex(new Double3(x1, y, z1), 0, 0, Rgba.WHITE),
                new Vertex(new Double3(x1, y, z2), 0, 1, Rgba.WHITE),
                new Vertex(new Double3(x2, y, z2), 1, 1, Rgba.WHITE),
                new Vertex(new Double3(x2, y, z1), 1, 0, Rgba.WHITE)}, null, -1);
    }

    /**
     * An upright rectangle from (x1, z1) to (x2, z2) between yBottom and yTop, with the texture
     * upright (v = 0 at the top).
     */
    public static @NonNull Quad verticalRectangle(double x1, double z1, double x2, double z2, double yBottom, double yTop) {
        return new Quad(new Vertex[] {
                new Vertex(new Double3(x1, yTop, z1), 0, 0, Rgba.WHITE),
                new Vertex(new Double3(x1, yBottom, z1), 0, 1, Rgba.WHITE),
                new Vertex(new Double3(x2, yBottom, z2), 1, 1, Rgba.WHITE),
                new Vertex(new Double3(x2, yTop, z2), 1, 0, Rgba.WHITE)}, null, -1);
    }

    /** Unit normal by the right-hand rule over the diagonals; ZERO for a degenerate quad. */
    public @NonNull Double3 normal() {
        // The diagonals run v0 to v2 and v1 to v3. For horizontalRectangle(0, 0, 1, 1, y) they are
        // (1, 0, 1) and (1, 0, -1), whose cross product is (0, 2, 0), so the quad faces up.
        Double3 a = verts[2].xyz().minus(verts[0].xyz());
        Double3 b = verts[3].xyz().minus(verts[1].xyz());
        return a.cross(b).normalize();
    }

    /** The face the quad mostly looks at. */
    public @NonNull Direction face() {
        Direction face = Geo.nearestFace(normal());
        // UP is the answer whenever nearestFace finds no face, so face() never returns null.
        return face == null ? Direction.UP : face;
    }

    private @NonNull Quad mapVerts(@NonNull UnaryOperator<Vertex> op) {
        // Every quad has exactly four vertices. A fresh array is built so the source quad is left
        // unchanged.
        Vertex[] out = new Vertex[4];
        for (int i = 0; i < 4; i++) out[i] = op.apply(verts[i]);
        return new Quad(out, sprite, colorIndex);
    }

    /**
     * Positions are block-centred, so scaling shrinks or grows about the block centre.
     */
    public @NonNull Quad scale(double factor) {
        return mapVerts(v -> v.withXyz(v.xyz().times(factor)));
    }

    public @NonNull Quad move(@NonNull Double3 offset) {
        return mapVerts(v -> v.withXyz(v.xyz().plus(offset)));
    }

    public @NonNull Quad move(double distance, @NonNull Direction dir) {
        return move(Geo.times(dir, distance));
    }

    public @NonNull Quad rotate(@NonNull Rot rot) {
        return mapVerts(v -> v.withXyz(v.xyz().rotate(rot)));
    }

    /** Flips U and/or V. */
    public @NonNull Quad mirrorUv(boolean mirrorU, boolean mirrorV) {
        // Mirroring is about the sprite centre: u = 0.25 becomes 0.75.
        return mapVerts(v -> v.withUv(mirrorU ? 1 - v.u() : v.u(), mirrorV ? 1 - v.v() : v.v()));
    }

    /** Turns the UVs by n quarter turns about the sprite centre. */
    public @NonNull Quad rotateUv(int n) {
        Quad q = this;
        // One quarter turn maps (u, v) to (v, 1 - u), so (0, 0) goes to (0, 1) and (1, 0) goes to
        // (0, 0). floorMod makes n = -1 act as three turns.
        for (int i = 0; i < Math.floorMod(n, 4); i++) q = q.mapVerts(v -> v.withUv(v.v(), 1 - v.u()));
        return q;
    }

    /**
     * The new quad shares this quad's vertex array, so that array must never be written to.
     */
    public @NonNull Quad sprite(@Nullable TextureAtlasSprite sprite) {
        return new Quad(verts, sprite, colorIndex);
    }

    public @NonNull Quad colorIndex(int colorIndex) {
        return new Quad(verts, sprite, colorIndex);
    }

    public @NonNull Quad color(@NonNull Rgba color) {
        return mapVerts(v -> v.withColor(color));
    }

    /** The same face seen from behind: vertex order reversed, so the normal points the other way. */
    public @NonNull Quad flipped() {
        // Reversing swaps both diagonals and negates them, so the cross product in normal()
        // changes sign.
        return new Quad(new Vertex[] {verts[3], verts[2], verts[1], verts[0]}, sprite, colorIndex);
    }
}
