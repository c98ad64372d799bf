// Stand-in for FancyMenu's PlayerEntityElementRenderer: only what this project calls.
package de.keksuccino.fancymenu.customization.element.elements.playerentity.v1.model;

public class PlayerEntityElementRenderer {
    private final boolean slim;

    public PlayerEntityElementRenderer(boolean slim) {
        this.slim = slim;
    }

}
