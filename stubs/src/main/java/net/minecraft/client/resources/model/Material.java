// Stand-in for net.minecraft.client.resources.model.Material: only what this project calls.
package net.minecraft.client.resources.model;

/**
 * Empty here, unlike Minecraft's atlas-and-texture pair.
 */
public class Material {
}
