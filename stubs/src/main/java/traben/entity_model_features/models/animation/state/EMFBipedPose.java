// Stand-in for traben.entity_model_features.models.animation.state.EMFBipedPose: only what this project calls.
package traben.entity_model_features.models.animation.state;

public class EMFBipedPose {
}
