/*
 * Adds member tracking to KitchenMultiBlock. Each call to findNeighbourKitchenBlocks adds the
 * block at its position, plus any of the six neighbours that KitchenMembers.isTool accepts, to one
 * set owned by the kitchen instance. That set and the shadowed provider list are then exposed
 * through the KitchenMembers interface, so code holding a KitchenMultiBlock can cast it to read
 * both.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.kitchen;

import com.wellevo.linggango.linggango_tweaks.kitchen.KitchenMembers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.blay09.mods.cookingforblockheads.KitchenMultiBlock;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records the blocks visited while a kitchen searches its neighbours, plus any adjacent
 * tool blocks, and exposes them together with the kitchen's provider list.
 */
@Mixin(value = KitchenMultiBlock.class, remap = false)
abstract class KitchenMultiBlockMixin implements KitchenMembers {

    @Shadow
    @Final
    private List<IKitchenItemProvider> itemProviderList;

    /**
     * A set, so a block type that is visited many times or reached from several positions is
     * stored once. Entries are Block types, not positions, and nothing here removes them.
     */
    @Unique
    private final Set<Block> linggango$members = new HashSet<>();

    /**
     * Injected at HEAD, so the position is recorded whether or not the original search continues
     * from it; extendedUpSearch is ignored.
     */
    @Inject(method = "findNeighbourKitchenBlocks", at = @At("HEAD"))
    private void linggango$recordMember(Level level, BlockPos pos, boolean extendedUpSearch, CallbackInfo ci) {
        linggango$members.add(level.m_8055_(pos).m_60734_());
        // Direction.values() covers all six faces, so tools above and below count as well as those
        // to the sides.
        for (var direction : Direction.values()) {
            var neighbour = level.m_8055_(pos.m_121945_(direction)).m_60734_();
            if (KitchenMembers.isTool(neighbour)) {
                linggango$members.add(neighbour);
            }
        }
    }

    @Override
    public Set<Block> linggango$members() {
        return linggango$members;
    }

    /**
     * Returns the kitchen's own list field rather than a copy.
     */
    @Override
    public List<IKitchenItemProvider> linggango$providers() {
        return itemProviderList;
    }
}
