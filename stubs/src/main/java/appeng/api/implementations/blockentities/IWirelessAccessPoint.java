// Stand-in for AE2's IWirelessAccessPoint: only what this project calls.
package appeng.api.implementations.blockentities;

import appeng.api.networking.IGrid;

public interface IWirelessAccessPoint {
    boolean isActive();

    double getRange();

    IGrid getGrid();
}
