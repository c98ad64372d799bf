// Stand-in for AE2's IGrid: only what this project calls.
package appeng.api.networking;

import appeng.api.networking.storage.IStorageService;

public interface IGrid {
    IStorageService getStorageService();
}
