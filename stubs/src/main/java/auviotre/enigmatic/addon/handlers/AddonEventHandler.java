// Stand-in for Enigmatic Addons' AddonEventHandler: only what this project calls.
package auviotre.enigmatic.addon.handlers;

public class AddonEventHandler {
}
