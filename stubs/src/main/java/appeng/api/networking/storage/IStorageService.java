// Stand-in for AE2's IStorageService: only what this project calls.
package appeng.api.networking.storage;

import appeng.api.stacks.KeyCounter;
import appeng.api.storage.IStorageProvider;
import appeng.api.storage.MEStorage;

public interface IStorageService {
    MEStorage getInventory();

    KeyCounter getCachedInventory();

    void invalidateCache();

    void addGlobalStorageProvider(IStorageProvider provider);

    void removeGlobalStorageProvider(IStorageProvider provider);

    void refreshGlobalStorageProvider(IStorageProvider provider);
}
