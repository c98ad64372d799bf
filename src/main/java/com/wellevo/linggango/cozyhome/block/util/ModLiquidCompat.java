package com.wellevo.linggango.cozyhome.block.util;

import com.wellevo.linggango.cozyhome.block.util.enums.ContainsBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * Which liquids the water-holding blocks can pull: water and lava, and Create's honey and
 * chocolate when Create is present (matched by registry name, so no compile-time dependency).
 */
public class ModLiquidCompat {
    private static final String CREATE = "create";

    /**
     * The liquid a source block would give, or NONE for anything that is not a liquid this mod
     * knows. Flowing liquid counts here too; {@link #isValidLiquidSource} asks for a source.
     */
    public static ContainsBlock getLiquidFromSource(BlockState state) {
        FluidState fluidState = state.m_60819_();
        // Blocks without a fluid give NONE, so the liquid checks further down never see them.
        if (fluidState.m_76178_()) {
            return ContainsBlock.NONE;
        }
        Fluid fluid = fluidState.m_76152_();
        // Both constants are matched for water and for lava, so flowing and source liquids give
        // the same result.
        if (fluid == Fluids.f_76193_ || fluid == Fluids.f_76192_) {
            return ContainsBlock.WATER;
        }
        if (fluid == Fluids.f_76195_ || fluid == Fluids.f_76194_) {
            return ContainsBlock.LAVA;
        }
        ResourceLocation id = BuiltInRegistries.f_257020_.m_7981_(fluid);
        // Only Create's namespace is matched. Any path ending in "honey" or "chocolate" counts, so
        // variants named that way match too.
        if (id != null && CREATE.equals(id.m_135827_())) {
            String path = id.m_135815_();
            if (path.endsWith("honey")) {
                return ContainsBlock.HONEY;
            }
            if (path.endsWith("chocolate")) {
                return ContainsBlock.CHOCOLATE;
            }
        }
        return ContainsBlock.NONE;
    }

    /**
     * Only a full source block of a known liquid can be pulled from.
     */
    public static boolean isValidLiquidSource(BlockState state, Level level) {
        // A known liquid is not enough: flowing liquid is refused here.
        return getLiquidFromSource(state) != ContainsBlock.NONE && state.m_60819_().m_76170_();
    }

    /**
     * Item shown as the drip particle for liquids without a particle of their own; empty when the
     * item is not registered.
     */
    public static ItemStack getSmallVisibleLiquidParticleStack(ContainsBlock liquid) {
        ResourceLocation id = switch (liquid) {
            case HONEY -> new ResourceLocation("minecraft", "honey_bottle");
            case CHOCOLATE -> new ResourceLocation(CREATE, "bar_of_chocolate");
            default -> null;
        };
        if (id == null) {
            return ItemStack.f_41583_;
        }
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        // A null item gives the empty stack, so callers never get a stack built from null.
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }
}
