// Stand-in for Jade's Tooltip: only what this project calls.
package snownee.jade.impl;

public class Tooltip {
    public static class Line {
    }
}
