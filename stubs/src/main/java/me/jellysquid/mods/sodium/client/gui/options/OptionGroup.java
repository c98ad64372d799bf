// Stand-in for Embeddium's (Sodium's) OptionGroup: only what this project calls.
package me.jellysquid.mods.sodium.client.gui.options;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class OptionGroup {
    private final ImmutableList<Option<?>> options;

    private OptionGroup(List<Option<?>> options) {
        this.options = ImmutableList.copyOf(options);
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public ImmutableList<Option<?>> getOptions() {
        return options;
    }

    public static class Builder {
        private final List<Option<?>> options = new ArrayList<>();

        public Builder add(Option<?> option) {
            options.add(option);
            return this;
        }

        /**
         * Accepts an empty group here; Sodium's builder rejects one.
         */
        public OptionGroup build() {
            return new OptionGroup(options);
        }
    }
}
