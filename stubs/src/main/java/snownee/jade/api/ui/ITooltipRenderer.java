// Stand-in for Jade's ITooltipRenderer: only what this project calls.
package snownee.jade.api.ui;

public interface ITooltipRenderer {
    void setPadding(int index, int value);
}