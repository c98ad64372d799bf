// Stand-in for Jade's TooltipRenderer: only what this project calls.
package snownee.jade.overlay;

public class TooltipRenderer {
}
