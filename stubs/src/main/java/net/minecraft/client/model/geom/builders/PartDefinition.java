// Stand-in for net.minecraft.client.model.geom.builders.PartDefinition: only what this project calls.
package net.minecraft.client.model.geom.builders;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final Map<String, PartDefinition> children = new HashMap<>();

    /** addOrReplaceChild */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        // Drops cubes and pose, while the game keeps both.
        PartDefinition child = new PartDefinition();
        children.put(name, child);
        return child;
    }
}
