// Stand-in for net.minecraftforge.client.ChunkRenderTypeSet: only what this project calls.
package net.minecraftforge.client;
import net.minecraft.client.renderer.RenderType;
import java.util.Set;
import java.util.LinkedHashSet;

public class ChunkRenderTypeSet {

    private final Set<RenderType> types;
    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }
    public static ChunkRenderTypeSet of(RenderType... types) {
        return new ChunkRenderTypeSet(new LinkedHashSet<>(java.util.List.of(types)));
    }
    public static ChunkRenderTypeSet union(ChunkRenderTypeSet... sets) {
        Set<RenderType> all = new LinkedHashSet<>();
        for (ChunkRenderTypeSet set : sets) {
            all.addAll(set.types);
        }
        return new ChunkRenderTypeSet(all);
    }
    public boolean contains(RenderType type) {
        return types.contains(type);
    }
}
