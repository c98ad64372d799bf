// Stand-in for AE2's IStorageProvider: only what this project calls.
package appeng.api.storage;

public interface IStorageProvider {
    void mountInventories(IStorageMounts storageMounts);
}
