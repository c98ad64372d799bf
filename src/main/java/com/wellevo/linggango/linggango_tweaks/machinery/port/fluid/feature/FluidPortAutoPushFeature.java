/*
 * Lets a fluid port push its stored fluid into neighbouring ports. tryAddNeighborHandler records
 * each suitable neighbour in the inherited autoPushNeighbors map, keyed by position, as a coupling
 * between this port's fluid capability and the neighbour's. tick later reads only the map's keys.
 * On the server side it offers the contents of each non-empty tank to those neighbours whose
 * storage is a FluidPortStorage, and FluidPortRouting does the actual split.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.feature;

import com.wellevo.linggango.linggango_tweaks.machinery.cap.MMCapabilities;
import com.wellevo.linggango.linggango_tweaks.machinery.model.PortModel;
import com.wellevo.linggango.linggango_tweaks.machinery.port.IPortBlockEntity;
import com.wellevo.linggango.linggango_tweaks.machinery.port.common.AbstractPortAutoPushFeature;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortRouting;
import com.wellevo.linggango.linggango_tweaks.machinery.port.fluid.FluidPortStorage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class FluidPortAutoPushFeature
        extends AbstractPortAutoPushFeature<FluidHandlerCoupling> {

    public FluidPortAutoPushFeature(BlockEntity portBlockEntity, PortModel model) {
        super(portBlockEntity, model);
    }

    @Override
    protected void tryAddNeighborHandler(BlockPos neighborPos, Direction neighborFace) {
        // Without a block entity at the position there is no capability to couple, so the
        // neighbour is skipped.
        BlockEntity neighborBe = portBlockEntity.m_58904_().m_7702_(neighborPos);

        if (neighborBe == null) {
            return;
        }

        boolean valid = canAddAsNeighbor(neighborPos, neighborBe);

        if (valid) {
            LazyOptional<IFluidHandler> neighborCap =
                    neighborBe.getCapability(MMCapabilities.FLUID, neighborFace);

            if (neighborCap.isPresent()) {
                // A known neighbour keeps its coupling and only gets the neighbour-side handler
                // swapped in. The port-side handler set when the coupling was created stays as it
                // was.
                if (autoPushNeighbors.containsKey(neighborPos)) {
                    FluidHandlerCoupling pairing = autoPushNeighbors.get(neighborPos);
                    pairing.setToHandler(neighborCap);
                } else {
                    // The port's own capability is requested without a side, unlike the
                    // neighbour's, which is requested for neighborFace.
                    LazyOptional<IFluidHandler> capability =
                            portBlockEntity.getCapability(MMCapabilities.FLUID);

                    autoPushNeighbors.put(neighborPos, new FluidHandlerCoupling(capability, neighborCap));
                }
            }
        }
    }

    private boolean canAddAsNeighbor(BlockPos pos, BlockEntity be) {
        if (pos == null) {
            return false;
        }
        // Any block entity that is not a port is accepted. A port is accepted only if isInput is
        // true, so non-input ports are never registered as targets.
        return (!(be instanceof IPortBlockEntity pbe) || pbe.isInput());
    }

    @Override
    public void tick() {
        // With no registered neighbours there is nothing to push, and the level and storage
        // lookups are skipped.
        if (autoPushNeighbors.isEmpty()) {
            return;
        }

        final Level level = portBlockEntity.m_58904_();
        // Pushing happens only when the level exists and its f_46443_ flag is false.
        if (level == null || level.f_46443_) {
            return;
        }

        if (!(portBlockEntity instanceof IPortBlockEntity sourcePbe)
                || !(sourcePbe.getStorage() instanceof FluidPortStorage source)) {
            return;
        }

        // The candidate map is built lazily, on the first non-empty tank, and reused for the
        // remaining tanks. If every tank is empty, no neighbour block entity is looked up at all.
        Map<BlockPos, FluidPortStorage> candidates = null;
        for (int tank = 0; tank < source.getHandler().getTanks(); tank++) {
            FluidStack f = source.getHandler().getFluidInTank(tank);
            if (f.isEmpty()) {
                continue;
            }
            if (candidates == null) {
                candidates = new HashMap<>();
                // Registered neighbours that are not ports with FluidPortStorage are left out
                // here. Couplings may exist for them, but they receive nothing from this tick.
                for (BlockPos pos : autoPushNeighbors.keySet()) {
                    BlockEntity be = level.m_7702_(pos);
                    if (be instanceof IPortBlockEntity pbe
                            && pbe.getStorage() instanceof FluidPortStorage fps) {
                        candidates.put(pos, fps);
                    }
                }
            }
            // Each tank's full amount is offered at once. For example, a tank holding 1000 mB
            // offers 1000 mB to the candidates.
            FluidPortRouting.distributeFillThrough(f, f.getAmount(), source, candidates);
        }
    }
}
