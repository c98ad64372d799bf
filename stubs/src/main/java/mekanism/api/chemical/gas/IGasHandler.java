// Stand-in for Mekanism's IGasHandler: only what this project calls.
package mekanism.api.chemical.gas;

import mekanism.api.Action;

public interface IGasHandler {
    int getTanks();

    GasStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, GasStack stack);

    boolean isValid(int tank, GasStack stack);

    GasStack insertChemical(int tank, GasStack stack, Action action);

    GasStack extractChemical(int tank, long amount, Action action);
}
