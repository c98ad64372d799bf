// Stand-in for AE2's MachineSource: only what this project calls.
package appeng.me.helpers;

import appeng.api.networking.security.IActionSource;

public class MachineSource implements IActionSource {
    private final Object machine;

    public MachineSource(Object machine) {
        this.machine = machine;
    }
}
