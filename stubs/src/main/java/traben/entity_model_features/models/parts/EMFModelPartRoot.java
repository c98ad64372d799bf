// Stand-in for traben.entity_model_features.models.parts.EMFModelPartRoot: only what this project calls.
package traben.entity_model_features.models.parts;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * It is its own root; the parts map starts empty.
 */
public class EMFModelPartRoot extends EMFModelPartVanilla {
    public boolean isMainModel = true;
    private final Map<String, EMFModelPartVanilla> parts = new LinkedHashMap<>();

    public EMFModelPartRoot() { this.root = this; }

    public Map<String, EMFModelPartVanilla> getAllVanillaPartsByNameEMF() { return parts; }
}
