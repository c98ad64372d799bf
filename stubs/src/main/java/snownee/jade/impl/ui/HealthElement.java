// Stand-in for Jade's HealthElement: only what this project calls.
package snownee.jade.impl.ui;

public class HealthElement {
    public HealthElement(float maxHealth, float health) {
    }
}
