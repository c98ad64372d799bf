// Stand-in for FTB dev.ftb.mods.ftblibrary.snbt.SNBTCompoundTag: only what this project calls.
package dev.ftb.mods.ftblibrary.snbt;

public class SNBTCompoundTag extends net.minecraft.nbt.CompoundTag {

}
