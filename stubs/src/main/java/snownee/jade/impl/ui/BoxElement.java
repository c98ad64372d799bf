// Stand-in for Jade's BoxElement: only what this project calls.
package snownee.jade.impl.ui;

public class BoxElement {
}
