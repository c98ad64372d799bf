package com.wellevo.linggango.linggango_tweaks.ambience;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraftforge.common.Tags;

/**
 * The biome categories used by the ambience layers, mostly by tag, with frozen biomes told apart
 * by their base temperature. Constants, not methods, so a table reads as a flat list of named cases.
 */
public final class AmbienceBiomes {
    private AmbienceBiomes() {}

    /** Base temperature below which a biome counts as frozen. */
    private static final float SNOW_LINE = 0.15f;

    /**
     * Compares the base temperature, so placement-based cooling such as altitude is not
     * considered.
     */
    public static boolean frozen(Holder<Biome> biome) {
        return biome.m_203334_().m_47554_() < SNOW_LINE;
    }

    /**
     * Each predicate only tests tags or keys, so a biome can match several categories at once.
     */
    public static final Predicate<Holder<Biome>> BADLANDS = b -> b.m_203656_(BiomeTags.f_207607_);
    public static final Predicate<Holder<Biome>> BEACH = b -> b.m_203656_(BiomeTags.f_207604_);
    public static final Predicate<Holder<Biome>> DESERT = b -> b.m_203656_(Tags.Biomes.IS_DESERT);
    /** Forests that are not frozen. */
    public static final Predicate<Holder<Biome>> FOREST = b ->
            b.m_203656_(BiomeTags.f_207611_) && !frozen(b);
    /** Snowy by tag, or frozen by temperature. */
    public static final Predicate<Holder<Biome>> ICY = b ->
            b.m_203656_(Tags.Biomes.IS_SNOWY) || frozen(b);
    public static final Predicate<Holder<Biome>> JUNGLE = b -> b.m_203656_(BiomeTags.f_207610_);
    /** Vanilla's mountain tags plus Forge's. */
    public static final Predicate<Holder<Biome>> MOUNTAINS = b ->
            b.m_203656_(BiomeTags.f_207606_) || b.m_203656_(BiomeTags.f_207608_) || b.m_203656_(Tags.Biomes.IS_MOUNTAIN);
    public static final Predicate<Holder<Biome>> OCEAN = b -> b.m_203656_(BiomeTags.f_207603_);
    /** Plains that are not frozen. */
    public static final Predicate<Holder<Biome>> PLAINS = b ->
            b.m_203656_(Tags.Biomes.IS_PLAINS) && !frozen(b);
    public static final Predicate<Holder<Biome>> RIVER = b -> b.m_203656_(BiomeTags.f_207605_);
    public static final Predicate<Holder<Biome>> SAVANNA = b -> b.m_203656_(BiomeTags.f_215816_);
    public static final Predicate<Holder<Biome>> SWAMP = b -> b.m_203656_(Tags.Biomes.IS_SWAMP);
    public static final Predicate<Holder<Biome>> TAIGA = b -> b.m_203656_(BiomeTags.f_207609_);
    public static final Predicate<Holder<Biome>> THE_END = b -> b.m_203656_(BiomeTags.f_215818_);
    /**
     * The cave biomes are matched by key, so other biomes carrying the same tags do not count.
     */
    public static final Predicate<Holder<Biome>> DEEP_DARK = b -> b.m_203565_(Biomes.f_220594_);
    public static final Predicate<Holder<Biome>> DRIPSTONE_CAVES = b -> b.m_203565_(Biomes.f_151784_);
    public static final Predicate<Holder<Biome>> LUSH_CAVES = b -> b.m_203565_(Biomes.f_151785_);
    /** Icy or mountainous biomes. */
    public static final Predicate<Holder<Biome>> BLEAK = b -> ICY.test(b) || MOUNTAINS.test(b);
    /** Badlands, deserts and savannas. */
    public static final Predicate<Holder<Biome>> DRY = b ->
            BADLANDS.test(b) || DESERT.test(b) || SAVANNA.test(b);
    /** Plains and savannas. */
    public static final Predicate<Holder<Biome>> NIGHT_PLAINS = b ->
            PLAINS.test(b) || SAVANNA.test(b);
}
