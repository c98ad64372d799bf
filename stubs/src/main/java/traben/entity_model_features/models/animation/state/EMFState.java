// Stand-in for traben.entity_model_features.models.animation.state.EMFState: only what this project calls.
package traben.entity_model_features.models.animation.state;

public final class EMFState {
    private static EMFEntityRenderState current;

    private EMFState() {}

    /** The render state of the entity being rendered now, or null. */
    public static EMFEntityRenderState state() { return current; }

    public static void setState(EMFEntityRenderState state) { current = state; }
}
