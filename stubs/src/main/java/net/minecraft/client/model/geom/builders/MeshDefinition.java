// Stand-in for net.minecraft.client.model.geom.builders.MeshDefinition: only what this project calls.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
