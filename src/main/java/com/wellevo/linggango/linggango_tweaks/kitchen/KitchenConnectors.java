/*
 * Attaches Cooking for Blockheads connector and item-provider capabilities to Farmer's Delight
 * block entities and heat-source blocks as they are created. Whether a connector exists is not
 * fixed at attach time: each Connector re-runs its placement predicate against the owner's current
 * level and position on every query, so moving the block below changes the answer without
 * re-attaching. Because onKitchenBlock also accepts a block below that already exposes a
 * connector, stations can chain, for example a cutting board on a cabinet. The shape cache is
 * static, shared by all callers and limited in size.
 */
package com.wellevo.linggango.linggango_tweaks.kitchen;

import com.wellevo.linggango.linggango_tweaks.mixin.minecraft.BlockEntityStateAccessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import net.blay09.mods.cookingforblockheads.ForgeCookingForBlockheads;
import net.blay09.mods.cookingforblockheads.api.capability.DefaultKitchenConnector;
import net.blay09.mods.cookingforblockheads.api.capability.DefaultKitchenItemProvider;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenConnector;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import vectorwing.farmersdelight.common.block.entity.CabinetBlockEntity;
import vectorwing.farmersdelight.common.block.entity.CookingPotBlockEntity;
import vectorwing.farmersdelight.common.block.entity.CuttingBoardBlockEntity;
import vectorwing.farmersdelight.common.block.entity.SkilletBlockEntity;

/**
 * The connector layer of the kitchen bridge: attaches CfBH kitchen connector and item
 * provider capabilities to Farmer's Delight block entities and heat sources.
 * Cutting boards connect when placed on a kitchen block, pots and skillets when on a heat
 * source or kitchen block; cabinets and heat sources always connect, and cabinets also
 * provide their contents.
 */
public final class KitchenConnectors {

    /**
     * Used twice: blocks in this tag connect on their own, and pots and skillets connect when one
     * is directly below them.
     */
    public static final TagKey<Block> HEAT_SOURCES = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("farmersdelight", "heat_sources"));

    /**
     * Each key is added at most once per block entity, because the branches in onAttach are
     * exclusive.
     */
    private static final ResourceLocation CONNECTOR = new ResourceLocation("linggango_tweaks", "kitchen_connector");
    private static final ResourceLocation PROVIDER = new ResourceLocation("linggango_tweaks", "kitchen_item_provider");

    /**
     * Ignores both arguments, so holders connect wherever they are placed.
     */
    private static final BiPredicate<Level, BlockPos> ALWAYS = (level, pos) -> true;
    /** Cache of shapes moved down by one pixel. */
    private static final Map<VoxelShape, VoxelShape> LOWERED = new ConcurrentHashMap<>();

    private KitchenConnectors() {
    }

    @SubscribeEvent
    public static void onAttach(AttachCapabilitiesEvent<BlockEntity> event) {
        // The chain stops at the first match, so the Farmer's Delight types are never checked
        // against the heat-source tag.
        BlockEntity be = event.getObject();
        if (be instanceof CuttingBoardBlockEntity) {
            event.addCapability(CONNECTOR, new Connector(be, KitchenConnectors::onKitchenBlock));
        } else if (be instanceof CookingPotBlockEntity || be instanceof SkilletBlockEntity) {
            event.addCapability(CONNECTOR, new Connector(be, KitchenConnectors::onHeatOrKitchen));
        } else if (be instanceof CabinetBlockEntity cabinet) {
            // Cabinets always connect and share their contents with the kitchen.
            event.addCapability(CONNECTOR, new Connector(be, ALWAYS));
            // The cabinet is passed as a Container, and the kitchen reads and uses its slots
            // through the default provider.
            event.addCapability(PROVIDER, new Provider(cabinet));
        } else if (((BlockEntityStateAccessor) be).linggango$getBlockState().m_204336_(HEAT_SOURCES)) {
            event.addCapability(CONNECTOR, new Connector(be, ALWAYS));
        }
    }

    /** A block from Cooking for Blockheads. */
    public static boolean isKitchenBlock(Block block) {
        // An unregistered block has no id and counts as not a kitchen block.
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        return id != null && Kitchen.CFB.equals(id.m_135827_());
    }

    /** Whether the block below is a kitchen block or already connects to a kitchen. */
    private static boolean onKitchenBlock(Level level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        // Checking the registry namespace first avoids a block entity lookup for plain kitchen
        // blocks.
        if (KitchenConnectors.isKitchenBlock(level.m_8055_(below).m_60734_())) return true;
        BlockEntity be = level.m_7702_(below);
        // Accepting any connector below lets a chain of connected blocks reach down to a kitchen
        // block.
        return be != null && be.getCapability(ForgeCookingForBlockheads.KITCHEN_CONNECTOR_CAPABILITY).isPresent();
    }

    private static boolean onHeatOrKitchen(Level level, BlockPos pos) {
        // The heat-source test runs first; the kitchen test only runs when it fails.
        return level.m_8055_(pos.m_7495_()).m_204336_(HEAT_SOURCES) || onKitchenBlock(level, pos);
    }

    /** {@code shape} moved down by one pixel; up to 16 results are cached. */
    public static VoxelShape lowered(VoxelShape shape) {
        // Repeated calls with an equal shape return the stored instance instead of moving it
        // again.
        VoxelShape cached = LOWERED.get(shape);
        if (cached != null) return cached;
        // One pixel is 1/16 = 0.0625 of a block.
        VoxelShape moved = shape.m_83216_(0, -1 / 16d, 0);
        // Once 16 entries exist, new shapes are still moved and returned but not stored, and
        // nothing is evicted.
        if (LOWERED.size() < 16) LOWERED.put(shape, moved);
        return moved;
    }

    private static final class Connector implements ICapabilityProvider {

        private final BlockEntity owner;
        private final BiPredicate<Level, BlockPos> valid;
        /**
         * Created once on first resolve and then handed out on every successful query.
         */
        private final LazyOptional<IKitchenConnector> connector = LazyOptional.of(DefaultKitchenConnector::new);

        Connector(BlockEntity owner, BiPredicate<Level, BlockPos> valid) {
            this.owner = owner;
            this.valid = valid;
        }

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // All other capabilities are refused, whatever the side.
            if (cap != ForgeCookingForBlockheads.KITCHEN_CONNECTOR_CAPABILITY) {
                return LazyOptional.empty();
            }
            Level level = this.owner.m_58904_();
            // A block entity with no level yet yields empty, and the predicate is evaluated fresh
            // on each call.
            return level != null && this.valid.test(level, this.owner.m_58899_()) ? this.connector.cast() : LazyOptional.empty();
        }
    }

    private static final class Provider implements ICapabilityProvider {

        private final LazyOptional<IKitchenItemProvider> provider;

        Provider(Container container) {
            // The provider is built lazily around the live container, so it reflects the cabinet's
            // current contents.
            this.provider = LazyOptional.of(() -> new DefaultKitchenItemProvider(container));
        }

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Answers only the item-provider capability, ignoring the side.
            return cap == ForgeCookingForBlockheads.KITCHEN_ITEM_PROVIDER_CAPABILITY ? this.provider.cast() : LazyOptional.empty();
        }
    }
}
