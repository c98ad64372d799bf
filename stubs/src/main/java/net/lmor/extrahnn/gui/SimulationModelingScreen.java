// Stand-in for Extra Hostile Networks' SimulationModelingScreen (client): only what this project calls.
package net.lmor.extrahnn.gui;

public class SimulationModelingScreen {
}
