// Stand-in for net.minecraft.client.model.geom.EntityModelSet: only what this project calls.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
