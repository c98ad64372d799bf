// Stand-in for Jade's IBoxElement: only what this project calls.
package snownee.jade.api.ui;

public interface IBoxElement extends IElement {
    ITooltipRenderer getTooltipRenderer();
}