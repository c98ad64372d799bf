// Stand-in for Sophisticated Core's ItemStackKey: only what this project calls.
package net.p3pp3rf1y.sophisticatedcore.inventory;

public class ItemStackKey {
}
