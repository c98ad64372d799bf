// Stand-in for FancyMenu's PlayerEntityElement (client): only what this project calls.
package de.keksuccino.fancymenu.customization.element.elements.playerentity.v1;

public class PlayerEntityElement {
}
