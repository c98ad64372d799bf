// Stand-in for dev.xkmc.l2hostility.init.registrate.LHTraits: only what this project calls.
package dev.xkmc.l2hostility.init.registrate;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;

import java.util.function.Supplier;

import net.minecraftforge.registries.IForgeRegistry;

public class LHTraits {
    public static final Supplier<IForgeRegistry<MobTrait>> TRAITS = () -> null;
}
