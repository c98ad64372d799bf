// Stand-in for net.minecraft.world.level.levelgen.structure.BuiltinStructures: only what this project calls.
package net.minecraft.world.level.levelgen.structure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;

public class BuiltinStructures {

    /** SHIPWRECK */
    public static final ResourceKey<Structure> f_209852_ = ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("shipwreck"));
    /** SHIPWRECK_BEACHED */
    public static final ResourceKey<Structure> f_209853_ = ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("shipwreck_beached"));
}
