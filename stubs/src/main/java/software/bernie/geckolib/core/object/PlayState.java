// Stand-in for software.bernie.geckolib.core.object.PlayState: only what this project calls.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE, STOP;
}
