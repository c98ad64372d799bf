// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParam: only what this project calls.
package net.minecraft.world.level.storage.loot.parameters;
import net.minecraft.resources.ResourceLocation;

public class LootContextParam<T> {

    private final ResourceLocation name;
    public LootContextParam() {
        this(null);
    }

    public LootContextParam(ResourceLocation name) {
        this.name = name;
    }
}
