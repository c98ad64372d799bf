/*
 * A Level backed by plain maps: block states and block entities keyed by position, a list of added
 * entities, and time values that tests set directly. Writing a state replaces the block entity
 * only when the block itself changes, so a property-only update keeps its block entity and that
 * entity's data. TestPlayer goes with it and records chat messages and items handed to its
 * inventory, so tests can inspect them after an interaction.
 */
package com.wellevo.linggango.cozyhome;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * A small level for the furniture tests: it keeps block states, block entities (made by entity
 * blocks as they are placed) and added entities, and the time of day.
 */
public class TestWorld extends Level {
    /**
     * Positions never written read as the default state of Blocks.f_50016_ through m_8055_.
     */
    public final Map<BlockPos, BlockState> states = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /**
     * Entities are only ever added here and never removed, so a discarded entity keeps its index.
     */
    public final List<Entity> entities = new ArrayList<>();
    /**
     * dayTime and timeOfDay are returned as they are by the two time overrides. Tests assign them
     * before the code under test reads the clock.
     */
    public long dayTime;
    public float timeOfDay;

    public TestWorld(boolean client) {
        super(Level.f_46428_, client, RandomSource.m_216335_(1L));
    }

    /** A plain solid block, e.g. a wall to hang things on. */
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_());

    /** A block holding a water source, like water itself. */
    public static final Block WATER = new Block(BlockBehaviour.Properties.m_284310_()) {
        @Override
        public FluidState m_5888_(BlockState state) {
            // Every state of this block reports the same fluid state, whatever its properties.
            return Fluids.f_76193_.m_76068_(false);
        }
    };

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The old state is read before the put so that a change of block can be detected. If the
        // block stays the same, the stored block entity is kept. Otherwise it is dropped, and a
        // new one is stored only if the new block is an EntityBlock whose factory returns
        // non-null. Flags are ignored, no neighbour is notified, and the write always reports
        // success.
        BlockState old = m_8055_(pos);
        states.put(pos, state);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
                if (blockEntity != null) {
                    blockEntity.m_142339_(this);
                    blockEntities.put(pos, blockEntity);
                }
            }
        }
        return true;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public boolean m_7967_(Entity entity) {
        entities.add(entity);
        return true;
    }

    @Override
    public long m_46468_() {
        return dayTime;
    }

    @Override
    public float m_46942_(float partialTick) {
        // partialTick is ignored, so every call sees the same timeOfDay.
        return timeOfDay;
    }

    /** Places the block's default state (with its block entity). */
    public BlockState place(BlockPos pos, BlockState state) {
        // Flags 3 are passed but m_7731_ ignores them. The given state is returned so callers can
        // keep it, as the couch colour test does.
        m_7731_(pos, state, 3);
        return state;
    }

    /**
     * Test players are built from this type, with TestPlayer::new as the factory.
     */
    public static final EntityType<TestPlayer> PLAYER = new EntityType<>("test:player", TestPlayer::new);

    public TestPlayer player() {
        // Each call makes a new player in this world with an empty hand, no messages and creative
        // off.
        return new TestPlayer(PLAYER, this);
    }

    /** A player that keeps its messages and hand items, and whose inventory takes everything. */
    public static class TestPlayer extends Player {
        public final List<String> messages = new ArrayList<>();
        public final List<ItemStack> received = new ArrayList<>();
        public boolean creative;
        private ItemStack mainHand = ItemStack.f_41583_;
        private Inventory inventory;

        public TestPlayer(EntityType<? extends Player> type, Level level) {
            super(type, level);
        }

        public TestPlayer holding(ItemStack stack) {
            this.mainHand = stack;
            return this;
        }

        @Override
        public ItemStack m_21120_(InteractionHand hand) {
            // Only the main hand can hold anything; the other hand always reads as the empty
            // stack.
            return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.f_41583_;
        }

        @Override
        public void m_5661_(Component message, boolean actionBar) {
            // Messages are stored as message.getString(), and the dye test reads a message key
            // back this way.
            messages.add(message.getString());
        }

        @Override
        public boolean m_7500_() {
            return creative;
        }

        @Override
        public Inventory m_150109_() {
            // The inventory is made on the first call and reused afterwards, so received keeps
            // every stack across calls. Its m_36054_ override records the stack and returns true
            // without putting it in any slot.
            if (inventory == null) {
                inventory = new Inventory(this) {
                    @Override
                    public boolean m_36054_(ItemStack stack) {
                        received.add(stack);
                        return true;
                    }
                };
            }
            return inventory;
        }
    }
}
