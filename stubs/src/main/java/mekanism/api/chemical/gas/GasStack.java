// Stand-in for Mekanism's GasStack: only what this project calls.
package mekanism.api.chemical.gas;

import mekanism.api.chemical.ChemicalStack;
import net.minecraft.nbt.CompoundTag;

public class GasStack extends ChemicalStack<Gas> {
    public static final GasStack EMPTY = new GasStack(null, 0);

    public GasStack(Gas gas, long amount) {
        super(gas, amount);
    }

    public static GasStack readFromNBT(CompoundTag nbtTags) {
        return EMPTY;
    }
}
