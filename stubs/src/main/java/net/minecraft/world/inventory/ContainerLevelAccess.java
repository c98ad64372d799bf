// Stand-in for net.minecraft.world.inventory.ContainerLevelAccess: only what this project calls.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    /** execute */
    default void m_39292_(java.util.function.BiConsumer<Level, BlockPos> action) {
        m_6721_((level, pos) -> {
            action.accept(level, pos);
            return Boolean.TRUE;
        });
    }
    /** NULL */
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
        @Override
        public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> function) {
            return Optional.empty();
        }
    };

    /** evaluate */
    <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> function);

    /** evaluate with a default */
    default <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T orElse) {
        return m_6721_(function).orElse(orElse);
    }

    /** create */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> Optional<T> m_6721_(BiFunction<Level, BlockPos, T> function) {
                return Optional.ofNullable(function.apply(level, pos));
            }
        };
    }
}
