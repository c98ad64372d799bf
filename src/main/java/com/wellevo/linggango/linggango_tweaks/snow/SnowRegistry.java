/*
 * Creates the registers for the snow cover blocks, their shared block entity type and the falling
 * snow entity under one namespace. register attaches all three to the given bus together with
 * SnowConfig's listener. The RegistryObject fields can only be resolved after registration has
 * run, and both blocks() and the COVER supplier depend on that.
 */
package com.wellevo.linggango.linggango_tweaks.snow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** One block entity type serves all seven cover blocks. */
public final class SnowRegistry {
    /**
     * The three registers must stay declared above the RegistryObject fields, because static
     * fields initialise in order and those fields call register on them.
     */
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "linggango_tweaks");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "linggango_tweaks");
    private static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "linggango_tweaks");

    /** All cover blocks. */
    public static Block[] blocks() {
        // Returns a fresh array on each call and resolves every block, so it only works once
        // blocks are registered; its order matches the valid-block list given to COVER.
        return new Block[] {PLANT.get(), FENCE.get(), STONE_FENCE.get(), FENCE_GATE.get(),
                WALL.get(), STAIRS.get(), SLAB.get()};
    }

    public static final RegistryObject<SnowyPlantBlock> PLANT =
            BLOCKS.register("snowy_plant", SnowyPlantBlock::new);
    /**
     * The two fence covers differ only in the block they copy properties from and fall back to.
     */
    public static final RegistryObject<SnowyFenceBlock> FENCE =
            BLOCKS.register("snowy_fence", () -> new SnowyFenceBlock(Blocks.f_50132_));
    public static final RegistryObject<SnowyFenceBlock> STONE_FENCE =
            BLOCKS.register("snowy_stone_fence", () -> new SnowyFenceBlock(Blocks.f_50198_));
    public static final RegistryObject<SnowyFenceGateBlock> FENCE_GATE =
            BLOCKS.register("snowy_fence_gate", SnowyFenceGateBlock::new);
    public static final RegistryObject<SnowyWallBlock> WALL =
            BLOCKS.register("snowy_wall", SnowyWallBlock::new);
    public static final RegistryObject<SnowyStairsBlock> STAIRS =
            BLOCKS.register("snowy_stairs", SnowyStairsBlock::new);
    public static final RegistryObject<SnowySlabBlock> SLAB =
            BLOCKS.register("snowy_slab", SnowySlabBlock::new);

    /**
     * The supplier resolves the seven blocks itself, which relies on Forge registering blocks
     * before block entity types.
     */
    public static final RegistryObject<BlockEntityType<SnowCoverEntity>> COVER =
            BLOCK_ENTITIES.register("snow_cover", () ->
                    BlockEntityType.Builder.m_155273_(SnowCoverEntity::new,
                            PLANT.get(), FENCE.get(), STONE_FENCE.get(), FENCE_GATE.get(),
                            WALL.get(), STAIRS.get(), SLAB.get()).m_58966_(null));

    public static final RegistryObject<EntityType<FallingSnow>> FALLING_SNOW =
            ENTITIES.register("falling_snow", () ->
                    EntityType.Builder.<FallingSnow>m_20704_(FallingSnow::new, MobCategory.MISC)
                            .m_20699_(0.98f, 0.25f).m_20702_(10).m_20717_(20)
                            .m_20712_("falling_snow"));

    private SnowRegistry() {
    }

    /**
     * Needs the mod event bus during mod construction, before the registry events fire.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        ENTITIES.register(bus);
        bus.addListener(SnowConfig::onConfig);
    }
}
