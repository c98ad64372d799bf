// Stand-in for Forge's FluidStack: only what this project calls.
package net.minecraftforge.fluids;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidStack {
    /**
     * getFluid gives null for EMPTY here, unlike Forge, where it gives Fluids.EMPTY.
     */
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
        // Silently ignored here; Forge throws IllegalStateException when EMPTY is modified.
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
        // Uses the fluid object's toString, not the translated fluid name Forge gives.
        return Component.m_237113_(String.valueOf(fluid));
    }

    /** The fluid's registry id, the amount and the tag, under Forge's keys. */
    public CompoundTag writeToNBT(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid);
        if (id != null) nbt.m_128359_("FluidName", id.toString());
        nbt.m_128405_("Amount", getAmount());
        if (tag != null) nbt.m_128365_("Tag", tag);
        return nbt;
    }

    /** EMPTY when the fluid's id is missing or not in the fluid registry. */
    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        Fluid fluid = nbt == null || !nbt.m_128425_("FluidName", Tag.TAG_STRING) ? null
                : ForgeRegistries.FLUIDS.getValue(new ResourceLocation(nbt.m_128461_("FluidName")));
        if (fluid == null) return EMPTY;
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"));
        if (nbt.m_128425_("Tag", Tag.TAG_COMPOUND)) stack.tag = nbt.m_128469_("Tag");
        return stack;
    }
}
