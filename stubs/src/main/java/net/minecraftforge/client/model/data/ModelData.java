// Stand-in for net.minecraftforge.client.model.data.ModelData: only what this project calls.
package net.minecraftforge.client.model.data;

public class ModelData {
}
