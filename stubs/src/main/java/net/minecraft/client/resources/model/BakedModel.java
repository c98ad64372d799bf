// Stand-in for net.minecraft.client.resources.model.BakedModel: only what this project calls.
package net.minecraft.client.resources.model;

public interface BakedModel extends net.minecraftforge.client.extensions.IForgeBakedModel {
}
