package com.wellevo.linggango.linggango_tweaks.dragon.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Arrays;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Libreria geometrica: piezas reutilizables emitidas sobre un VertexConsumer,
 * con canales opcionales de brillo y de distorsion.
 */
final class DragonDraw {
    /* ---------------- paleta ---------------- */

    static final float[] WHITE = {1.0F, 1.0F, 1.0F};
    /**
     * The palette colors are shared arrays, so writing into one changes it for every later draw.
     */
    static final float[] PINK = {1.0F, 0.42F, 0.95F};
    static final float[] VIOLET = {0.62F, 0.24F, 1.0F};
    static final float[] DEEP = {0.32F, 0.06F, 0.72F};
    static final float[] FIRE = {1.0F, 0.55F, 0.16F};
    static final float[] GOLD = {1.0F, 0.82F, 0.4F};
    static final float[] RED = {1.0F, 0.13F, 0.08F};
    static final float[] EMBER = {1.0F, 0.3F, 0.08F};

    /* ---------------- canales ---------------- */

    static final int GLOW = 0;
    static final int CORE = 1;
    static final int FLARE = 2;
    static final int CRYSTAL = 3;
    static final int RIFT = 4;

    /* ---------------- modos del canal de distorsion ---------------- */

    private static final int HEAT = 0;
    private static final int HEAT_DISC = 1;
    private static final int VOID = 2;
    private static final int SHADOW = 3;
    private static final int SHADOW_BAND = 4;

    /* ---------------- desvanecimiento ----------------
     * Cada vertice se atenua segun su distancia a la camara cuando cae dentro
     * del alcance de fade; fuera de el conserva su alfa. */

    private static final double NEAR = 6.0;

    private final Matrix4f matrix;
    private final VertexConsumer out;
    @Nullable
    private final VertexConsumer glow;
    @Nullable
    private final VertexConsumer haze;
    /**
     * Set by any emission into the haze channel and never cleared here, so it stays true for the
     * life of this instance.
     */
    private boolean hazed;
    /**
     * Defaults to NEAR, so with no fadeNear call vertices fade out within 6 blocks of the camera.
     */
    private double fade = NEAR;
    final Vec3 camera;

    DragonDraw(Matrix4f matrix, VertexConsumer out, @Nullable VertexConsumer glow,
               @Nullable VertexConsumer haze, Vec3 camera) {
        this.matrix = matrix;
        this.out = out;
        this.glow = glow;
        this.haze = haze;
        this.camera = camera;
    }

    /**
     * True when a glow channel exists; the glow* shapes use that path, otherwise they fall back to
     * core primitives.
     */
    boolean shaded() {
        return this.glow != null;
    }

    boolean hazed() {
        return this.hazed;
    }

    /**
     * A negative range restores the default NEAR.
     */
    void fadeNear(double range) {
        this.fade = range < 0.0 ? NEAR : range;
    }

    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    /**
     * Returns an alpha factor from camera distance. It is 0 at or below fade / NEAR, rises
     * linearly to 1 at fade, and is 1 beyond it. For fade 6 the start is 1, so distance 3.5 gives
     * (3.5 - 1) / (6 - 1) = 0.5. With fade 0 the squared test never passes and the factor is
     * always 1.
     */
    private float near(double x, double y, double z) {
        double dx = x - this.camera.f_82479_;
        double dy = y - this.camera.f_82480_;
        double dz = z - this.camera.f_82481_;
        double near = dx * dx + dy * dy + dz * dz;

        // The start scales with the range, so the zero-alpha bubble is always one sixth of the
        // fade distance.
        double start = this.fade / NEAR;
        return near < this.fade * this.fade
                ? (float) Mth.m_14008_((Math.sqrt(near) - start) / (this.fade - start), 0.0, 1.0)
                : 1.0F;
    }

    /* ---------------- emision ---------------- */

    private void vertex(double x, double y, double z, float[] color, float alpha) {
        // The distance fade is applied before the 0..1 clamp, so callers may pass alpha above 1.
        alpha *= near(x, y, z);
        this.out.m_252986_(this.matrix, (float) x, (float) y, (float) z)
                .m_85950_(color[0], color[1], color[2], Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_5752_();
    }

    /**
     * Vertice con UV hacia un canal de emision. El desvanecimiento cercano
     * actua igual que en las formas de nucleo.
     */
    private void emit(VertexConsumer to, Vec3 at, float[] color, float alpha, float u, float v) {
        // Same distance fade as the core vertex, plus a UV that the channel reads to pick its
        // mode.
        alpha *= near(at.f_82479_, at.f_82480_, at.f_82481_);
        to.m_252986_(this.matrix, (float) at.f_82479_, (float) at.f_82480_, (float) at.f_82481_)
                .m_85950_(color[0], color[1], color[2], Mth.m_14036_(alpha, 0.0F, 1.0F))
                .m_7421_(u, v)
                .m_5752_();
    }

    private void vertex(Vec3 at, float[] color, float alpha) {
        vertex(at.f_82479_, at.f_82480_, at.f_82481_, color, alpha);
    }

    /* ---------------- primitivas ---------------- */

    /** Quad de cuatro esquinas: dos triangulos, caras traseras tambien. */
    void quad(Vec3 a, float[] ca, float aa, Vec3 b, float[] cb, float ab,
              Vec3 c, float[] cc, float ac, Vec3 d, float[] cd, float ad) {
        // Eight vertices make the four corners, then the same corners in reverse order. The second
        // winding keeps the face visible from behind.
        vertex(a, ca, aa);
        vertex(b, cb, ab);
        vertex(c, cc, ac);
        vertex(d, cd, ad);
        vertex(d, cd, ad);
        vertex(c, cc, ac);
        vertex(b, cb, ab);
        vertex(a, ca, aa);
    }

    /** Eje perpendicular al tramo a-b y a la direccion hacia la camara. */
    private Vec3 side(Vec3 a, Vec3 b) {
        // The side axis is along × view, so the ribbon lies across the view direction at the
        // segment midpoint.
        Vec3 along = b.m_82546_(a);
        Vec3 view = this.camera.m_82546_(a.m_82549_(b).m_82490_(0.5));
        Vec3 side = along.m_82537_(view);
        // The cross product vanishes when the camera lies on the segment's line. In that case the
        // side comes from world up instead.
        if (side.m_82556_() < 1.0E-8) {
            side = along.m_82537_(new Vec3(0.0, 1.0, 0.0));
        }
        // This last fallback covers a vertical segment, or one of zero length, where the up cross
        // product is also zero.
        if (side.m_82556_() < 1.0E-8) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        return side.m_82541_();
    }

    /** Cinta que mira a la camara. El alfa cae a 0 en los bordes laterales. */
    void ribbon(Vec3 a, Vec3 b, float wa, float wb, float[] color, float alphaA, float alphaB) {
        ribbon(a, b, wa, wb, color, color, alphaA, alphaB);
    }

    /**
     * Two quads share the center line, which carries the alpha, and each fades to 0 at its own
     * outer edge.
     */
    void ribbon(Vec3 a, Vec3 b, float wa, float wb, float[] ca, float[] cb, float alphaA, float alphaB) {
        // Segments invisible at both ends are skipped entirely; 0.003 is the visibility cutoff
        // used throughout.
        if (alphaA <= 0.003F && alphaB <= 0.003F) {
            return;
        }

        Vec3 side = side(a, b);
        Vec3 sa = side.m_82490_(wa);
        Vec3 sb = side.m_82490_(wb);

        quad(a.m_82546_(sa), ca, 0.0F, a, ca, alphaA, b, cb, alphaB, b.m_82546_(sb), cb, 0.0F);
        quad(a, ca, alphaA, a.m_82549_(sa), ca, 0.0F, b.m_82549_(sb), cb, 0.0F, b, cb, alphaB);
    }

    /** Cola de cintas encadenadas: grosor y alfa decrecen hacia la cola. */
    void path(List<Vec3> points, float width, float[] head, float[] tail, float alpha) {
        path(points, width, head, tail, alpha, 0.0F);
    }

    /**
     * Como la anterior, pero los tramos dentro de la fraccion {@code lead}
     * desde la cabeza crecen en grosor y alfa. Con {@code lead} a 0 el tubo
     * completo aparece de golpe.
     */
    void path(List<Vec3> points, float width, float[] head, float[] tail, float alpha, float lead) {
        // With fewer than two points the loop does not run and nothing is drawn.
        int n = points.size();
        for (int i = 0; i + 1 < n; i++) {
            // t runs 0 at the head to 1 at the tail. Width shrinks to 15% and alpha to 0 at the
            // tail.
            float t0 = (float) i / (float) (n - 1);
            float t1 = (float) (i + 1) / (float) (n - 1);
            // The lead ramp uses out(t / lead). For lead 0.5 and t0 = 0.25, in0 = out(0.5) =
            // 0.875. Points past the lead get 1.
            float in0 = lead <= 0.0F ? 1.0F : out(Math.min(1.0F, t0 / lead));
            float in1 = lead <= 0.0F ? 1.0F : out(Math.min(1.0F, t1 / lead));

            ribbon(points.get(i), points.get(i + 1),
                    width * in0 * (1.0F - t0 * 0.85F),
                    width * in1 * (1.0F - t1 * 0.85F),
                    mix(head, tail, t0), mix(head, tail, t1),
                    alpha * in0 * (1.0F - t0),
                    alpha * in1 * (1.0F - t1));
        }
    }

    /** Disco orientado siempre a la camara. */
    void flare(Vec3 center, float radius, float[] color, float alpha) {
        if (alpha <= 0.003F || radius <= 0.01F) {
            return;
        }

        // A camera at the center has no view direction, so nothing is drawn.
        Vec3 view = this.camera.m_82546_(center);
        if (view.m_82556_() < 1.0E-6) {
            return;
        }
        view = view.m_82541_();

        // The reference axis switches to X when the view is nearly vertical, so the cross product
        // cannot collapse.
        Vec3 u = Math.abs(view.f_82480_) > 0.95
                ? new Vec3(1.0, 0.0, 0.0).m_82537_(view).m_82541_()
                : new Vec3(0.0, 1.0, 0.0).m_82537_(view).m_82541_();
        Vec3 v = view.m_82537_(u);

        disc(center, u, v, radius, color, alpha, 20);
    }

    /**
     * Disco en abanico desde el centro hacia un borde a alfa 0, plano sobre
     * los ejes dados.
     */
    void disc(Vec3 center, Vec3 u, Vec3 v, float radius, float[] color, float alpha, int segments) {
        // The fan starts at angle 0 and steps to the full turn, so the last edge closes the
        // circle. With segments 0 the loop does not run.
        Vec3 prev = center.m_82549_(u.m_82490_(radius));
        for (int i = 1; i <= segments; i++) {
            double angle = Math.PI * 2.0 * i / segments;
            Vec3 next = center.m_82549_(u.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(v.m_82490_(Math.sin(angle) * radius));
            // Repeating the center makes each quad a triangle. Alpha is full at the center and 0
            // on the rim.
            quad(center, color, alpha, center, color, alpha, prev, color, 0.0F, next, color, 0.0F);
            prev = next;
        }
    }

    /** Anillo plano, brillante en el radio medio y a 0 en ambos bordes. */
    void ring(Vec3 center, Vec3 u, Vec3 v, float radius, float width,
              float[] color, float alpha, int segments) {
        ring(center, u, v, radius, width, color, alpha, segments, 0.0F, (float) (Math.PI * 2.0));
    }

    /**
     * Arco de un anillo plano que empieza en {@code from} y recorre
     * {@code span} radianes; con un span menor a una vuelta los extremos
     * quedan abiertos.
     */
    void ring(Vec3 center, Vec3 u, Vec3 v, float radius, float width,
              float[] color, float alpha, int segments, float from, float span) {
        if (alpha <= 0.003F || radius <= 0.01F) {
            return;
        }

        // The inner radius is clamped at 0, so a width larger than the radius fills the center
        // instead of crossing it.
        float inner = Math.max(0.0F, radius - width);
        float outer = radius + width;

        Vec3 pi = null;
        Vec3 pm = null;
        Vec3 po = null;

        // segments + 1 samples give segments bands. For a full turn the last sample repeats the
        // first, which closes the ring.
        for (int i = 0; i <= segments; i++) {
            double angle = from + span * i / segments;
            Vec3 dir = u.m_82490_(Math.cos(angle)).m_82549_(v.m_82490_(Math.sin(angle)));

            Vec3 ni = center.m_82549_(dir.m_82490_(inner));
            Vec3 nm = center.m_82549_(dir.m_82490_(radius));
            Vec3 no = center.m_82549_(dir.m_82490_(outer));

            if (pi != null) {
                // The inner band fades from the middle radius to the inner edge; the next line
                // does the same outward.
                quad(pi, color, 0.0F, pm, color, alpha, nm, color, alpha, ni, color, 0.0F);
                quad(pm, color, alpha, po, color, 0.0F, no, color, 0.0F, nm, color, alpha);
            }
            pi = ni;
            pm = nm;
            po = no;
        }
    }

    /** Anillo horizontal a ras de suelo, con segmentos segun el radio. */
    void groundRing(Vec3 center, float radius, float width, float[] color, float alpha) {
        // The segment count grows with size, clamped to 24..160. Radius 10 gives 40 segments.
        int segments = Mth.m_14045_((int) (radius * 4.0F), 24, 160);
        // The small lifts (0.05 disc, 0.06 ring, 0.07 lines and glow) stack the ground layers at
        // slightly different heights.
        ring(center.m_82520_(0.0, 0.06, 0.0),
                new Vec3(1.0, 0.0, 0.0), new Vec3(0.0, 0.0, 1.0),
                radius, width, color, alpha, segments);
    }

    /** Disco horizontal desde el centro hacia un borde ya desvanecido. */
    void groundDisc(Vec3 center, float radius, float[] color, float alpha) {
        disc(center.m_82520_(0.0, 0.05, 0.0),
                new Vec3(1.0, 0.0, 0.0), new Vec3(0.0, 0.0, 1.0),
                radius, color, alpha, Mth.m_14045_((int) (radius * 3.0F), 20, 96));
    }

    /** Pared de luz vertical, borde superior a alfa 0. */
    void wall(Vec3 center, float radius, float height, float[] color, float alpha) {
        if (alpha <= 0.003F || radius <= 0.01F) {
            return;
        }

        int segments = Mth.m_14045_((int) (radius * 4.0F), 24, 160);
        Vec3 prevLow = null;
        Vec3 prevHigh = null;

        // The last sample repeats angle 0 so the wall closes. Alpha is full at the foot and 0 at
        // the top.
        for (int i = 0; i <= segments; i++) {
            double angle = Math.PI * 2.0 * i / segments;
            Vec3 low = center.m_82520_(Math.cos(angle) * radius, 0.05, Math.sin(angle) * radius);
            Vec3 high = low.m_82520_(0.0, height, 0.0);

            if (prevLow != null) {
                quad(prevLow, color, alpha, low, color, alpha, high, color, 0.0F, prevHigh, color, 0.0F);
            }
            prevLow = low;
            prevHigh = high;
        }
    }

    /**
     * Esfera brillante en los bordes y casi transparente de frente a la
     * camara: el alfa de cada vertice depende de cuanto mira su normal al ojo.
     */
    void shell(Vec3 center, float radius, float[] color, float alpha) {
        if (alpha <= 0.003F || radius <= 0.01F) {
            return;
        }

        // The grid has 13 × 25 vertices. The extra column duplicates phi 0 so the seam closes.
        int lat = 12;
        int lon = 24;
        Vec3[][] points = new Vec3[lat + 1][lon + 1];
        float[][] alphas = new float[lat + 1][lon + 1];

        for (int i = 0; i <= lat; i++) {
            double theta = Math.PI * i / lat;
            for (int j = 0; j <= lon; j++) {
                double phi = Math.PI * 2.0 * j / lon;
                Vec3 normal = new Vec3(Math.sin(theta) * Math.cos(phi), Math.cos(theta),
                        Math.sin(theta) * Math.sin(phi));
                Vec3 point = center.m_82549_(normal.m_82490_(radius));
                Vec3 view = this.camera.m_82546_(point);
                // The dot product is taken as an absolute value, so far-side faces get the same
                // rim brightness as near ones.
                double facing = view.m_82556_() < 1.0E-6 ? 0.0 : Math.abs(normal.m_82526_(view.m_82541_()));

                points[i][j] = point;
                // Alpha runs from 18% when the surface faces the eye to 100% edge-on. facing 0.5
                // gives 0.18 + 0.82 × 0.5^1.6 ≈ 0.45.
                alphas[i][j] = alpha * (0.18F + 0.82F * (float) Math.pow(1.0 - facing, 1.6));
            }
        }

        for (int i = 0; i < lat; i++) {
            for (int j = 0; j < lon; j++) {
                quad(points[i][j], color, alphas[i][j],
                        points[i + 1][j], color, alphas[i + 1][j],
                        points[i + 1][j + 1], color, alphas[i + 1][j + 1],
                        points[i][j + 1], color, alphas[i][j + 1]);
            }
        }
    }

    /** Semiesfera con el eje hacia arriba; el alfa de cada vertice sale de rim. */
    void dome(Vec3 center, float radius, float[] color, float alpha) {
        if (alpha <= 0.003F || radius <= 0.01F) {
            return;
        }

        int lat = 8;
        int lon = 28;

        for (int i = 0; i < lat; i++) {
            double t0 = Math.PI / 2.0 * i / lat;
            double t1 = Math.PI / 2.0 * (i + 1) / lat;
            for (int j = 0; j < lon; j++) {
                double p0 = Math.PI * 2.0 * j / lon;
                double p1 = Math.PI * 2.0 * (j + 1) / lon;

                Vec3 a = point(center, radius, t0, p0);
                Vec3 b = point(center, radius, t1, p0);
                Vec3 c = point(center, radius, t1, p1);
                Vec3 d = point(center, radius, t0, p1);

                quad(a, color, rim(center, a, alpha, t0),
                        b, color, rim(center, b, alpha, t1),
                        c, color, rim(center, c, alpha, t1),
                        d, color, rim(center, d, alpha, t0));
            }
        }
    }

    /**
     * tilt is the elevation from the base plane: 0 lies on the rim, pi/2 at the apex.
     */
    private static Vec3 point(Vec3 center, float radius, double tilt, double around) {
        return center.m_82520_(Math.cos(tilt) * Math.cos(around) * radius,
                Math.sin(tilt) * radius,
                Math.cos(tilt) * Math.sin(around) * radius);
    }

    /**
     * Alfa de un punto de la semiesfera: mas fuerte cuanto mas de canto queda
     * su normal respecto a la camara y cuanto mas cerca esta de la base.
     */
    private float rim(Vec3 center, Vec3 point, float alpha, double tilt) {
        Vec3 normal = point.m_82546_(center).m_82541_();
        Vec3 view = this.camera.m_82546_(point);
        double facing = view.m_82556_() < 1.0E-6 ? 0.0 : Math.abs(normal.m_82526_(view.m_82541_()));

        // The base factor is 1.0 at the rim (tilt 0) and falls to 0.55 at the apex.
        double base = 0.55 + 0.45 * (1.0 - tilt / (Math.PI / 2.0));
        // The facing term has a 22% floor, times the height factor.
        return alpha * (float) ((0.22 + 0.78 * Math.pow(1.0 - facing, 1.4)) * base);
    }

    /** Viga que nace en {@code base} y se estrecha hacia arriba, donde se funde a 0. */
    void column(Vec3 base, float radius, float height, float[] color, float alpha) {
        // The column narrows to 40% of the radius and reaches alpha 0 at the top.
        ribbon(base, base.m_82520_(0.0, height, 0.0), radius, radius * 0.4F, color, alpha, 0.0F);
    }

    /** Pinchos pseudoaleatorios: cintas que nacen en el radio interior y se pierden por fuera. */
    void spikes(Vec3 center, int count, float inner, float outer, float width,
                float[] color, float alpha, long seed) {
        if (alpha <= 0.003F) {
            return;
        }

        // The same seed always gives the same spikes. Each spike consumes two steps of the 64-bit
        // linear congruential sequence.
        long s = seed;
        for (int i = 0; i < count; i++) {
            s = s * 6364136223846793005L + 1442695040888963407L;
            // Sixteen bits from bit 11 upward give a value in 0..1.
            double r1 = (s >>> 11 & 0xFFFFL) / 65535.0;
            s = s * 6364136223846793005L + 1442695040888963407L;
            double r2 = (s >>> 11 & 0xFFFFL) / 65535.0;

            // Spike i sits at its even slot, pushed forward by up to 0.6 of the slot spacing.
            double angle = Math.PI * 2.0 * (i + r1 * 0.6) / count;
            // The vertical component is -0.2..1.4 before normalizing, so some spikes dip below
            // horizontal.
            double rise = r2 * 1.6 - 0.2;
            Vec3 dir = new Vec3(Math.cos(angle), rise, Math.sin(angle)).m_82541_();

            // Reach is 65%–100% of outer, tied to the same r2 as the rise.
            float reach = outer * (float) (0.65 + 0.35 * r2);
            ribbon(center.m_82549_(dir.m_82490_(inner)),
                    center.m_82549_(dir.m_82490_(reach)), width, 0.0F, WHITE, color, alpha, 0.0F);
        }
    }

    /** Trazo horizontal a ras de suelo, con los bordes laterales a alfa 0. */
    void flatLine(Vec3 a, Vec3 b, float width, float[] color, float alpha) {
        Vec3 along = b.m_82546_(a);
        // Rotating the direction 90 degrees in XZ ignores any height difference. A purely vertical
        // or zero-length segment draws nothing.
        Vec3 side = new Vec3(-along.f_82481_, 0.0, along.f_82479_);
        if (side.m_82556_() < 1.0E-8 || alpha <= 0.003F) {
            return;
        }
        side = side.m_82541_().m_82490_(width);

        Vec3 a0 = a.m_82520_(0.0, 0.07, 0.0);
        Vec3 b0 = b.m_82520_(0.0, 0.07, 0.0);
        quad(a0.m_82546_(side), color, 0.0F, a0, color, alpha, b0, color, alpha, b0.m_82546_(side), color, 0.0F);
        quad(a0, color, alpha, a0.m_82549_(side), color, 0.0F, b0.m_82549_(side), color, 0.0F, b0, color, alpha);
    }

    /**
     * Banda horizontal de borde duro: a diferencia de {@link #flatLine} el alfa
     * va parejo en toda la anchura.
     */
    void flatFill(Vec3 a, Vec3 b, float half, float[] color, float alpha) {
        Vec3 along = b.m_82546_(a);
        Vec3 side = new Vec3(-along.f_82481_, 0.0, along.f_82479_);
        if (side.m_82556_() < 1.0E-8 || alpha <= 0.003F) {
            return;
        }
        side = side.m_82541_().m_82490_(half);

        Vec3 a0 = a.m_82520_(0.0, 0.05, 0.0);
        Vec3 b0 = b.m_82520_(0.0, 0.05, 0.0);
        quad(a0.m_82546_(side), color, alpha, a0.m_82549_(side), color, alpha,
                b0.m_82549_(side), color, alpha, b0.m_82546_(side), color, alpha);
    }

    /* ---------------- canales con iluminado propio ----------------
     *
     * Cada forma glow emite vertices con UV hacia su canal propio, donde el v
     * (modo * 2) elige el comportamiento. Sin canal, la forma cae a las
     * primitivas de nucleo. */

    static float[] along(Vec3[] points) {
        // Cumulative distance along the points, starting at 0. Points spaced 2 apart give 0, 2, 4.
        float[] us = new float[points.length];
        for (int i = 1; i < points.length; i++) {
            us[i] = us[i - 1] + (float) points[i].m_82554_(points[i - 1]);
        }
        return us;
    }

    /**
     * Tira de quads a lo largo de los puntos: dos vertices por punto a ambos
     * lados del eje, de cara a la camara o, con {@code flat}, en horizontal.
     * Los tramos con ambos extremos casi transparentes se omiten.
     */
    private void strip(VertexConsumer to, Vec3[] points, float[] widths, float[] alphas, float[] color, int mode,
                       float[] us, boolean flat) {
        int n = points.length;

        // The mode selects the v band: edges take v0 and v0 + 1.
        float v0 = mode * 2.0F;
        Vec3 lastL = null;
        Vec3 lastR = null;
        float lastU = 0.0F;
        float lastA = 0.0F;

        for (int i = 0; i < n; i++) {
            Vec3 p = points[i];
            // The tangent is a central difference, clamped to a one-sided difference at the ends.
            Vec3 along = points[Math.min(i + 1, n - 1)].m_82546_(points[Math.max(i - 1, 0)]);
            Vec3 side = flat
                    ? new Vec3(-along.f_82481_, 0.0, along.f_82479_)
                    : along.m_82537_(this.camera.m_82546_(p));

            // A degenerate side falls back to up, then to X, as in side().
            if (side.m_82556_() < 1.0E-8) {
                side = along.m_82537_(UP);
            }
            if (side.m_82556_() < 1.0E-8) {
                side = new Vec3(1.0, 0.0, 0.0);
            }
            // widths[i] is a half-width; the strip spans twice it.
            side = side.m_82541_().m_82490_(widths[i]);

            Vec3 l = p.m_82546_(side);
            Vec3 r = p.m_82549_(side);

            // A segment is emitted only if either end is visible. The previous point's state is
            // still updated, so the next segment joins correctly.
            if (lastL != null && (lastA > 0.003F || alphas[i] > 0.003F)) {
                emit(to, lastL, color, lastA, lastU, v0);
                emit(to, lastR, color, lastA, lastU, v0 + 1.0F);
                emit(to, r, color, alphas[i], us[i], v0 + 1.0F);
                emit(to, l, color, alphas[i], us[i], v0);
            }
            lastL = l;
            lastR = r;
            lastU = us[i];
            lastA = alphas[i];
        }
    }

    /** Cuadrilatero emisivo alrededor de {@code c} con semiejes u y v. */
    private void square(VertexConsumer to, Vec3 c, Vec3 u, Vec3 v,
                        float[] color, float alpha, int mode) {
        // Corners get u 0..1 and v v0..v0 + 1 within the mode's band.
        float v0 = mode * 2.0F;
        emit(to, c.m_82546_(u).m_82546_(v), color, alpha, 0.0F, v0);
        emit(to, c.m_82549_(u).m_82546_(v), color, alpha, 1.0F, v0);
        emit(to, c.m_82549_(u).m_82549_(v), color, alpha, 1.0F, v0 + 1.0F);
        emit(to, c.m_82546_(u).m_82549_(v), color, alpha, 0.0F, v0 + 1.0F);
    }

    /** Cuadrilátero de cara a la cámara. */
    private void billboard(VertexConsumer to, Vec3 center, float radius,
                           float[] color, float alpha, int mode) {
        Vec3 view = this.camera.m_82546_(center);
        if (view.m_82556_() < 1.0E-6) {
            return;
        }
        view = view.m_82541_();

        // This uses the same near-vertical axis switch as flare.
        Vec3 u = (Math.abs(view.f_82480_) > 0.95 ? new Vec3(1.0, 0.0, 0.0) : UP).m_82537_(view).m_82541_();
        square(to, center, u.m_82490_(radius), view.m_82537_(u).m_82490_(radius), color, alpha, mode);
    }

    static float[] filled(int n, float value) {
        float[] out = new float[n];
        Arrays.fill(out, value);
        return out;
    }

    /**
     * points, widths, alphas and us must all have equal length. Without glow, widths are scaled by
     * 0.7 and alphas by 0.6 for the core ribbons.
     */
    void glowStrip(Vec3[] points, float[] widths, float[] alphas,
                   float[] color, int mode, float[] us) {
        if (this.glow != null) {
            strip(this.glow, points, widths, alphas, color, mode, us, false);
            return;
        }
        for (int i = 0; i + 1 < points.length; i++) {
            ribbon(points[i], points[i + 1], widths[i] * 0.7F, widths[i + 1] * 0.7F,
                    color, alphas[i] * 0.6F, alphas[i + 1] * 0.6F);
        }
    }

    void glowLine(Vec3 a, Vec3 b, float width, float[] color, float alpha, int mode) {
        if (alpha <= 0.003F) {
            return;
        }
        // The two u values are 0 and the segment length, matching along().
        glowStrip(new Vec3[]{a, b}, new float[]{width, width}, new float[]{alpha, alpha},
                color, mode, new float[]{0.0F, (float) a.m_82554_(b)});
    }

    /** Estela a ras de suelo: tira plana en horizontal. */
    void glowTrail(Vec3[] points, float[] widths, float[] alphas,
                   float[] color, float[] us) {
        // Mode 0 with a flat strip, so the trail lies horizontally.
        if (this.glow != null) {
            strip(this.glow, points, widths, alphas, color, 0, us, true);
            return;
        }
        for (int i = 0; i + 1 < points.length; i++) {
            flatLine(points[i], points[i + 1], widths[i], color, alphas[i] * 0.7F);
        }
    }

    void glowFlare(Vec3 center, float radius, float[] color, float alpha) {
        if (alpha <= 0.003F || radius <= 0.01F) {
            return;
        }
        if (this.glow == null) {
            // Without glow, the flare shrinks to 60% of the radius.
            flare(center, radius * 0.6F, color, alpha);
            return;
        }
        // Mode 2 is the FLARE band.
        billboard(this.glow, center, radius, color, alpha, 2);
    }

    /** Resplandor horizontal a ras de suelo. */
    void glowGround(Vec3 center, float radius, float[] color, float alpha) {
        if (alpha <= 0.003F || radius <= 0.01F) {
            return;
        }
        if (this.glow == null) {
            groundDisc(center, radius * 0.7F, color, alpha * 0.6F);
            return;
        }
        // Mode 2 is also used here, as a horizontal square of side 2 × radius.
        square(this.glow, center.m_82520_(0.0, 0.07, 0.0),
                new Vec3(radius, 0.0, 0.0), new Vec3(0.0, 0.0, radius), color, alpha, 2);
    }

    void glowRing(Vec3 center, Vec3 u, Vec3 v, float radius, float width,
                  float[] color, float alpha, int segments, float spin) {
        if (alpha <= 0.003F || radius <= 0.01F) {
            return;
        }
        if (this.glow == null) {
            ring(center, u, v, radius, width, color, alpha, segments);
            return;
        }

        // The band has hard edges from inner to outer at uniform alpha; the channel shapes it.
        float inner = Math.max(0.0F, radius - width);
        float outer = radius + width;
        float v0 = 0.0F;

        Vec3 pi = null;
        Vec3 po = null;
        float pu = 0.0F;

        for (int i = 0; i <= segments; i++) {
            double angle = Math.PI * 2.0 * i / segments;
            Vec3 dir = u.m_82490_(Math.cos(angle)).m_82549_(v.m_82490_(Math.sin(angle)));

            Vec3 ni = center.m_82549_(dir.m_82490_(inner));
            Vec3 no = center.m_82549_(dir.m_82490_(outer));
            // u is half the arc length plus spin, so changing spin scrolls the texture around the
            // ring.
            float nu = (float) (angle * radius * 0.5) + spin;

            if (pi != null) {
                emit(this.glow, pi, color, alpha, pu, v0);
                emit(this.glow, po, color, alpha, pu, v0 + 1.0F);
                emit(this.glow, no, color, alpha, nu, v0 + 1.0F);
                emit(this.glow, ni, color, alpha, nu, v0);
            }
            pi = ni;
            po = no;
            pu = nu;
        }
    }

    /** Aro de suelo cuyo UV gira con {@code spin}. */
    void glowGroundRing(Vec3 center, float radius, float width,
                        float[] color, float alpha, float spin) {
        glowRing(center.m_82520_(0.0, 0.07, 0.0),
                new Vec3(1.0, 0.0, 0.0), new Vec3(0.0, 0.0, 1.0),
                radius, width, color, alpha,
                Mth.m_14045_((int) (radius * 4.0F), 24, 160), spin);
    }

    /**
     * Cristal hexagonal: seis caras desde la base hasta el hombro y de ahi a la
     * punta, giradas por {@code twist}. Sin canal emisivo se dibujan sus aristas
     * con cintas y un destello en la punta.
     */
    void crystal(Vec3 base, Vec3 axis, float height, float radius,
                 float[] color, float alpha, float twist) {
        if (alpha <= 0.003F || height <= 0.05F || radius <= 0.01F) {
            return;
        }

        // This builds a frame perpendicular to the axis, switching reference near vertical. axis
        // is assumed unit length, since heights scale by it.
        Vec3 e1 = axis.m_82537_(Math.abs(axis.f_82480_) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : UP).m_82541_();
        Vec3 e2 = axis.m_82537_(e1);

        // The shoulder sits at 72% of the height; the base radius is 75% of the shoulder's.
        Vec3 shoulder = base.m_82549_(axis.m_82490_(height * 0.72));
        Vec3 tip = base.m_82549_(axis.m_82490_(height));
        // v0 6 is the CRYSTAL band (mode 3).
        float v0 = 6.0F;

        for (int k = 0; k < 6; k++) {
            double a0 = twist + Math.PI * k / 3.0;
            double a1 = a0 + Math.PI / 3.0;

            Vec3 o0 = e1.m_82490_(Math.cos(a0)).m_82549_(e2.m_82490_(Math.sin(a0)));
            Vec3 o1 = e1.m_82490_(Math.cos(a1)).m_82549_(e2.m_82490_(Math.sin(a1)));

            Vec3 b0 = base.m_82549_(o0.m_82490_(radius * 0.75));
            Vec3 s0 = shoulder.m_82549_(o0.m_82490_(radius));

            if (this.glow == null) {
                ribbon(b0, s0, 0.08F, 0.08F, color, alpha * 0.8F, alpha * 0.8F);
                ribbon(s0, tip, 0.08F, 0.02F, color, alpha * 0.8F, alpha);
                continue;
            }

            Vec3 b1 = base.m_82549_(o1.m_82490_(radius * 0.75));
            Vec3 s1 = shoulder.m_82549_(o1.m_82490_(radius));

            /* cara lateral hasta el hombro y triangulo hasta la punta
             * (quad degenerado con la punta repetida) */
            float uv = 0.72F;
            emit(this.glow, b0, color, alpha, 0.0F, v0);
            emit(this.glow, b1, color, alpha, 0.0F, v0 + 1.0F);
            emit(this.glow, s1, color, alpha, uv, v0 + 1.0F);
            emit(this.glow, s0, color, alpha, uv, v0);
            emit(this.glow, s0, color, alpha, uv, v0);
            emit(this.glow, s1, color, alpha, uv, v0 + 1.0F);
            // The tip gets v in the middle of the band.
            emit(this.glow, tip, color, alpha, 1.0F, v0 + 0.5F);
            emit(this.glow, tip, color, alpha, 1.0F, v0 + 0.5F);
        }

        if (this.glow == null) {
            flare(tip, radius, WHITE, alpha * 0.6F);
        }
    }

    /**
     * Grieta vertical de cara a la camara sobre el eje Y. Se pinta tambien en
     * el canal de distorsion si existe; sin canal emisivo cae a una cinta y un
     * destello.
     */
    void rift(Vec3 center, float width, float height, float[] color, float alpha) {
        if (alpha <= 0.003F || width <= 0.01F) {
            return;
        }

        // The side lies horizontal and perpendicular to the view. A camera straight above or below
        // the center collapses it, and nothing is drawn.
        Vec3 side = UP.m_82537_(this.camera.m_82546_(center));
        if (side.m_82556_() < 1.0E-6) {
            return;
        }
        side = side.m_82541_().m_82490_(width * 0.5);
        Vec3 up = UP.m_82490_(height * 0.5);

        if (this.haze != null) {
            this.hazed = true;
            // Haze mode 2 is VOID; alpha drives the distortion in white.
            square(this.haze, center, side, up, WHITE, alpha, 2);
        }

        if (this.glow == null) {
            float core = width * 0.35F;
            ribbon(center.m_82546_(up), center.m_82549_(up), core, core, color, alpha, alpha);
            flare(center, height * 0.25F, DEEP, alpha * 0.6F);
            return;
        }
        // Mode 4 is the RIFT band.
        square(this.glow, center, side, up, color, alpha, 4);
    }

    /* ---------------- canal de distorsion ----------------
     *
     * El rojo del color lleva la intensidad de la distorsion; cualquier
     * emision aqui marca la escena como hazed. */

    /** Tira de calor de cara a la camara con alfa uniforme. */
    void hazeStrip(Vec3[] points, float[] widths, float strength, float alpha) {
        if (this.haze == null || alpha <= 0.003F) {
            return;
        }
        this.hazed = true;
        // All points share one alpha. Strength travels in the red channel.
        float[] alphas = filled(points.length, alpha);
        strip(this.haze, points, widths, alphas, new float[]{strength, 0.0F, 0.0F}, 0, along(points), false);
    }

    /** Disco de calor de cara a la camara. */
    void hazeDisc(Vec3 center, float radius, float strength, float alpha) {
        if (this.haze == null || alpha <= 0.003F || radius <= 0.01F) {
            return;
        }
        this.hazed = true;
        billboard(this.haze, center, radius, new float[]{strength, 0.0F, 0.0F}, alpha, 1);
    }

    /**
     * Cortina cilindrica de calor alrededor del centro, desde {@code height}
     * por debajo hasta {@code height} por encima.
     */
    void hazeWall(Vec3 center, float radius, float height, float strength, float alpha) {
        if (this.haze == null || alpha <= 0.003F || radius <= 0.01F) {
            return;
        }
        this.hazed = true;
        float[] tone = {strength, 0.0F, 0.0F};

        // Three segments per block, clamped to 24..120. The curtain spans 2 × height, centered on
        // center.
        int segments = Mth.m_14045_((int) (radius * 3.0F), 24, 120);
        Vec3 lastLow = null;
        Vec3 lastHigh = null;
        float lastU = 0.0F;

        for (int i = 0; i <= segments; i++) {
            double angle = Math.PI * 2.0 * i / segments;
            Vec3 low = center.m_82520_(Math.cos(angle) * radius, -height, Math.sin(angle) * radius);
            Vec3 high = low.m_82520_(0.0, height * 2.0, 0.0);
            /* u proporcional a la longitud de arco */
            float u = (float) (angle * radius * 0.5);

            if (lastLow != null) {
                emit(this.haze, lastLow, tone, alpha, lastU, 0.0F);
                emit(this.haze, lastHigh, tone, alpha, lastU, 1.0F);
                emit(this.haze, high, tone, alpha, u, 1.0F);
                emit(this.haze, low, tone, alpha, u, 0.0F);
            }
            lastLow = low;
            lastHigh = high;
            lastU = u;
        }
    }

    /* ---------------- sombras ---------------- */

    /** Cuadrilatero de sombra en el canal de distorsion. */
    void shadow(Vec3 center, Vec3 u, Vec3 v, float alpha) {
        if (this.haze == null || alpha <= 0.003F) {
            return;
        }
        this.hazed = true;
        // Sets hazed before emitting, as every haze shape does.
        square(this.haze, center, u, v, WHITE, alpha, SHADOW);
    }

    /** Banda de sombra de cara a la camara en el canal de distorsion. */
    void shadowStrip(Vec3[] points, float[] widths, float[] alphas) {
        // There is no alpha cutoff here; per-point alphas still skip invisible segments in strip.
        if (this.haze == null) {
            return;
        }
        this.hazed = true;
        strip(this.haze, points, widths, alphas, WHITE, SHADOW_BAND, along(points), false);
    }

    /**
     * Linear blend from a at t 0 to b at t 1, returning a new array.
     */
    static float[] mix(float[] a, float[] b, float t) {
        return new float[]{
                Mth.m_14179_(t, a[0], b[0]),
                Mth.m_14179_(t, a[1], b[1]),
                Mth.m_14179_(t, a[2], b[2]),
        };
    }

    /** Ease-out cubico: sube rapido y frena al llegar a 1. */
    static float out(float t) {
        // t is clamped to 0..1. out(0.5) = 1 - 0.125 = 0.875.
        float x = Mth.m_14036_(t, 0.0F, 1.0F);
        return 1.0F - (1.0F - x) * (1.0F - x) * (1.0F - x);
    }

    /** Desvanecido (1 - t)^power con t en 0..1. */
    static float fade(float t, float power) {
        // fade(0.5, 2) = 0.25; t at or past 1 gives 0.
        return (float) Math.pow(Mth.m_14036_(1.0F - t, 0.0F, 1.0F), power);
    }
}
