// Stand-in for net.minecraftforge.client.model.data.ModelProperty: only what this project calls.
package net.minecraftforge.client.model.data;

public class ModelProperty<T> {
}
