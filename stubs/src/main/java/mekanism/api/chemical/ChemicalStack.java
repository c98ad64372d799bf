// Stand-in for Mekanism's ChemicalStack: only what this project calls.
package mekanism.api.chemical;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ChemicalStack<CHEMICAL> {
    private final CHEMICAL chemical;
    private long amount;

    public ChemicalStack(CHEMICAL chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    public CHEMICAL getType() {
        return chemical;
    }

    public boolean isEmpty() {
        return chemical == null || amount <= 0;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public ChemicalStack<CHEMICAL> copy() {
        return new ChemicalStack<>(chemical, amount);
    }

    public Component getTextComponent() {
        return Component.m_237113_(String.valueOf(chemical));
    }

    /**
     * Writes only the amount here; Mekanism also stores the chemical's id.
     */
    public CompoundTag write(CompoundTag nbt) {
        nbt.m_128356_("amount", amount);
        return nbt;
    }
}
