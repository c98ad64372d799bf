// Stand-in for Jade's IElement: only what this project calls.
package snownee.jade.api.ui;

public interface IElement {
}