// Stand-in for Forge's FluidStack: only what this project calls.
package net.minecraftforge.fluids;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack((Fluid) null, 0);

    private final Fluid fluid;
    private int amount;
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.fluid, amount);
        this.tag = stack.tag == null ? null : stack.tag.m_6426_();
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) return;
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public boolean isEmpty() {
        return fluid == null || amount <= 0;
    }

    public FluidStack copy() {
        return isEmpty() && this == EMPTY ? EMPTY : new FluidStack(this, amount);
    }

    public boolean isFluidEqual(FluidStack other) {
        return other != null && fluid == other.fluid && Objects.equals(tag, other.tag);
    }

    public CompoundTag getTag() {
        return tag;
    }

    public Component getDisplayName() {
        return Component.m_237113_(String.valueOf(fluid));
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.m_128405_("Amount", getAmount());
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        return EMPTY;
    }
}
