// Stand-in for dev.xkmc.l2hostility.init.registrate.LHTraits: only what this project calls.
package dev.xkmc.l2hostility.init.registrate;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;

import java.util.function.Supplier;

import net.minecraftforge.registries.IForgeRegistry;

public class LHTraits {
    /** The trait registry: a plain store under l2hostility:trait. */
    public static final Supplier<IForgeRegistry<MobTrait>> TRAITS = () -> net.minecraftforge.registries.RegistryManager.ACTIVE
            .getRegistry(net.minecraft.resources.ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("l2hostility", "trait")));
}
