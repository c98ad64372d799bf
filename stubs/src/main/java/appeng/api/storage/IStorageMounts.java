// Stand-in for AE2's IStorageMounts: only what this project calls.
package appeng.api.storage;

public interface IStorageMounts {
    void mount(MEStorage inventory, int priority);
}
