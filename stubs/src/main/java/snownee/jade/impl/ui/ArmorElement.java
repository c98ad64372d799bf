// Stand-in for Jade's ArmorElement: only what this project calls.
package snownee.jade.impl.ui;

public class ArmorElement {
    public ArmorElement(float armor) {
    }
}
