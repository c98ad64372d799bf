// Stand-in for FTB dev.ftb.mods.ftblibrary.util.TooltipList: only what this project calls.
package dev.ftb.mods.ftblibrary.util;

public class TooltipList {
    private final java.util.List<net.minecraft.network.chat.Component> lines = new java.util.ArrayList<>();

    public void add(net.minecraft.network.chat.Component line) {
        lines.add(line);
    }

    public java.util.List<net.minecraft.network.chat.Component> getLines() {
        return lines;
    }
}
