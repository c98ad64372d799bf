// Stand-in for net.minecraft.world.entity.SpawnPlacements: only what this project calls.
package net.minecraft.world.entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.util.RandomSource;
import net.minecraft.core.BlockPos;
import java.util.Map;
import java.util.HashMap;

public class SpawnPlacements {

    private static final Map<EntityType<?>, SpawnPredicate<?>> PREDICATES = new HashMap<>();
    private static final Map<EntityType<?>, SpawnPlacements.Type> TYPES = new HashMap<>();
    /** getPlacementType */
    public static SpawnPlacements.Type m_21752_(EntityType<?> type) {
        return TYPES.getOrDefault(type, Type.NO_RESTRICTIONS);
    }
    /** register */
    public static <T extends Mob> void m_21754_(EntityType<T> type, SpawnPlacements.Type placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        // The heightmap is ignored, and a repeat registration overwrites the earlier one in this
        // stub, unlike Minecraft, which throws IllegalStateException on duplicates.
        PREDICATES.put(type, predicate);
        TYPES.put(type, placement);
    }
    public enum Type {
        ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA
    }
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }
}
