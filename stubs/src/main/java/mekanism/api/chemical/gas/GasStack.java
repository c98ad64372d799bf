// Stand-in for Mekanism's GasStack: only what this project calls.
package mekanism.api.chemical.gas;

import mekanism.api.chemical.ChemicalStack;
import net.minecraft.nbt.CompoundTag;

public class GasStack extends ChemicalStack<Gas> {
    /** The gas's registry id; null in this stand-in, whose gases carry no id. */
    public net.minecraft.resources.ResourceLocation getTypeRegistryName() {
        return null;
    }
    public static final GasStack EMPTY = new GasStack(null, 0);

    public GasStack(Gas gas, long amount) {
        super(gas, amount);
    }

    /**
     * Always EMPTY here; Mekanism rebuilds the stack from the tag.
     */
    public static GasStack readFromNBT(CompoundTag nbtTags) {
        return EMPTY;
    }
}
