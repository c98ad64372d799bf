package com.wellevo.linggango.linggango_tweaks.foliage;

import com.wellevo.linggango.linggango_tweaks.config.FoliageClientConfig;

import org.jspecify.annotations.NonNull;

/**
 * Snapshot of every foliage client setting, tagged with the {@link #generation} it was read at.
 *
 * <p>The values are copied out of {@link FoliageClientConfig} once per snapshot instead of being read
 * per quad. Before the config is loaded, an all-off snapshot is handed out instead.</p>
 */
public final class FoliageSettings {

    /** All-off default instance. */
    static final FoliageSettings OFF = new FoliageSettings(-1);

    /** Generation this instance was read at (see {@link #read}). */
    final int generation;

    /**
     * Fields are final and set once per snapshot, so a reader holding one instance sees a
     * consistent set of values even if the config changes meanwhile.
     */
    public final boolean enabled;
    public final boolean leaves;
    public final boolean leavesSnow;
    /**
     * Defaults to true even in the all-off snapshot, so keptLayers would give 1 from it.
     */
    public final boolean leavesShellOnly;
    public final boolean grass;
    public final boolean grassSnow;
    public final boolean mycelium;
    /**
     * Populations are compared against a draw from 0 to 63, so 0 never populates and 64 or more
     * always does; 32 gives about half.
     */
    public final int grassPopulation;
    public final boolean algae;
    public final int algaePopulation;
    public final boolean reed;
    public final int reedPopulation;
    public final boolean coral;
    public final boolean coralShallowWater;
    /**
     * Copied but not read by any model shown here.
     */
    public final int coralChance;
    public final int coralPopulation;
    public final boolean lilypad;
    public final int lilypadPopulation;
    public final boolean netherrack;
    public final boolean packedIce;
    public final int packedIcePopulation;

    /** The all-off settings, tagged with {@code generation}. */
    private FoliageSettings(final int generation) {
        // A generation of -1 marks the static OFF instance, apart from any snapshot taken through
        // read.
        this.generation = generation;
        enabled = false;
        leaves = false;
        leavesSnow = false;
        leavesShellOnly = true;
        grass = false;
        grassSnow = false;
        mycelium = false;
        grassPopulation = 0;
        algae = false;
        algaePopulation = 0;
        reed = false;
        reedPopulation = 0;
        coral = false;
        coralShallowWater = false;
        coralChance = 0;
        coralPopulation = 0;
        lilypad = false;
        lilypadPopulation = 0;
        netherrack = false;
        packedIce = false;
        packedIcePopulation = 0;
    }

    /** Snapshot every setting from the loaded {@link FoliageClientConfig}, stamped with {@code generation}. */
    private FoliageSettings(final int generation, final boolean loaded) {
        this.generation = generation;
        this.enabled = FoliageClientConfig.ENABLED.get();
        this.leaves = FoliageClientConfig.LEAVES_ENABLED.get();
        this.leavesSnow = FoliageClientConfig.LEAVES_SNOW.get();
        this.leavesShellOnly = FoliageClientConfig.LEAVES_SHELL_ONLY.get();
        this.grass = FoliageClientConfig.GRASS_ENABLED.get();
        this.grassSnow = FoliageClientConfig.GRASS_SNOW.get();
        this.mycelium = FoliageClientConfig.GRASS_MYCELIUM.get();
        this.grassPopulation = FoliageClientConfig.GRASS_POPULATION.get();
        this.algae = FoliageClientConfig.ALGAE_ENABLED.get();
        this.algaePopulation = FoliageClientConfig.ALGAE_POPULATION.get();
        this.reed = FoliageClientConfig.REED_ENABLED.get();
        this.reedPopulation = FoliageClientConfig.REED_POPULATION.get();
        this.coral = FoliageClientConfig.CORAL_ENABLED.get();
        this.coralShallowWater = FoliageClientConfig.CORAL_SHALLOW_WATER.get();
        this.coralChance = FoliageClientConfig.CORAL_CHANCE.get();
        this.coralPopulation = FoliageClientConfig.CORAL_POPULATION.get();
        this.lilypad = FoliageClientConfig.LILYPAD_ENABLED.get();
        this.lilypadPopulation = FoliageClientConfig.LILYPAD_POPULATION.get();
        this.netherrack = FoliageClientConfig.NETHERRACK_ENABLED.get();
        this.packedIce = FoliageClientConfig.PACKED_ICE_ENABLED.get();
        this.packedIcePopulation = FoliageClientConfig.PACKED_ICE_POPULATION.get();
    }

    /**
     * Read a fresh snapshot stamped with {@code generation}. If the config is not loaded yet, the
     * snapshot has every feature off.
     */
    static @NonNull FoliageSettings read(final int generation) {
        // Checking loaded first keeps the config getters from being called before the config is
        // loaded.
        return FoliageClientConfig.loaded() ? new FoliageSettings(generation, true) : new FoliageSettings(generation);
    }
}
