/*
 * Creates the furniture's block entity types when the class is initialised, and queues each one
 * under its name in BLOCK_ENTITY_TYPES for ModRegistries to register. Each type is built from a
 * constructor reference and the blocks it may belong to, which is either a whole family list from
 * ModBlocks or a single block.
 */
package com.wellevo.linggango.cozyhome.block.util;

import com.wellevo.linggango.cozyhome.block.ModBlocks;
import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.counters.StorageCounterBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.lamps.LampBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.restored.TentBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.seatable.chairs.ChairBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.seatable.couches.CouchBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.telescope.TelescopeBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.bathtub.BathTubBlockEntity;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.sink.SinkBlockEntity;
import com.wellevo.linggango.cozyhome.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Block entity types of the furniture, each valid for the blocks of its family in ModBlocks.
 */
public class ModBlockEntityTypes {
    /**
     * Must stay above the type fields. Static fields initialise in textual order, and queue adds
     * to this list while those fields are being set up.
     */
    public static final List<ModRegistries.Entry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = new ArrayList<>();

    public static final BlockEntityType<StorageCounterBlockEntity> STORAGE_COUNTER_BLOCK_ENTITY =
            queue("storage_counter", StorageCounterBlockEntity::new, blocks(ModBlocks.STORAGE_COUNTERS));
    public static final BlockEntityType<SinkBlockEntity> SINK_BLOCK_ENTITY =
            queue("sink", SinkBlockEntity::new, blocks(ModBlocks.SINKS));
    public static final BlockEntityType<ChairBlockEntity> CHAIR_BLOCK_ENTITY =
            queue("chair", ChairBlockEntity::new, blocks(ModBlocks.CHAIRS));
    public static final BlockEntityType<SofaBlockEntity> SOFA_BLOCK_ENTITY =
            queue("sofa", SofaBlockEntity::new, blocks(ModBlocks.SOFAS));
    public static final BlockEntityType<CouchBlockEntity> COUCH_BLOCK_ENTITY =
            queue("couch", CouchBlockEntity::new, blocks(ModBlocks.COUCHES));
    public static final BlockEntityType<WallClockBlockEntity> WALL_CLOCK_BLOCK_ENTITY =
            queue("wall_clock", WallClockBlockEntity::new, blocks(ModBlocks.WALL_CLOCKS));
    public static final BlockEntityType<TelescopeBlockEntity> TELESCOPE_BLOCK_ENTITY =
            queue("telescope", TelescopeBlockEntity::new, ModBlocks.TELESCOPE);
    public static final BlockEntityType<BathTubBlockEntity> BATHTUB_BLOCK_ENTITY =
            queue("bathtub", BathTubBlockEntity::new, ModBlocks.BATHTUB);
    public static final BlockEntityType<TentBlockEntity> TENT_BLOCK_ENTITY =
            queue("tent", TentBlockEntity::new, ModBlocks.TENT);
    public static final BlockEntityType<LampBlockEntity> LAMP_BLOCK_ENTITY =
            queue("lamp", LampBlockEntity::new, ModBlocks.LAMP);

    /**
     * Copies the family list as it stands when this class initialises, so ModBlocks must have
     * filled it by then. An empty list gives a type that is valid for no block.
     */
    private static Block[] blocks(List<Block> family) {
        return family.toArray(new Block[0]);
    }

    private static <T extends BlockEntity> BlockEntityType<T> queue(String name, BlockEntityType.BlockEntitySupplier<T> factory, Block... blocks) {
        // Built with no data-fixer type. The field keeps the same type object that was handed to
        // ModRegistries.queue.
        BlockEntityType<T> type = BlockEntityType.Builder.m_155273_(factory, blocks).m_58966_(null);
        ModRegistries.queue(BLOCK_ENTITY_TYPES, name, type);
        return type;
    }
}
