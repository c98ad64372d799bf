// Stand-in for Jade's BoxStyle: only what this project calls.
package snownee.jade.api.ui;

public class BoxStyle {
    public static final BoxStyle DEFAULT = new BoxStyle();
    public float borderWidth;
}