// Stand-in for AE2's ISubMenu: only what this project calls.
package appeng.menu;

public interface ISubMenu {
}
