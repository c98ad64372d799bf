// Stand-in for Jade's IProgressStyle: only what this project calls.
package snownee.jade.api.ui;

public interface IProgressStyle {
    /** The bar's colour and its second (darker) colour. */
    IProgressStyle color(int color, int color2);
}
