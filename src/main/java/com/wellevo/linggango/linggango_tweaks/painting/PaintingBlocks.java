/*
 * Registers the painting block and its block entity type under one namespace through two deferred
 * registers. A common-setup step then ties the block to the vanilla painting item, so the block
 * yields that item even though it has no item of its own.
 */
package com.wellevo.linggango.linggango_tweaks.painting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registration of the painting block and its block entity.
 *
 * <p>The block has no item of its own; on setup it is mapped to the vanilla
 * painting item.</p>
 */
public final class PaintingBlocks {
    public static final String NAMESPACE = "fastpaintings";

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, NAMESPACE);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, NAMESPACE);

    public static final RegistryObject<PaintingBlock> PAINTING =
            BLOCKS.register("painting", PaintingBlock::new);
    /**
     * PAINTING.get() only works after block registration has run, so the type is built inside a
     * supplier rather than at class load.
     */
    public static final RegistryObject<BlockEntityType<PaintingBlockEntity>> PAINTING_ENTITY =
            BLOCK_ENTITIES.register("painting",
                    () -> BlockEntityType.Builder.m_155273_(PaintingBlockEntity::new, PAINTING.get()).m_58966_(null));

    private PaintingBlocks() {
    }

    /**
     * This must be given the mod event bus while the mod is being constructed, before the registry
     * events fire, or neither register is filled.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        bus.addListener(PaintingBlocks::setup);
    }

    private static void setup(FMLCommonSetupEvent event) {
        // The map write is queued because common-setup handlers run in parallel. Queued work runs
        // afterwards on the main thread.
        event.enqueueWork(() -> Item.f_41373_.put(PAINTING.get(), Items.f_42487_));
    }
}
