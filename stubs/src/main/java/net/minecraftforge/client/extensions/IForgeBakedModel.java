// Stand-in for net.minecraftforge.client.extensions.IForgeBakedModel: only what this project calls.
package net.minecraftforge.client.extensions;

public interface IForgeBakedModel {
}
