// Stand-in for FTB dev.ftb.mods.ftblibrary.snbt.SNBT: only what this project calls.
package dev.ftb.mods.ftblibrary.snbt;

/**
 * Does no SNBT parsing or writing, unlike FTB Library.
 */
public class SNBT {
    public static SNBTCompoundTag read(java.nio.file.Path path) {
        return null;
    }

    public static boolean write(java.nio.file.Path path, net.minecraft.nbt.CompoundTag nbt) {
        return false;
    }

    public static SNBTCompoundTag readLines(java.util.List<String> lines) {
        return new SNBTCompoundTag();
    }

    public static java.util.List<String> writeLines(net.minecraft.nbt.CompoundTag nbt) {
        return java.util.List.of();
    }
}
