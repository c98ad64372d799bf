package com.wellevo.linggango.linggango_tweaks.mixin.structure;

import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Accessors for the structure system's private placement fields, so they can be changed in place. */
public final class StructurePlacementAccessors {

    /**
     * Holder class for the nested mixin interfaces; never instantiated.
     */
    private StructurePlacementAccessors() { }

    /** Every placement derives its start-chunk randomness from {@code salt}. */
    @Mixin(StructurePlacement.class)
    public interface Base {
        /**
         * Mutable lifts the final modifier so the salt can be reassigned on an existing placement.
         */
        @Mutable
        @Accessor("salt")
        void setSalt(int salt);
    }

    /** Random spread placements base their grid on {@code spacing}/{@code separation}. */
    @Mixin(RandomSpreadStructurePlacement.class)
    public interface RandomSpread {
        /**
         * Getters let the current grid be read before it is scaled.
         */
        @Accessor("spacing") int getSpacing();
        @Accessor("separation") int getSeparation();
        @Mutable @Accessor("spacing") void setSpacing(int spacing);
        /**
         * Spacing and separation are set separately; a caller changing both must keep separation
         * below spacing, as the random-spread grid expects.
         */
        @Mutable @Accessor("separation") void setSeparation(int separation);
    }
}
