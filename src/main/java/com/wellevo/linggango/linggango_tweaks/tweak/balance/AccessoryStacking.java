/*
 * Weakens tracked accessories from several mods when the wearer also has a strictly higher-ranked
 * accessory of the same group in curio slots. factorFor turns the count of such better items, from
 * outrankedBy, into a multiplier through StackingLadder. The multiplier is 0 for an outranked
 * exclusive entry, and for the ethereal eclipse emblem while it is on cooldown. onCurioAttributes
 * applies the multiplier to the modifiers Curios grants. onCurioChange recomputes the other worn
 * tracked stacks through reapply, which briefly sets the shared unscaled flag to read
 * full-strength modifiers. A canceled hurt starts the emblem cooldown, and tooltips show the group
 * and the current strength.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.balance;

import com.google.common.collect.Multimap;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.terramity.StackingLadder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;
import top.theillusivec4.curios.api.event.CurioChangeEvent;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AccessoryStacking {

    private AccessoryStacking() {
    }

    private static final ResourceLocation ETHEREAL_ECLIPSE_EMBLEM =
            new ResourceLocation("terramity", "ethereal_eclipse_emblem");
    /**
     * Cooldown length in ticks, handed to the player's cooldown tracker in onLivingHurt; at 20
     * ticks a second this is 30 seconds.
     */
    private static final int ETHEREAL_ECLIPSE_COOLDOWN = 600;

    // Tracked accessories by id. Within a group, a higher rank outranks a lower one.
    private static final Map<ResourceLocation, Entry> BY_ID = new HashMap<>();

    /**
     * Registration helpers for the static block. Each one puts an id under its mod namespace with
     * a group, a rank and an exclusive flag. A repeated path would overwrite the earlier entry.
     */
    private static void terramity(String path, Group group, int rank) {
        BY_ID.put(new ResourceLocation("terramity", path), new Entry(group, rank, false));
    }

    private static void terramityExclusive(String path, Group group, int rank) {
        BY_ID.put(new ResourceLocation("terramity", path), new Entry(group, rank, true));
    }

    private static void confluence(String path, Group group, int rank) {
        BY_ID.put(new ResourceLocation("confluence", path), new Entry(group, rank, false));
    }

    private static void brutalityExclusive(String path, Group group, int rank) {
        BY_ID.put(new ResourceLocation("brutality", path), new Entry(group, rank, true));
    }

    private static void awakenExclusive(String path, int rank) {
        BY_ID.put(new ResourceLocation("goetyawaken", path), new Entry(Group.GRIMOIRE, rank, true));
    }

    static {
        // Ranks only count against others in the same group, so gaps between values mean nothing.
        // For example, band_of_power (60) is outranked by magma_stone (70) and eyepatch (100), but
        // never by anything in EDGE.
        terramity("eyepatch", Group.POWER, 100);
        terramity("lava_gauntlet", Group.POWER, 99);
        terramity("shadowflame_stone", Group.POWER, 90);
        terramity("band_of_power_plus", Group.POWER, 80);
        terramity("magma_stone", Group.POWER, 70);
        terramity("dragon_band", Group.POWER, 69);
        terramity("exodium_twin_bracelets", Group.POWER, 68);
        terramity("band_of_power", Group.POWER, 60);
        terramity("sharpening_stone", Group.POWER, 59);
        terramity("gold_medal", Group.POWER, 50);
        terramity("swag_glasses", Group.POWER, 49);

        terramity("ultra_sniffer_fur", Group.EDGE, 100);
        terramity("poker_chip_bracelets", Group.EDGE, 90);
        terramity("proximity_badge", Group.EDGE, 80);
        terramity("stillness_scarf", Group.EDGE, 79);
        terramity("chthonic_cursemark", Group.EDGE, 78);
        terramity("tearstone_ring", Group.EDGE, 77);
        terramity("headhunter_talisman_plus", Group.EDGE, 70);
        terramity("chthonic_shell_casing", Group.EDGE, 60);
        terramity("headhunter_talisman", Group.EDGE, 50);

        // Exclusive entries switch off entirely when outranked.
        terramityExclusive("forbidden_chalice", Group.GUARD, 100);
        terramityExclusive("holy_chalice", Group.GUARD, 99);
        // Non-exclusive entries that sit between exclusive ones are still scaled, not switched
        // off. For example, energized_core worn under a forbidden_chalice is outranked once.
        terramity("energized_core", Group.GUARD, 98);
        terramityExclusive("prismatic_feather", Group.GUARD, 97);
        terramity("gilded_feather", Group.GUARD, 96);
        terramity("anvil_talisman", Group.GUARD, 95);
        terramity("exodium_shield_amulet", Group.GUARD, 50);

        confluence("destroyer_emblem", Group.MIGHT, 100);
        confluence("avenger_emblem", Group.MIGHT, 90);
        confluence("fire_gauntlet", Group.MIGHT, 85);
        confluence("mechanical_glove", Group.MIGHT, 80);
        confluence("celestial_stone", Group.MIGHT, 75);
        confluence("sun_stone", Group.MIGHT, 70);
        confluence("moon_stone", Group.MIGHT, 69);
        confluence("warrior_emblem", Group.MIGHT, 60);
        confluence("ranger_emblem", Group.MIGHT, 59);
        confluence("sorcerer_emblem", Group.MIGHT, 58);
        confluence("putrid_scent", Group.MIGHT, 50);

        confluence("eye_of_the_golem", Group.PRECISION, 100);
        confluence("sniper_scope", Group.PRECISION, 90);
        confluence("recon_scope", Group.PRECISION, 80);

        brutalityExclusive("rage_stone", Group.FURY, 100);
        brutalityExclusive("blood_stone", Group.FURY, 90);

        // Every grimoire is exclusive, so wearing any two leaves only the higher one working. For
        // example, gold (70) worn with ruby (100) gives gold a factor of 0.
        awakenExclusive("ruby_grimoire", 100);
        awakenExclusive("diamond_grimoire", 90);
        awakenExclusive("emerald_grimoire", 80);
        awakenExclusive("gold_grimoire", 70);
        awakenExclusive("iron_grimoire", 60);
    }

    /**
     * rank is compared only within the same group. exclusive makes factorFor return 0 whenever the
     * entry is outranked at all, instead of a ladder step.
     */
    private record Entry(Group group, int rank, boolean exclusive) {}

    /** Rank decides who counts; within a group, only the best is fully present. */
    private enum Group {
        POWER("Power", ChatFormatting.GOLD),
        EDGE("Edge", ChatFormatting.RED),
        GUARD("Guard", ChatFormatting.AQUA),
        MIGHT("Might", ChatFormatting.YELLOW),
        PRECISION("Precision", ChatFormatting.LIGHT_PURPLE),
        FURY("Fury", ChatFormatting.DARK_RED),
        GRIMOIRE("Grimoire", ChatFormatting.DARK_PURPLE);

        /**
         * label and color are read only by onTooltip, to name and tint the group line.
         */
        private final String label;
        private final ChatFormatting color;

        Group(String label, ChatFormatting color) {
            this.label = label;
            this.color = color;
        }
    }

    /**
     * Item-keyed view of BY_ID, built lazily by entries(). It stays null until at least one id
     * resolves to an item.
     */
    private static Map<Item, Entry> resolved;
    /**
     * Cached emblem item, or the empty item when its id is not registered.
     */
    private static volatile Item emblem;
    // While set, onCurioAttributes leaves modifiers at full strength.
    private static boolean unscaled;

    /**
     * Returns the cached map when there is one. Otherwise it looks up every id and drops those
     * that come back null or as the empty item. The result is cached only when something resolved,
     * so a call made before any tracked item is registered is tried again on the next call.
     */
    private static Map<Item, Entry> entries() {
        Map<Item, Entry> cached = resolved;
        if (cached != null) {
            return cached;
        }

        Map<Item, Entry> map = new HashMap<>();
        for (var e : BY_ID.entrySet()) {
            Item item = ForgeRegistries.ITEMS.getValue(e.getKey());
            if (item != null && item != Items.f_41852_) {
                map.put(item, e.getValue());
            }
        }
        if (!map.isEmpty()) {
            resolved = map;
        }
        return map;
    }

    /**
     * Unlike entries(), this caches the result even when it is the empty item, so callers compare
     * against that to tell the emblem is absent.
     */
    private static Item emblem() {
        Item cached = emblem;
        if (cached != null) {
            return cached;
        }
        Item item = ForgeRegistries.ITEMS.getValue(ETHEREAL_ECLIPSE_EMBLEM);
        cached = item == null ? Items.f_41852_ : item;
        emblem = cached;
        return cached;
    }

    /** Every item this tweak names. */
    public static Collection<Item> trackedItems() {
        // Backed by the cached map's key set once resolved; before that it is a fresh, possibly
        // empty, set.
        return entries().keySet();
    }

    /**
     * The strength a curio keeps right now, as a multiplier applied to everything
     * it grants.
     */
    public static float factorFor(Item item, LivingEntity entity) {
        if (item == null || entity == null) {
            return 1.0F;
        }

        // The ethereal eclipse emblem is switched off while it is on cooldown.
        if (entity instanceof Player player && item == emblem() && emblem() != Items.f_41852_
                && player.m_36335_().m_41519_(item)) {
            return 0.0F;
        }

        // Untracked items keep full strength. Tracked ones are weakened only by strictly better
        // same-group curios the entity is wearing.
        Entry entry = entries().get(item);
        if (entry == null) {
            return 1.0F;
        }

        int outranked = outrankedBy(entity, entry);
        if (outranked <= 0) {
            return 1.0F;
        }
        // Exclusive entries skip the ladder: one better item is enough to zero them.
        if (entry.exclusive()) {
            return 0.0F;
        }

        // Config values are read on each call, so a changed factor takes effect the next time
        // modifiers are rebuilt.
        return StackingLadder.factor(outranked,
                TweaksConfig.STACKING_SECOND_FACTOR.get(),
                TweaksConfig.STACKING_THIRD_FACTOR.get());
    }

    /** True when the curio should be running at no strength at all. */
    public static boolean isSuppressed(Item item, LivingEntity entity) {
        // Used where only on or off matters; a factor of 0 or below counts as suppressed.
        return factorFor(item, entity) <= 0.0F;
    }

    /**
     * How many of the entity's worn curios hold a better ladder spot than this
     * one. Only same-group, strictly higher ranks count; ties both stay at full
     * strength.
     */
    private static int outrankedBy(LivingEntity entity, Entry entry) {
        // An empty map means no tracked item is registered, so nothing can outrank anything.
        Map<Item, Entry> known = entries();
        if (known.isEmpty()) {
            return 0;
        }

        // Entities without a Curios inventory get an empty list and so keep full strength. The
        // item itself never lands in the list, since its own rank is not strictly higher.
        List<Entry> better = CuriosApi.getCuriosInventory(entity)
                .map(handler -> {
                    IItemHandlerModifiable equipped = handler.getEquippedCurios();
                    List<Entry> found = new ArrayList<>();
                    for (int slot = 0; slot < equipped.getSlots(); slot++) {
                        ItemStack stack = equipped.getStackInSlot(slot);
                        if (stack.m_41619_()) {
                            continue;
                        }
                        // Lookups go by item, so two worn stacks of the same better non-exclusive
                        // item count twice.
                        Entry other = known.get(stack.m_41720_());
                        if (other != null && other.group() == entry.group() && other.rank() > entry.rank()) {
                            found.add(other);
                        }
                    }
                    return found;
                }).orElse(List.of());

        if (better.isEmpty()) {
            return 0;
        }

        // Highest rank first; an exclusive entry only counts when nothing above it counted yet.
        better.sort((a, b) -> Integer.compare(b.rank(), a.rank()));
        // Example: a GUARD item of rank 50 with forbidden_chalice (100, exclusive), holy_chalice
        // (99, exclusive) and energized_core (98) worn. The list sorts to 100, 99, 98. 100 counts
        // because nothing counted yet, 99 is skipped and 98 counts, so the result is 2.
        int active = 0;
        for (Entry other : better) {
            if (other.exclusive() && active > 0) {
                continue; // a higher-ranked entry has already been counted
            }
            active++;
        }
        return active;
    }

    // --- application ---

    /** Scale every granted modifier, or strip it entirely. */
    @SubscribeEvent
    public static void onCurioAttributes(CurioAttributeModifierEvent event) {
        // unscaled is set only inside reapply, so its full-strength query passes through
        // untouched. Untracked items are never altered.
        Item item = event.getItemStack().m_41720_();
        if (unscaled || !entries().containsKey(item)) {
            return;
        }

        float factor = factorFor(item, event.getSlotContext().getWearer());
        // A factor of 1 means nothing changes, which also skips the copy below.
        if (factor >= 1.0F) {
            return;
        }

        // Walk a copy, since the modifiers are changed along the way.
        Multimap<Attribute, AttributeModifier> modifiers = event.getModifiers();
        List<Map.Entry<Attribute, AttributeModifier>> snapshot = new ArrayList<>(modifiers.entries());
        for (Map.Entry<Attribute, AttributeModifier> modifier : snapshot) {
            Attribute attribute = modifier.getKey();
            if (attribute instanceof SlotAttribute) {
                continue; // slot modifiers are left alone
            }
            // Example: a modifier of 4.0 at factor 0.5 is added back as 2.0 under the same UUID,
            // so a later removal by UUID still finds it.
            AttributeModifier before = modifier.getValue();
            // Every non-slot modifier is removed. At factor 0 it is not put back, so the curio
            // grants only its slot changes.
            event.removeModifier(attribute, before);
            if (factor <= 0.0F) {
                continue;
            }
            // Same UUID, name and operation, scaled amount.
            event.addModifier(attribute, new AttributeModifier(
                    before.m_22209_(), before.m_22214_(), before.m_22218_() * factor, before.m_22217_()));
        }
    }

    /**
     * A curio has just come on or off. Re-apply the modifiers of every other
     * tracked worn stack so their strength is worked out again.
     */
    @SubscribeEvent
    public static void onCurioChange(CurioChangeEvent event) {
        LivingEntity entity = event.getEntity();
        // Recomputing happens only on the server side.
        if (entity.m_9236_().m_5776_()) {
            return;
        }
        Map<Item, Entry> known = entries();
        if (known.isEmpty()) {
            return;
        }

        // Finds every worn stack whose item is tracked, in any slot, including the one that just
        // changed, which the loop then drops.
        List<SlotResult> worn = CuriosApi.getCuriosInventory(entity)
                .map(handler -> handler.findCurios(stack -> known.containsKey(stack.m_41720_())))
                .orElse(List.of());

        for (SlotResult result : worn) {
            // Skip the slot that just changed.
            if (result.slotContext().getIdentifier().equals(event.getIdentifier())
                    && result.slotContext().getIndex() == event.getSlotIndex()) {
                continue;
            }
            // Each worn tracked stack is recomputed, even one whose group has nothing to do with
            // the changed item.
            reapply(result);
        }
    }

    /**
     * Swaps a worn stack's granted modifiers for their current-strength version. It asks Curios
     * for the modifiers twice with the same slot UUID: once with unscaled set, so
     * onCurioAttributes leaves them whole, and once normally. It then removes the first set from
     * the wearer and adds the second.
     */
    private static void reapply(SlotResult result) {
        SlotContext context = result.slotContext();
        UUID uuid = CuriosApi.getSlotUuid(context);
        // Full-strength modifiers cover every UUID that may have been granted before.
        Multimap<Attribute, AttributeModifier> full;
        // The finally block clears the flag even if the query throws; a flag left set would stop
        // all later scaling.
        unscaled = true;
        try {
            full = CuriosApi.getAttributeModifiers(context, uuid, result.stack());
        } finally {
            unscaled = false;
        }
        // This second call goes through onCurioAttributes with the wearer's current gear. It
        // therefore carries the new factor, or no non-slot modifiers at all when the factor is 0.
        Multimap<Attribute, AttributeModifier> map = CuriosApi.getAttributeModifiers(context, uuid, result.stack());

        // Slot attributes are dropped; only the item's own modifiers are re-applied.
        List<Attribute> slotted = new ArrayList<>();
        // Keys are collected first, because removing them while iterating keySet would change the
        // view during the loop.
        for (Attribute attribute : map.keySet()) {
            if (attribute instanceof SlotAttribute) {
                slotted.add(attribute);
            }
        }
        for (Attribute attribute : slotted) {
            map.removeAll(attribute);
            full.removeAll(attribute);
        }
        // An empty set means the stack grants no item modifiers, so there is nothing to swap.
        if (full.isEmpty()) {
            return;
        }
        // Removal uses the full-strength set because scaled copies keep the same UUID, so this
        // strips whatever strength was granted earlier. The current set is then added.
        context.getWearer().m_21204_().m_22161_(full);
        context.getWearer().m_21204_().m_22178_(map);
    }

    // --- emblem cooldown ---

    /**
     * A canceled hurt on a player wearing the ethereal eclipse emblem puts the
     * emblem on cooldown.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingHurt(LivingHurtEvent event) {
        // The handler runs at lowest priority and receives canceled events, so it sees a hurt
        // after any other handler has canceled it. Uncanceled hurts are ignored.
        if (!event.isCanceled()) {
            return;
        }
        // Cooldowns are set only for players, and only on the server side.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) {
            return;
        }

        Item emblem = emblem();
        // An emblem that is already cooling down keeps its running cooldown instead of restarting
        // it.
        if (emblem == Items.f_41852_ || player.m_36335_().m_41519_(emblem)) {
            return;
        }

        // Any worn copy in any curio slot counts.
        boolean worn = CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findFirstCurio(emblem).isPresent())
                .orElse(false);
        if (worn) {
            // While this cooldown runs, factorFor returns 0 for the emblem.
            player.m_36335_().m_41524_(emblem, ETHEREAL_ECLIPSE_COOLDOWN);
        }
    }

    // --- making the rule legible ---

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // Tooltips get the group line for any stack of a tracked item, worn or not.
        Entry entry = entries().get(event.getItemStack().m_41720_());
        if (entry == null) {
            return;
        }

        List<Component> tooltip = event.getToolTip();
        tooltip.add(Component.m_237113_(entry.exclusive()
                        ? "Does not stack with other " + entry.group().label + " accessories"
                        : entry.group().label + " accessory, and only your best one works fully")
                .m_130940_(entry.group().color));

        Player player = event.getEntity();
        // Without a player only the group line is shown, since the strength depends on worn
        // curios.
        if (player == null) {
            return;
        }
        // Judged against the viewer's currently worn curios, so a stack sitting in the inventory
        // shows the strength it would have right now.
        float factor = factorFor(event.getItemStack().m_41720_(), player);
        if (factor >= 1.0F) {
            return;
        }
        tooltip.add(Component.m_237113_(factor <= 0.0F
                        ? "Switched off, outranked by what you are wearing"
                        : "Working at " + percent(factor) + " strength, outranked by what you are wearing")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static String percent(float factor) {
        // Rounded to the nearest whole percent: a factor of 0.333 shows as 33%.
        return Math.round(factor * 100.0F) + "%";
    }
}
