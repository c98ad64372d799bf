// Stand-in for net.minecraftforge.event.level.BlockEvent: only what this project calls.
package net.minecraftforge.event.level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.core.BlockPos;

public abstract class BlockEvent extends net.minecraftforge.eventbus.api.Event {

    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;
    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }
    public LevelAccessor getLevel() {
        return level;
    }
    public BlockPos getPos() {
        return pos;
    }
    public BlockState getState() {
        return state;
    }
    @net.minecraftforge.eventbus.api.Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(net.minecraft.world.level.Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final net.minecraft.world.entity.Entity entity;

        /**
         * placedAgainst is ignored here, while Forge keeps it and returns it from
         * getPlacedAgainst.
         */
        public EntityPlaceEvent(net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockState placedBlock, BlockState placedAgainst, net.minecraft.world.entity.Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
        }

        public net.minecraft.world.entity.Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return getState();
        }

    }
}
