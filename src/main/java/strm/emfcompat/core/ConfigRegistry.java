package strm.emfcompat.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * What the compat options are: sections of grouped toggles and choices, each with its key, labels,
 * default and the option it hangs under. {@link EMFCompatConfig} reads defaults and gates from here,
 * the config screen reads the layout.
 */
public final class ConfigRegistry {

    /**
     * Keeps insertion order, so sections appear in the order they were registered.
     */
    private static final Map<String, Section> SECTIONS = new LinkedHashMap<>();
    /** Every option by key, across all sections. */
    private static final Map<String, BooleanOption> OPTIONS = new LinkedHashMap<>();

    static {
        Section core = new Section("core", "EMF Compat");
        // The master switch goes in the untitled first group. optionsOf leaves it out, so the
        // screen can draw it apart.
        core.master = core.add(null, new BooleanOption("core.enabled", "Enabled", null, true,
                "On", "Off", "Pose and animation fixes are active.", "Every compat fix is off."));
        Group poses = core.group("Poses");
        core.add(poses, new BooleanOption("core.smoothPoseTransitions", "Smooth pose transitions", null, true,
                "On", "Off", "Parts ease into and out of poses.", "Poses snap on and off."));
        core.add(poses, new BooleanOption("core.crouchFix", "Crouch fix", null, true,
                "On", "Off", "Crouching models keep their parts attached.", "The model's own crouch pose is used."));
        // Called after all adds, because register copies the section's options only once. Options
        // added later are missing from key lookups.
        register(core);
    }

    private ConfigRegistry() {
    }

    public static void register(Section section) {
        // Keys are global: a key reused in another section replaces the earlier entry for gateOf
        // and the default lookups.
        SECTIONS.put(section.id, section);
        for (BooleanOption option : section.options) {
            OPTIONS.put(option.key, option);
        }
    }

    public static @Nullable Section get(String id) {
        return SECTIONS.get(id);
    }

    /**
     * The key that must be on for this one to count: the option's parent, else its section's
     * master switch. Null for masters and unknown keys.
     */
    public static @Nullable String gateOf(String key) {
        BooleanOption option = OPTIONS.get(key);
        if (option == null) return null;
        // A parent wins over the master. For example, "core.crouchFix" has no parent, so its gate
        // is "core.enabled".
        if (option.parent != null) return option.parent;
        BooleanOption master = option.section == null ? null : option.section.master;
        // The master itself has no gate, and neither does an option in a section without one.
        return master == null || master == option ? null : master.key;
    }

    /** The registered default of a toggle, else {@code fallback}. */
    public static boolean defaultOf(String key, boolean fallback) {
        BooleanOption option = OPTIONS.get(key);
        // A choice's toggle default is always true, because its constructor sets it that way.
        return option == null ? fallback : option.defaultValue;
    }

    /** The registered default of a choice, else {@code fallback}. */
    public static double numberDefaultOf(String key, double fallback) {
        // Toggles and unknown keys get the fallback.
        return OPTIONS.get(key) instanceof ChoiceOption choice ? choice.defaultNumber : fallback;
    }

    /** One screen's worth of options. */
    public static final class Section {
        public final String id;
        public final String title;
        public final List<Group> groups = new ArrayList<>();
        private final List<BooleanOption> options = new ArrayList<>();
        private @Nullable BooleanOption master;

        public Section(String id, String title) {
            this.id = id;
            this.title = title;
            // The untitled group at index 0 is where add(null, ...) puts options, so it must stay
            // first.
            groups.add(new Group(null));
        }

        public @Nullable BooleanOption master() {
            return master;
        }

        public Group group(@Nullable String title) {
            Group group = new Group(title);
            groups.add(group);
            return group;
        }

        /** Adds an option to a group; a null group is the untitled first one. */
        public BooleanOption add(@Nullable Group group, BooleanOption option) {
            // Links the option back to this section, so gateOf can find the master.
            option.section = this;
            option.group = group == null ? groups.get(0) : group;
            options.add(option);
            return option;
        }

        /** The group's options in the order they were added; the master switch is not among them. */
        public List<BooleanOption> optionsOf(Group group) {
            List<BooleanOption> out = new ArrayList<>();
            for (BooleanOption option : options) {
                // Groups compare by identity, so pass the Group object that add used, not another
                // one with the same title.
                if (option.group == group && option != master) out.add(option);
            }
            return out;
        }
    }

    public static final class Group {
        public final @Nullable String title;

        public Group(@Nullable String title) {
            this.title = title;
        }
    }

    /** An on/off option. */
    public static class BooleanOption {
        public final String key;
        public final String label;
        /** Key of the option this one is drawn under and gated by, or null. */
        public final @Nullable String parent;
        public final boolean defaultValue;
        public final String onText;
        public final String offText;
        public final String onTooltip;
        public final String offTooltip;
        @Nullable Section section;
        @Nullable Group group;

        public BooleanOption(String key, String label, @Nullable String parent, boolean defaultValue,
                             String onText, String offText, String onTooltip, String offTooltip) {
            this.key = key;
            this.label = label;
            this.parent = parent;
            this.defaultValue = defaultValue;
            this.onText = onText;
            this.offText = offText;
            this.onTooltip = onTooltip;
            this.offTooltip = offTooltip;
        }
    }

    /** A pick among named numbers, stored as the number. */
    public static final class ChoiceOption extends BooleanOption {
        public final String[] texts;
        public final double[] values;
        public final double defaultNumber;

        public ChoiceOption(String key, String label, @Nullable String parent, String[] texts, double[] values,
                            double defaultNumber, String tooltip) {
            // The on and off texts are blank and the default is true. The tooltip is stored as the
            // on tooltip.
            super(key, label, parent, true, "", "", tooltip, "");
            this.texts = texts;
            this.values = values;
            this.defaultNumber = defaultNumber;
        }

        /** Index of the value nearest to {@code number}. */
        public int indexOf(double number) {
            int best = 0;
            // Strict less-than keeps the lowest index on ties. For example, values {0.5, 1, 2} and
            // 1.4 give 1. With no values it still returns 0.
            for (int i = 1; i < values.length; i++) {
                if (Math.abs(values[i] - number) < Math.abs(values[best] - number)) best = i;
            }
            return best;
        }
    }
}
