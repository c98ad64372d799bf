package com.wellevo.linggango.linggango_tweaks.trash;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * A fluid or gas allowed to be voided. {@link #gas} is set only for a Mekanism gas (which {@code
 * FluidUtil} cannot see), so fluids and gases never match each other.
 *
 * <p>{@code icon} is the filter slot's display-only item; never consulted for actual matching.
 */
public record FluidFilter(ItemStack icon, ResourceLocation id, boolean gas) {

  /**
   * The fluid or gas {@code stack} contains, or null. A fluid is checked first. A gas is the
   * fallback: Mekanism's gas items aren't fluid containers, so {@code FluidUtil} can't read one.
   */
  public static @Nullable FluidFilter fromItem(ItemStack stack) {
    // An empty stack holds nothing, so there is no filter to build.
    if (stack.m_41619_()) return null;
    FluidStack fluid = FluidUtil.getFluidContained(stack).orElse(FluidStack.EMPTY);
    if (!fluid.isEmpty()) {
      ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid.getFluid());
      // The icon is a one-item copy; a fluid with no registry key gives no filter.
      return id == null ? null : new FluidFilter(stack.m_255036_(1), id, false);
    }
    if (Trash.MEKANISM) {
      ResourceLocation gas = MekanismGas.gasIn(stack);
      if (gas != null) return new FluidFilter(stack.m_255036_(1), gas, true);
    }
    return null;
  }

  /** This filter admits {@code id}, of the given kind. */
  public boolean matches(ResourceLocation id, boolean gas) {
    // A fluid and a gas sharing one registry name still don't match, because the kind must agree
    // too.
    return this.gas == gas && this.id.equals(id);
  }

  public CompoundTag save() {
    CompoundTag tag = new CompoundTag();
    tag.m_128365_("icon", icon.m_41739_(new CompoundTag()));
    tag.m_128359_("id", id.toString());
    tag.m_128379_("gas", gas);
    return tag;
  }

  /**
   * Returns null when the stored id can't be parsed, so a bad entry is dropped instead of loaded.
   */
  public static @Nullable FluidFilter load(CompoundTag tag) {
    // A missing "id" key reads as an empty string here.
    ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
    return id == null
        ? null
        : new FluidFilter(ItemStack.m_41712_(tag.m_128469_("icon")), id, tag.m_128471_("gas"));
  }
}
