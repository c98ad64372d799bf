// Stand-in for net.minecraftforge.client.model.IDynamicBakedModel: only what this project calls.
package net.minecraftforge.client.model;

public interface IDynamicBakedModel extends net.minecraft.client.resources.model.BakedModel {
}
