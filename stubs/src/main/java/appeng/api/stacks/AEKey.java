// Stand-in for AE2's AEKey: only what this project calls.
package appeng.api.stacks;

public abstract class AEKey {
}
