// Stand-in for Jade's OverlayRenderer: only what this project calls.
package snownee.jade.overlay;

public class OverlayRenderer {
    public static float alpha;
}
