// Stand-in for Sophisticated Core's IUpgradeItem: only what this project calls.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

public interface IUpgradeItem<T> {
}
