// Stand-in for Sophisticated Core's IStorageWrapper: only what this project calls.
package net.p3pp3rf1y.sophisticatedcore.api;

public interface IStorageWrapper {
}
