// Stand-in for AE2's MenuLocator: only what this project calls.
package appeng.menu.locator;

public interface MenuLocator {
}
