// Stand-in for traben.entity_model_features.models.parts.EMFModelPart: only what this project calls.
package traben.entity_model_features.models.parts;

import net.minecraft.client.model.geom.ModelPart;

public class EMFModelPart extends ModelPart {
    protected EMFModelPartRoot root;

    public EMFModelPartRoot getRoot() { return root; }
}
