// Stand-in for traben.entity_model_features.models.parts.EMFModelPartVanilla: only what this project calls.
package traben.entity_model_features.models.parts;

public class EMFModelPartVanilla extends EMFModelPart {
}
