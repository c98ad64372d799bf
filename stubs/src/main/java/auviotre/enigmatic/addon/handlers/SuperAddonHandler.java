// Stand-in for Enigmatic Addons' SuperAddonHandler: only what this project calls.
package auviotre.enigmatic.addon.handlers;

public class SuperAddonHandler {
}
