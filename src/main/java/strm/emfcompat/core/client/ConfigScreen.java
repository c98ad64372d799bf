/*
 * Builds a client settings screen that shows one registry section's options, preceded by the core
 * section's options when another section is chosen. buildRows walks each section: a header, an
 * optional master option at depth 0, then, per non-empty group, a header and each root option
 * followed recursively by the options naming it as parent. Each level of nesting adds two spaces
 * of indent. Every row reads its current value from EMFCompatConfig, and its callback writes the
 * new value and saves at once.
 */
package strm.emfcompat.core.client;

import com.wellevo.linggango.linggango_tweaks.client.screen.OptionListScreen;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jspecify.annotations.NonNull;

import strm.emfcompat.core.ConfigRegistry;
import strm.emfcompat.core.EMFCompatConfig;

/** Flat, indented list of the core options plus the options of one chosen section. */
@OnlyIn(Dist.CLIENT)
public class ConfigScreen extends OptionListScreen {

    private static final Component SUBTITLE = Component.m_237113_("Changes apply straight away.");

    private final Screen parent;
    private final String sectionId;

    public ConfigScreen(Screen parent) {
        this(parent, "core");
    }

    public ConfigScreen(Screen parent, String sectionId) {
        super(Component.m_237113_(titleOf(sectionId)));
        this.parent = parent;
        this.sectionId = sectionId;
    }

    /**
     * Falls back to the raw id when the registry has no such section, so an unknown id "foo" is
     * shown with the title "foo".
     */
    private static String titleOf(String sectionId) {
        ConfigRegistry.Section section = ConfigRegistry.get(sectionId);
        return section == null ? sectionId : section.title;
    }

    @Override
    protected @NonNull Component subtitle() {
        return SUBTITLE;
    }

    @Override
    protected void buildRows() {
        ConfigRegistry.Section core = ConfigRegistry.get("core");
        // Core is skipped when it is itself the chosen section, which keeps its rows from
        // appearing twice.
        if (core != null && !sectionId.equals("core")) section(core);
        ConfigRegistry.Section section = ConfigRegistry.get(sectionId);
        if (section != null) section(section);
    }

    private void section(ConfigRegistry.Section section) {
        header(section.title);
        if (section.master() != null) option(section.master(), 0);
        for (ConfigRegistry.Group group : section.groups) {
            List<ConfigRegistry.BooleanOption> options = section.optionsOf(group);
            if (options.isEmpty()) continue;
            if (group.title != null) header(group.title);
            for (ConfigRegistry.BooleanOption option : options) {
                // An option whose parent lies outside this group's list is treated as a root here
                // rather than being dropped.
                if (!hasParentIn(option, options)) withChildren(option, options, 0);
            }
        }
    }

    private void withChildren(ConfigRegistry.BooleanOption option, List<ConfigRegistry.BooleanOption> options, int depth) {
        option(option, depth);
        if (depth >= options.size()) return; // depth limit stops parent cycles from recursing forever
        for (ConfigRegistry.BooleanOption child : options) {
            // Children are matched by key, so a child is repeated under every option that shares
            // its parent's key.
            if (option.key.equals(child.parent)) withChildren(child, options, depth + 1);
        }
    }

    private void option(ConfigRegistry.BooleanOption option, int depth) {
        // Indent to render the tree - one level per ancestor.
        String label = "  ".repeat(depth) + option.label;
        if (option instanceof ConfigRegistry.ChoiceOption choice) {
            // The stored number is turned into a display index, and the callback maps the picked
            // index back through values, so texts and values must line up index by index.
            choice(label, choice.texts, choice.indexOf(EMFCompatConfig.getNumber(choice.key, choice.defaultNumber)),
                    index -> {
                        EMFCompatConfig.setNumber(choice.key, choice.values[index]);
                        EMFCompatConfig.save();
                    }, choice.onTooltip);
            return;
        }
        // The tooltip describes both states, formatted as "onText: onTooltip", a blank line, then
        // "offText: offTooltip".
        toggle(label, EMFCompatConfig.getBooleanRaw(option.key, option.defaultValue), on -> {
            EMFCompatConfig.setBoolean(option.key, on);
            EMFCompatConfig.save();
        }, option.onText + ": " + option.onTooltip + "\n\n" + option.offText + ": " + option.offTooltip);
    }

    /**
     * Looks only within the given group's list, by key equality.
     */
    private static boolean hasParentIn(ConfigRegistry.BooleanOption option, List<ConfigRegistry.BooleanOption> options) {
        if (option.parent == null) return false;
        for (ConfigRegistry.BooleanOption other : options) {
            if (other.key.equals(option.parent)) return true;
        }
        return false;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }
}
