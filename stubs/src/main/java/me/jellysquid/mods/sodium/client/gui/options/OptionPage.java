// Stand-in for Embeddium's (Sodium's) OptionPage: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options;

import com.google.common.collect.ImmutableList;

import net.minecraft.network.chat.Component;

public class OptionPage {
    private final Component name;
    private final ImmutableList<OptionGroup> groups;

    public OptionPage(Component name, ImmutableList<OptionGroup> groups) {
        this.name = name;
        this.groups = groups;
    }

    public Component getName() {
        return name;
    }

    public ImmutableList<OptionGroup> getGroups() {
        return groups;
    }
}
