// Stand-in for Jade's FluidView: only what this project calls.
package snownee.jade.api.view;

public class FluidView {
}