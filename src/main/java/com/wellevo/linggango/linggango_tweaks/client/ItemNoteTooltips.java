/*
 * Maps fixed item ids to styled note lines and inserts the matching line into an item's tooltip.
 * The notes are built once at class load into an immutable id map, and each add call shares one
 * Component among all of its ids. On the first tooltip the ids are resolved against the item
 * registry into an identity map keyed by Item, dropping any id that has no usable item. After
 * that, the tooltip handler needs only one map lookup per stack.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Adds a fixed note line to the tooltip of specific items, right after the item's name.
 * <p>
 * Each note has a {@link Kind} that sets its glyph and colours; {@code THOUGHT} notes have no
 * glyph and are shown in italics.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ItemNoteTooltips {

    /**
     * Note styles: a glyph with its colour, and the colour of the note text.
     */
    private enum Kind {
        /**
         * Warning.
         */
        DANGER("⚠", ChatFormatting.DARK_RED, ChatFormatting.RED),

        /**
         * Requirement.
         */
        REQUIRES("✦", ChatFormatting.GOLD, ChatFormatting.YELLOW),

        /**
         * Upgrade hint.
         */
        UPGRADE("★", ChatFormatting.GOLD, ChatFormatting.YELLOW),

        /**
         * General aside.
         */
        NOTE("»", ChatFormatting.DARK_GRAY, ChatFormatting.GRAY),

        /**
         * A thought, shown in italics without a glyph.
         */
        THOUGHT("", ChatFormatting.DARK_GRAY, ChatFormatting.GRAY);

        /**
         * An empty glyph selects the italic, glyph-less form in line().
         */
        private final String glyph;
        private final ChatFormatting glyphColor;
        private final ChatFormatting textColor;

        Kind(String glyph, ChatFormatting glyphColor, ChatFormatting textColor) {
            this.glyph = glyph;
            this.glyphColor = glyphColor;
            this.textColor = textColor;
        }

        /**
         * With a glyph, combines a bold glyph-plus-space part in glyphColor and the key part in
         * textColor into one component, so the two parts keep separate colours.
         */
        private Component line(String key) {
            if (glyph.isEmpty()) {
                return Component.m_237115_(key).m_130944_(textColor, ChatFormatting.ITALIC);
            }
            return Component.m_237119_()
                    .m_7220_(Component.m_237113_(glyph + " ").m_130944_(glyphColor, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237115_(key).m_130940_(textColor));
        }
    }

    // Block items (gravel, cobblestone…) follow the same item registry, so block notes attach too.
    private static final Map<ResourceLocation, Component> NOTES = buildNotes();

    // Resolved lazily on first use, once the item registry is populated.
    private static volatile Map<Item, Component> byItem;

    private ItemNoteTooltips() {}

    /**
     * If an id is repeated across calls, the later add overwrites it. Map.copyOf returns an
     * unmodifiable map, so the notes cannot change after class load.
     */
    private static Map<ResourceLocation, Component> buildNotes() {
        Map<ResourceLocation, Component> notes = new HashMap<>();
        add(notes, Kind.DANGER, "tooltip.linggango_tweaks.note.lost_engine", "enigmaticaddons:lost_engine");
        add(notes, Kind.DANGER, "tooltip.linggango_tweaks.note.bless_ring", "enigmaticaddons:bless_ring");
        add(notes, Kind.DANGER, "tooltip.linggango_tweaks.note.paradox_machine", "justdirethings:paradoxmachine");
        // One shared Component serves all nine charms.
        add(notes, Kind.REQUIRES, "tooltip.linggango_tweaks.note.calculator_required",
                "brutality:pi_charm", "brutality:exponential_charm",
                "brutality:addition_charm", "brutality:subtraction_charm",
                "brutality:multiplication_charm", "brutality:division_charm",
                "brutality:sum_charm", "brutality:sine_charm", "brutality:cosine_charm");
        add(notes, Kind.UPGRADE, "tooltip.linggango_tweaks.note.upgradeable_blade",
                "lethality:tainted_blade", "lethality:caustic_edge", "lethality:blighted_cleaver",
                "lethality:bladecrest_oathsword", "lethality:forbidden_oathblade", "lethality:exalted_oathblade");
        // The same note covers eleven staves from two mods.
        add(notes, Kind.NOTE, "tooltip.linggango_tweaks.note.staff",
                "irons_spellbooks:graybeard_staff", "irons_spellbooks:artificer_cane",
                "irons_spellbooks:ice_staff", "irons_spellbooks:lightning_rod",
                "irons_spellbooks:blood_staff", "irons_spellbooks:pyrium_staff",
                "hazennstuff:enderconic_scepter", "hazennstuff:divine_scepter",
                "hazennstuff:grimoire_staff", "hazennstuff:insania_aeternus",
                "hazennstuff:blossom_of_the_enchantress");
        add(notes, Kind.NOTE, "tooltip.linggango_tweaks.note.quest_book", "ftbquests:book");
        add(notes, Kind.NOTE, "tooltip.linggango_tweaks.note.cloud_cooldown", "brutality:the_cloud");
        add(notes, Kind.THOUGHT, "tooltip.linggango_tweaks.thought.stick", "minecraft:stick");
        add(notes, Kind.THOUGHT, "tooltip.linggango_tweaks.thought.flint", "minecraft:flint");
        add(notes, Kind.THOUGHT, "tooltip.linggango_tweaks.thought.gravel", "minecraft:gravel");
        add(notes, Kind.THOUGHT, "tooltip.linggango_tweaks.thought.straw", "farmersdelight:straw");
        add(notes, Kind.THOUGHT, "tooltip.linggango_tweaks.thought.flint_knife", "farmersdelight:flint_knife");
        add(notes, Kind.THOUGHT, "tooltip.linggango_tweaks.thought.flint_axe", "composite_material:flint_axe");
        add(notes, Kind.THOUGHT, "tooltip.linggango_tweaks.thought.rocks", "projectvibrantjourneys:rocks");
        add(notes, Kind.THOUGHT, "tooltip.linggango_tweaks.thought.cobblestone", "minecraft:cobblestone");
        return Map.copyOf(notes);
    }

    /**
     * Builds the line once per call and reuses that instance for every id, so one key covers a
     * whole group.
     */
    private static void add(Map<ResourceLocation, Component> notes, Kind kind, String key, String... itemIds) {
        Component line = kind.line(key);
        for (String itemId : itemIds) {
            notes.put(new ResourceLocation(itemId), line);
        }
    }

    /**
     * The volatile field publishes the finished map to other threads. Two threads racing here may
     * each build a map; both hold the same entries, and the last write wins.
     */
    private static Map<Item, Component> byItem() {
        Map<Item, Component> resolved = byItem;
        if (resolved != null) {
            return resolved;
        }
        // Identity keys work here because each registered item is a single shared instance.
        Map<Item, Component> built = new IdentityHashMap<>(NOTES.size());
        NOTES.forEach((id, note) -> {
            Item item = ForgeRegistries.ITEMS.getValue(id);
            // Ids that resolve to null or to Items.f_41852_ are left out, so notes for absent
            // items cost nothing at lookup.
            if (item != null && item != Items.f_41852_) {
                built.put(item, note);
            }
        });
        byItem = built;
        return built;
    }

    /**
     * HIGH priority runs this before the gate handler at LOWEST. Both insert at index 1, so on a
     * gate-locked item the lock message ends up right under the name and this note just below it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            return;
        }
        Component note = byItem().get(stack.m_41720_());
        if (note == null) {
            return;
        }
        List<Component> lines = event.getToolTip();
        // The index is capped at the list size, so an empty tooltip gets the note at 0 instead of
        // an out-of-range insert; otherwise the note lands after the first line.
        lines.add(Math.min(1, lines.size()), note);
    }
}
