/*
 * Builds every furniture block as a static field and queues it, in declaration order, into BLOCKS,
 * together with a supplier for its item queued into ModItems.BLOCK_ITEMS. Each family factory
 * pairs one block class with one item kind, and some also add the block to a family list. register
 * does the queuing, and family adds the list step on top of it. Every family has the nine wood
 * variants, sink counters add a quartz one, and five blocks stand alone. Nothing is registered
 * here: CozyHome drains the queues when the registry events fire.
 */
package com.wellevo.linggango.cozyhome.block;

import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockBlock;
import com.wellevo.linggango.cozyhome.block.custom.counters.StorageCounterBlock;
import com.wellevo.linggango.cozyhome.block.custom.horizontal_connecting_blocks.LargeStumpBlock;
import com.wellevo.linggango.cozyhome.block.custom.lamps.LampBlock;
import com.wellevo.linggango.cozyhome.block.custom.restored.BenchBlock;
import com.wellevo.linggango.cozyhome.block.custom.restored.SimpleHorizontalBlock;
import com.wellevo.linggango.cozyhome.block.custom.restored.TentBlock;
import com.wellevo.linggango.cozyhome.block.custom.seatable.chairs.ChairBlock;
import com.wellevo.linggango.cozyhome.block.custom.seatable.couches.CouchBlock;
import com.wellevo.linggango.cozyhome.block.custom.seatable.sofas.SofaBlock;
import com.wellevo.linggango.cozyhome.block.custom.telescope.TelescopeBlock;
import com.wellevo.linggango.cozyhome.block.custom.wall_mirrors.WallMirrorBlock;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.bathtub.BathTubBlock;
import com.wellevo.linggango.cozyhome.block.custom.water_holding_blocks.sink.SinkCounterBlock;
import com.wellevo.linggango.cozyhome.item.ModItems;
import com.wellevo.linggango.cozyhome.item.custom.DyedBlockItem;
import com.wellevo.linggango.cozyhome.item.custom.RenderedBlockItem;
import com.wellevo.linggango.cozyhome.item.custom.RenderedDyedBlockItem;
import com.wellevo.linggango.cozyhome.registry.ModRegistries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Every furniture block, queued for registration under the cozyhome namespace together with a
 * lazily built block item. The family lists feed the block entity types.
 */
public class ModBlocks {
    /**
     * Declared before any block field because static initialisers run top to bottom; the lists
     * must exist before the first factory call adds to them, or that call would hit null.
     */
    public static final List<ModRegistries.Entry<Block>> BLOCKS = new ArrayList<>();

    /**
     * Filled as a side effect of the factories below. Blocks built through register alone, such as
     * tables, desks and wall mirrors, never appear in a family list.
     */
    public static final List<Block> STORAGE_COUNTERS = new ArrayList<>();
    public static final List<Block> SINKS = new ArrayList<>();
    public static final List<Block> CHAIRS = new ArrayList<>();
    public static final List<Block> SOFAS = new ArrayList<>();
    public static final List<Block> COUCHES = new ArrayList<>();
    public static final List<Block> WALL_CLOCKS = new ArrayList<>();

    /**
     * Counters are plain SimpleHorizontalBlocks with a plain BlockItem and join no family list,
     * unlike the storage counters below.
     */
    public static final Block OAK_COUNTER = counter("oak_counter");
    public static final Block SPRUCE_COUNTER = counter("spruce_counter");
    public static final Block BIRCH_COUNTER = counter("birch_counter");
    public static final Block JUNGLE_COUNTER = counter("jungle_counter");
    public static final Block ACACIA_COUNTER = counter("acacia_counter");
    public static final Block DARK_OAK_COUNTER = counter("dark_oak_counter");
    public static final Block MANGROVE_COUNTER = counter("mangrove_counter");
    public static final Block CHERRY_COUNTER = counter("cherry_counter");
    public static final Block BAMBOO_COUNTER = counter("bamboo_counter");

    public static final Block OAK_STORAGE_COUNTER = storageCounter("oak_storage_counter");
    public static final Block SPRUCE_STORAGE_COUNTER = storageCounter("spruce_storage_counter");
    public static final Block BIRCH_STORAGE_COUNTER = storageCounter("birch_storage_counter");
    public static final Block JUNGLE_STORAGE_COUNTER = storageCounter("jungle_storage_counter");
    public static final Block ACACIA_STORAGE_COUNTER = storageCounter("acacia_storage_counter");
    public static final Block DARK_OAK_STORAGE_COUNTER = storageCounter("dark_oak_storage_counter");
    public static final Block MANGROVE_STORAGE_COUNTER = storageCounter("mangrove_storage_counter");
    public static final Block CHERRY_STORAGE_COUNTER = storageCounter("cherry_storage_counter");
    public static final Block BAMBOO_STORAGE_COUNTER = storageCounter("bamboo_storage_counter");

    public static final Block OAK_SINK_COUNTER = sinkCounter("oak_sink_counter");
    public static final Block SPRUCE_SINK_COUNTER = sinkCounter("spruce_sink_counter");
    public static final Block BIRCH_SINK_COUNTER = sinkCounter("birch_sink_counter");
    public static final Block JUNGLE_SINK_COUNTER = sinkCounter("jungle_sink_counter");
    public static final Block ACACIA_SINK_COUNTER = sinkCounter("acacia_sink_counter");
    public static final Block DARK_OAK_SINK_COUNTER = sinkCounter("dark_oak_sink_counter");
    public static final Block MANGROVE_SINK_COUNTER = sinkCounter("mangrove_sink_counter");
    public static final Block CHERRY_SINK_COUNTER = sinkCounter("cherry_sink_counter");
    public static final Block BAMBOO_SINK_COUNTER = sinkCounter("bamboo_sink_counter");
    /**
     * The quartz entry makes SINKS ten long, where every other family list has nine; its name
     * prefix is what gives it stone properties.
     */
    public static final Block QUARTZ_SINK_COUNTER = sinkCounter("quartz_sink_counter");

    /**
     * Tables are bare Block instances with wooden properties: they have no block class of their
     * own and no family list.
     */
    public static final Block OAK_TABLE = table("oak_table");
    public static final Block SPRUCE_TABLE = table("spruce_table");
    public static final Block BIRCH_TABLE = table("birch_table");
    public static final Block JUNGLE_TABLE = table("jungle_table");
    public static final Block ACACIA_TABLE = table("acacia_table");
    public static final Block DARK_OAK_TABLE = table("dark_oak_table");
    public static final Block MANGROVE_TABLE = table("mangrove_table");
    public static final Block CHERRY_TABLE = table("cherry_table");
    public static final Block BAMBOO_TABLE = table("bamboo_table");

    /**
     * Chairs pass their ChairBlock.Type into the block and get a RenderedBlockItem.Chair rather
     * than a plain BlockItem.
     */
    public static final Block OAK_CHAIR = chair("oak_chair", ChairBlock.Type.OAK);
    public static final Block SPRUCE_CHAIR = chair("spruce_chair", ChairBlock.Type.SPRUCE);
    public static final Block BIRCH_CHAIR = chair("birch_chair", ChairBlock.Type.BIRCH);
    public static final Block JUNGLE_CHAIR = chair("jungle_chair", ChairBlock.Type.JUNGLE);
    public static final Block ACACIA_CHAIR = chair("acacia_chair", ChairBlock.Type.ACACIA);
    public static final Block DARK_OAK_CHAIR = chair("dark_oak_chair", ChairBlock.Type.DARK_OAK);
    public static final Block MANGROVE_CHAIR = chair("mangrove_chair", ChairBlock.Type.MANGROVE);
    public static final Block CHERRY_CHAIR = chair("cherry_chair", ChairBlock.Type.CHERRY);
    public static final Block BAMBOO_CHAIR = chair("bamboo_chair", ChairBlock.Type.BAMBOO);

    /**
     * The enum constant passed here is stored as the clock's ClockType; only the nine wood
     * constants are used in this list.
     */
    public static final Block OAK_WALL_CLOCK = wallClock("oak_wall_clock", WallClockBlock.Type.OAK);
    public static final Block SPRUCE_WALL_CLOCK = wallClock("spruce_wall_clock", WallClockBlock.Type.SPRUCE);
    public static final Block BIRCH_WALL_CLOCK = wallClock("birch_wall_clock", WallClockBlock.Type.BIRCH);
    public static final Block JUNGLE_WALL_CLOCK = wallClock("jungle_wall_clock", WallClockBlock.Type.JUNGLE);
    public static final Block ACACIA_WALL_CLOCK = wallClock("acacia_wall_clock", WallClockBlock.Type.ACACIA);
    public static final Block DARK_OAK_WALL_CLOCK = wallClock("dark_oak_wall_clock", WallClockBlock.Type.DARK_OAK);
    public static final Block MANGROVE_WALL_CLOCK = wallClock("mangrove_wall_clock", WallClockBlock.Type.MANGROVE);
    public static final Block CHERRY_WALL_CLOCK = wallClock("cherry_wall_clock", WallClockBlock.Type.CHERRY);
    public static final Block BAMBOO_WALL_CLOCK = wallClock("bamboo_wall_clock", WallClockBlock.Type.BAMBOO);

    /**
     * Grandfather clocks are built from SimpleHorizontalBlock like counters, desks and drawers,
     * and join no family list.
     */
    public static final Block OAK_GRANDFATHER_CLOCK = grandfatherClock("oak_grandfather_clock");
    public static final Block SPRUCE_GRANDFATHER_CLOCK = grandfatherClock("spruce_grandfather_clock");
    public static final Block BIRCH_GRANDFATHER_CLOCK = grandfatherClock("birch_grandfather_clock");
    public static final Block JUNGLE_GRANDFATHER_CLOCK = grandfatherClock("jungle_grandfather_clock");
    public static final Block ACACIA_GRANDFATHER_CLOCK = grandfatherClock("acacia_grandfather_clock");
    public static final Block DARK_OAK_GRANDFATHER_CLOCK = grandfatherClock("dark_oak_grandfather_clock");
    public static final Block MANGROVE_GRANDFATHER_CLOCK = grandfatherClock("mangrove_grandfather_clock");
    public static final Block CHERRY_GRANDFATHER_CLOCK = grandfatherClock("cherry_grandfather_clock");
    public static final Block BAMBOO_GRANDFATHER_CLOCK = grandfatherClock("bamboo_grandfather_clock");

    /**
     * Sofas get RenderedDyedBlockItem.Sofa, the one item kind here that is both rendered and dyed.
     */
    public static final Block OAK_SOFA = sofa("oak_sofa", SofaBlock.Type.OAK);
    public static final Block SPRUCE_SOFA = sofa("spruce_sofa", SofaBlock.Type.SPRUCE);
    public static final Block BIRCH_SOFA = sofa("birch_sofa", SofaBlock.Type.BIRCH);
    public static final Block JUNGLE_SOFA = sofa("jungle_sofa", SofaBlock.Type.JUNGLE);
    public static final Block ACACIA_SOFA = sofa("acacia_sofa", SofaBlock.Type.ACACIA);
    public static final Block DARK_OAK_SOFA = sofa("dark_oak_sofa", SofaBlock.Type.DARK_OAK);
    public static final Block MANGROVE_SOFA = sofa("mangrove_sofa", SofaBlock.Type.MANGROVE);
    public static final Block CHERRY_SOFA = sofa("cherry_sofa", SofaBlock.Type.CHERRY);
    public static final Block BAMBOO_SOFA = sofa("bamboo_sofa", SofaBlock.Type.BAMBOO);

    /**
     * Couches use DyedBlockItem and are kept in COUCHES, which CozyHomeClient reads to register
     * the couch colour handler.
     */
    public static final Block OAK_COUCH = couch("oak_couch");
    public static final Block SPRUCE_COUCH = couch("spruce_couch");
    public static final Block BIRCH_COUCH = couch("birch_couch");
    public static final Block JUNGLE_COUCH = couch("jungle_couch");
    public static final Block ACACIA_COUCH = couch("acacia_couch");
    public static final Block DARK_OAK_COUCH = couch("dark_oak_couch");
    public static final Block MANGROVE_COUCH = couch("mangrove_couch");
    public static final Block CHERRY_COUCH = couch("cherry_couch");
    public static final Block BAMBOO_COUCH = couch("bamboo_couch");

    /**
     * Desks and the drawers below use the same SimpleHorizontalBlock construction and differ only
     * in registry name.
     */
    public static final Block OAK_DESK = desk("oak_desk");
    public static final Block SPRUCE_DESK = desk("spruce_desk");
    public static final Block BIRCH_DESK = desk("birch_desk");
    public static final Block JUNGLE_DESK = desk("jungle_desk");
    public static final Block ACACIA_DESK = desk("acacia_desk");
    public static final Block DARK_OAK_DESK = desk("dark_oak_desk");
    public static final Block MANGROVE_DESK = desk("mangrove_desk");
    public static final Block CHERRY_DESK = desk("cherry_desk");
    public static final Block BAMBOO_DESK = desk("bamboo_desk");

    public static final Block OAK_DRAWER = drawer("oak_drawer");
    public static final Block SPRUCE_DRAWER = drawer("spruce_drawer");
    public static final Block BIRCH_DRAWER = drawer("birch_drawer");
    public static final Block JUNGLE_DRAWER = drawer("jungle_drawer");
    public static final Block ACACIA_DRAWER = drawer("acacia_drawer");
    public static final Block DARK_OAK_DRAWER = drawer("dark_oak_drawer");
    public static final Block MANGROVE_DRAWER = drawer("mangrove_drawer");
    public static final Block CHERRY_DRAWER = drawer("cherry_drawer");
    public static final Block BAMBOO_DRAWER = drawer("bamboo_drawer");

    /**
     * Wall mirrors are WallMirrorBlocks but join no family list; CozyHomeClient finds them by
     * block class instead.
     */
    public static final Block OAK_WALL_MIRROR = wallMirror("oak_wall_mirror");
    public static final Block SPRUCE_WALL_MIRROR = wallMirror("spruce_wall_mirror");
    public static final Block BIRCH_WALL_MIRROR = wallMirror("birch_wall_mirror");
    public static final Block JUNGLE_WALL_MIRROR = wallMirror("jungle_wall_mirror");
    public static final Block ACACIA_WALL_MIRROR = wallMirror("acacia_wall_mirror");
    public static final Block DARK_OAK_WALL_MIRROR = wallMirror("dark_oak_wall_mirror");
    public static final Block MANGROVE_WALL_MIRROR = wallMirror("mangrove_wall_mirror");
    public static final Block CHERRY_WALL_MIRROR = wallMirror("cherry_wall_mirror");
    public static final Block BAMBOO_WALL_MIRROR = wallMirror("bamboo_wall_mirror");

    /**
     * Large stumps follow the plain pattern: their own block class, a plain BlockItem and no
     * family list.
     */
    public static final Block OAK_LARGE_STUMP = largeStump("oak_large_stump");
    public static final Block SPRUCE_LARGE_STUMP = largeStump("spruce_large_stump");
    public static final Block BIRCH_LARGE_STUMP = largeStump("birch_large_stump");
    public static final Block JUNGLE_LARGE_STUMP = largeStump("jungle_large_stump");
    public static final Block ACACIA_LARGE_STUMP = largeStump("acacia_large_stump");
    public static final Block DARK_OAK_LARGE_STUMP = largeStump("dark_oak_large_stump");
    public static final Block MANGROVE_LARGE_STUMP = largeStump("mangrove_large_stump");
    public static final Block CHERRY_LARGE_STUMP = largeStump("cherry_large_stump");
    public static final Block BAMBOO_LARGE_STUMP = largeStump("bamboo_large_stump");
    /**
     * The standalone blocks call register directly; the telescope uses the metal properties and a
     * plain BlockItem.
     */
    public static final Block TELESCOPE = register("telescope", new TelescopeBlock(metal()), BlockItem::new);
    /**
     * The bathtub is the only standalone block built from stone and takes
     * RenderedBlockItem.Bathtub.
     */
    public static final Block BATHTUB = register("bathtub", new BathTubBlock(stone()), RenderedBlockItem.Bathtub::new);
    /**
     * Tent and lamp share DyedBlockItem with the couches, though they are in no family list.
     */
    public static final Block TENT = register("tent", new TentBlock(cloth()), DyedBlockItem::new);
    public static final Block BENCH = register("bench", new BenchBlock(wood()), BlockItem::new);
    /**
     * The lamp alone extends wood() with one more call, taking LampBlock::lightLevel, before the
     * block is built.
     */
    public static final Block LAMP = register("lamp", new LampBlock(wood().m_60953_(LampBlock::lightLevel)), DyedBlockItem::new);

    /**
     * Every helper starts a new chain from the static factory on each call, so no Properties
     * object is held in a field between blocks. Wood and stone share the first value, 2.0F, and
     * differ in the second, 3.0F against 6.0F.
     */
    private static BlockBehaviour.Properties wood() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_).m_60955_();
    }

    private static BlockBehaviour.Properties stone() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60918_(SoundType.f_56742_).m_60955_();
    }

    /**
     * Metal raises the first value to 3.0F and, unlike wood and stone, sets no sound type.
     */
    private static BlockBehaviour.Properties metal() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 6.0F).m_60955_();
    }

    /**
     * Cloth takes a single 0.8F value through a different call from the two-value one the others
     * use.
     */
    private static BlockBehaviour.Properties cloth() {
        return BlockBehaviour.Properties.m_284310_().m_60978_(0.8F).m_60918_(SoundType.f_56745_).m_60955_();
    }

    private static Block register(String name, Block block, BiFunction<Block, Item.Properties, Item> item) {
        // The block is queued now, in field order, so BLOCKS lists blocks in the order the fields
        // are declared.
        ModRegistries.queue(BLOCKS, name, block);
        // The item is only described here. The supplier captures the block and the item
        // constructor, and creates the item with a fresh Item.Properties when it is invoked;
        // CozyHome invokes the lazy queue in its item registration step.
        ModRegistries.queueLazy(ModItems.BLOCK_ITEMS, name, () -> item.apply(block, new Item.Properties()));
        // Returns the same instance it queued, so the public field and the registry entry are one
        // object.
        return block;
    }

    private static Block family(List<Block> family, String name, Block block, BiFunction<Block, Item.Properties, Item> item) {
        // The list is added to before queuing, so the family list and BLOCKS both hold this
        // instance.
        family.add(block);
        return register(name, block, item);
    }

    /**
     * Shares the exact construction of grandfatherClock, desk and drawer below; only the name
     * differs.
     */
    private static Block counter(String name) {
        return register(name, new SimpleHorizontalBlock(wood()), BlockItem::new);
    }

    private static Block storageCounter(String name) {
        return family(STORAGE_COUNTERS, name, new StorageCounterBlock(wood()), BlockItem::new);
    }

    /**
     * The quartz sink counter is stone; every other sink counter is wooden.
     */
    private static Block sinkCounter(String name) {
        // For example, "quartz_sink_counter" gets stone(), while "oak_sink_counter" gets wood().
        return family(SINKS, name, new SinkCounterBlock(name.startsWith("quartz") ? stone() : wood()), BlockItem::new);
    }

    /**
     * A new Block with no subclass, so tables have no behaviour or shape of their own.
     */
    private static Block table(String name) {
        return register(name, new Block(wood()), BlockItem::new);
    }

    /**
     * The type goes to the block; the item factory receives only the block and the properties.
     */
    private static Block chair(String name, ChairBlock.Type type) {
        return family(CHAIRS, name, new ChairBlock(type, wood()), RenderedBlockItem.Chair::new);
    }

    /**
     * Same pattern as chair: the type goes into the block, RenderedBlockItem.WallClock builds the
     * item, and WALL_CLOCKS takes the block.
     */
    private static Block wallClock(String name, WallClockBlock.Type type) {
        return family(WALL_CLOCKS, name, new WallClockBlock(type, wood()), RenderedBlockItem.WallClock::new);
    }

    private static Block grandfatherClock(String name) {
        return register(name, new SimpleHorizontalBlock(wood()), BlockItem::new);
    }

    /**
     * Sofa combines a typed block, the SOFAS list and the rendered dyed item.
     */
    private static Block sofa(String name, SofaBlock.Type type) {
        return family(SOFAS, name, new SofaBlock(type, wood()), RenderedDyedBlockItem.Sofa::new);
    }

    /**
     * No type argument: every couch is the same CouchBlock class with wooden properties, told
     * apart only by name.
     */
    private static Block couch(String name) {
        return family(COUCHES, name, new CouchBlock(wood()), DyedBlockItem::new);
    }

    private static Block desk(String name) {
        return register(name, new SimpleHorizontalBlock(wood()), BlockItem::new);
    }

    private static Block drawer(String name) {
        return register(name, new SimpleHorizontalBlock(wood()), BlockItem::new);
    }

    /**
     * Goes through register, not family, so there is no mirror list.
     */
    private static Block wallMirror(String name) {
        return register(name, new WallMirrorBlock(wood()), BlockItem::new);
    }

    private static Block largeStump(String name) {
        return register(name, new LargeStumpBlock(wood()), BlockItem::new);
    }
}
