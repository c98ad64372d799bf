// Stand-in for Covenant of the Seven's ResourceBarOverlay (client): only what this project calls.
package net.llenzzz.covenant_of_the_seven.gui;

public class ResourceBarOverlay {
}
