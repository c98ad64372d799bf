// Stand-in for net.minecraft.world.level.block.state.properties.NoteBlockInstrument: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public enum NoteBlockInstrument {
    HARP, BASEDRUM, SNARE
}
