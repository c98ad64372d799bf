package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.Nullable;

/**
 * The sequential progression gates: items in a tier's gated tag or gear tags stay locked until that tier's
 * <em>exit</em> advancement is earned.
 *
 * <p>The config is the single source; this class parses it into a linear gate list and resolves it against a
 * player's advancements.
 *
 * <h3>Config parsing</h3>
 * Each entry is {@code tier | exitAdvancement | bossKey | gearTags} (gear tags comma-separated). Entries are
 * taken in config order, which <em>is</em> the progression order; the parsed list is cached against the config's
 * list identity so the hot paths never re-parse.
 */
public final class Gates {

    /**
     * One progression gate.
     *
     * @param index position in the progression (bit position in the unlock mask)
     * @param tier key for chapter↔gate correspondence
     * @param advancement the tier's exit advancement (the unlock key)
     * @param bossKey the boss display-name translation key
     * @param tagId the gate's fully-qualified id ({@code linggango_tweaks:gated/<tier>})
     * @param tag that tier's registry-lock tag (always the modern set)
     * @param classicTag the Classic Locks escalation set: {@code linggango_tweaks:gated_classic/<tier>}
     * @param gearTags tags whose membership itself locks an item to this gate
     */
    public record Gate(
            int index,
            String tier,
            ResourceLocation advancement,
            String bossKey,
            ResourceLocation tagId,
            List<ResourceLocation> gearTagIds,
            TagKey<Item> tag,
            TagKey<Item> classicTag,
            List<TagKey<Item>> gearTags) {

        /**
         * Whether this gate blocks the item.
         *
         * @param classic whether the Classic Locks escalation is on (adds the downward set)
         * @return true when the item is held back below this gate
         */
        public boolean locks(ItemStack stack, boolean classic) {
            // The tier's own gated tag locks regardless of the Classic Locks escalation; the
            // classic set is only added on top of it.
            if (stack.m_204117_(tag)) {
                return true;
            }
            if (classic && stack.m_204117_(classicTag)) {
                return true;
            }
            return isGear(stack);
        }

        /**
         * Whether the stack is one of this tier's own gear (a {@code gearTags} membership).
         */
        public boolean isGear(ItemStack stack) {
            for (int i = 0; i < gearTags.size(); i++) {
                if (stack.m_204117_(gearTags.get(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final String MAHOU = "mahoutsukai";

    /** The Classic Locks escalation marker, looked up in Difficulty Enhancement's active set. */
    public static final ResourceLocation CLASSIC =
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "classic_locks");

    /**
     * The mask bit carried when the Classic Locks escalation is on, so it can ride the same int as the gate
     * unlock bits.
     */
    public static final int CLASSIC_BIT = 1 << 30;

    /** Difficulty Enhancement's {@code DifficultyState.serverActive}, looked up reflectively once. */
    private static @Nullable Method classicSource;

    private static boolean classicLookedUp;

    /** Whether the Classic Locks escalation is active right now (server view). */
    public static boolean classic() {
        // The reflective lookup runs once per game; a missing mod or method leaves classicSource
        // null, and from then on this always answers false without retrying.
        if (!classicLookedUp) {
            classicLookedUp = true;
            if (ModList.get().isLoaded("difficulty_enhancement")) {
                try {
                    classicSource = Class.forName(
                                    "com.wellevo.linggango.difficulty_enhancement.core.DifficultyState")
                            .getMethod("serverActive");
                } catch (ReflectiveOperationException ignored) {
                    classicSource = null;
                }
            }
        }
        if (classicSource == null) {
            return false;
        }
        try {
            // Any return value that is not a Set counts as not active, and so does an invoke
            // failure.
            return classicSource.invoke(null) instanceof Set<?> active && active.contains(CLASSIC);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /** Whether the Classic Locks escalation rides in an unlock {@code mask} (client views). */
    public static boolean classic(int mask) {
        // Bit 30 sits above every gate bit that an int mask can carry, so gate indices must stay
        // below 30 for the two not to collide.
        return (mask & CLASSIC_BIT) != 0;
    }

    private static @Nullable List<? extends String> source;
    private static List<Gate> cache = List.of();

    /** Per-item bitset of the gates that lock it, valid for {@link #shownGates} and {@link #shownClassic}. */
    private static final Map<Item, Long> SHOWN = new ConcurrentHashMap<>();
    private static volatile List<Gate> shownGates = List.of();
    private static volatile boolean shownClassic;

    private static @Nullable List<? extends String> chapterSource;
    private static Map<String, String> chapterTiers = Map.of();

    private static final Map<Player, Long> CRAFT_SOUND_AT = new WeakHashMap<>();

    private Gates() {}

    /** @return the parsed, config-ordered gate list (cached; re-parses only when the config entry changes). */
    public static List<Gate> gates() {
        List<? extends String> raw = TweaksConfig.GATES.get();
        // Compares by identity, not by content: a new list object from the config triggers a
        // re-parse even when its entries are equal.
        if (raw != source) {
            cache = parse(raw);
            source = raw;
        }
        return cache;
    }

    public static List<Gate> parse(List<? extends String> raw) {
        List<Gate> out = new ArrayList<>();
        for (String line : raw) {
            // A line needs at least tier and advancement; the boss key and gear tags are optional
            // trailing fields.
            String[] parts = line.split("\\|");
            if (parts.length < 2) {
                continue;
            }
            String tier = parts[0].trim();
            ResourceLocation advancement = ResourceLocation.m_135820_(parts[1].trim());
            ResourceLocation tagId = ResourceLocation.m_135820_("linggango_tweaks:gated/" + tier);
            // Entries with an empty tier or an unparsable id are skipped without shifting later
            // indices, because the index is taken from out.size().
            if (tier.isEmpty() || advancement == null || tagId == null) {
                continue;
            }
            // Without an explicit boss key, the advancement id stands in.
            String bossKey = parts.length > 2 ? parts[2].trim() : parts[1].trim();
            List<ResourceLocation> gear = new ArrayList<>();
            List<TagKey<Item>> gearTags = new ArrayList<>();
            if (parts.length > 3) {
                for (String entry : parts[3].split(",")) {
                    ResourceLocation id = ResourceLocation.m_135820_(entry.trim());
                    // Blank pieces, such as those from a trailing comma, are dropped and never
                    // become tags.
                    if (id != null && !entry.isBlank()) {
                        gear.add(id);
                        gearTags.add(TagKey.m_203882_(Registries.f_256913_, id));
                    }
                }
            }
            // The index is the gate's position among accepted entries, so reordering the config
            // reorders both progression and mask bits.
            out.add(new Gate(
                    out.size(),
                    tier,
                    advancement,
                    bossKey,
                    tagId,
                    List.copyOf(gear),
                    TagKey.m_203882_(Registries.f_256913_, tagId),
                    TagKey.m_203882_(Registries.f_256913_,
                            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "gated_classic/" + tier)),
                    List.copyOf(gearTags)));
        }
        return List.copyOf(out);
    }

    /** @return the player's unlock mask: one bit per earned gate, plus {@link #CLASSIC_BIT} when engaged. */
    public static int unlockedMask(ServerPlayer player) {
        // Without a server no advancement can be checked, so the result counts every gate as
        // locked and Classic Locks as off.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return 0;
        }
        int mask = classic() ? CLASSIC_BIT : 0;
        for (Gate gate : gates()) {
            Advancement advancement = server.m_129889_().m_136041_(gate.advancement());
            if (advancement != null && player.m_8960_().m_135996_(advancement).m_8193_()) {
                // This is an int shift, so an index of 32 or more wraps around, and indices 30 and
                // up overlap CLASSIC_BIT.
                mask |= 1 << gate.index();
            }
        }
        return mask;
    }

    /** Whether the player bypasses every gate (absent, fake, creative, spectator, or gates disabled). */
    public static boolean exempt(@Nullable Player player) {
        return player == null || player instanceof FakePlayer || player.m_7500_() || player.m_5833_()
                || !TweaksConfig.GATES_ENABLED.get();
    }

    /**
     * @return the first still-locked gate blocking the stack for this player, or null. Mahou Tsukai items
     *     with no lock of their own are checked through the items they hold.
     */
    public static @Nullable Gate lockFor(@Nullable Player player, ItemStack stack) {
        if (stack.m_41619_() || exempt(player)) {
            return null;
        }
        Gate gate = directLock(player, stack);
        // Only a Mahou Tsukai item with no lock of its own falls back to checking its contents; if
        // the item itself is locked, that gate wins.
        if (gate == null && MAHOU.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).m_135827_())) {
            IItemHandler held = stack.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().orElse(null);
            if (held == null) {
                return null;
            }
            // The first locked content item decides the result; empty slots return null from
            // directLock and are passed over.
            for (int i = 0; i < held.getSlots(); i++) {
                gate = directLock(player, held.getStackInSlot(i));
                if (gate != null) {
                    return gate;
                }
            }
            return null;
        }
        return gate;
    }

    private static @Nullable Gate directLock(@Nullable Player player, ItemStack stack) {
        if (stack.m_41619_()) {
            return null;
        }
        List<Gate> gates = gates();
        // Server players get a fresh mask from their advancements; any other player falls back to
        // the client's synced mask.
        int mask = player instanceof ServerPlayer server ? unlockedMask(server) : GateClientState.mask();
        boolean classic = classic(mask);
        for (Gate gate : gates) {
            if (gate.locks(stack, classic) && (mask & 1 << gate.index()) == 0) {
                return gate;
            }
        }
        return null;
    }

    /** @return the first still-locked gate for the stack in the client's view, or null. */
    public static @Nullable Gate shownLock(ItemStack stack) {
        if (stack.m_41619_() || !TweaksConfig.GATES_ENABLED.get()) {
            return null;
        }
        List<Gate> gates = gates();
        int mask = GateClientState.mask();
        boolean classic = classic(mask);
        // Too many gates for a long bitset: check directly.
        if (gates.size() > 64) {
            for (Gate gate : gates) {
                if ((mask & 1 << gate.index()) == 0 && gate.locks(stack, classic)) {
                    return gate;
                }
            }
            return null;
        }
        // Cached bits depend on both the gate list identity and the classic flag, so a change in
        // either invalidates the whole cache.
        if (gates != shownGates || classic != shownClassic) {
            SHOWN.clear();
            shownGates = gates;
            shownClassic = classic;
        }
        Item item = stack.m_41720_();
        // Cached by Item rather than by stack, so a lock that depends on anything beyond the
        // item's tags would be shared by all stacks of that item.
        Long cached = SHOWN.get(item);
        long bits;
        if (cached == null) {
            bits = 0L;
            for (int i = 0; i < gates.size(); i++) {
                if (gates.get(i).locks(stack, classic)) {
                    bits |= 1L << i;
                }
            }
            SHOWN.put(item, bits);
        } else {
            bits = cached;
        }
        // This walks only the set bits, lowest first, which follows gate order; left &= left - 1
        // clears the lowest bit. For example, bits 0b1010 visits gate 1, then gate 3.
        for (long left = bits; left != 0L; left &= left - 1L) {
            Gate gate = gates.get(Long.numberOfTrailingZeros(left));
            if ((mask & 1 << gate.index()) == 0) {
                return gate;
            }
        }
        return null;
    }

    public static void clearShownLocks() {
        SHOWN.clear();
    }

    /** Parses {@code tier | file,file,...} entries into a chapter-file → tier map. */
    public static Map<String, String> parseChapters(List<? extends String> raw) {
        Map<String, String> out = new HashMap<>();
        for (String line : raw) {
            // The limit of 2 keeps any further '|' inside the file list.
            String[] parts = line.split("\\|", 2);
            if (parts.length < 2) {
                continue;
            }
            for (String file : parts[1].split(",")) {
                if (!file.isBlank()) {
                    // If a file is listed under two tiers, the later line wins.
                    out.put(file.trim(), parts[0].trim());
                }
            }
        }
        return Map.copyOf(out);
    }

    /** @return the still-locked gate guarding the chapter file in the client's view, or null. */
    public static @Nullable Gate chapterLock(String chapterFile) {
        if (!TweaksConfig.GATES_ENABLED.get()) {
            return null;
        }
        List<? extends String> raw = TweaksConfig.CHAPTER_GATES.get();
        if (raw != chapterSource) {
            chapterTiers = parseChapters(raw);
            chapterSource = raw;
        }
        String tier = chapterTiers.get(chapterFile);
        if (tier == null) {
            return null;
        }
        int mask = GateClientState.mask();
        for (Gate gate : gates()) {
            if (gate.tier().equals(tier)) {
                // Only the first gate with a matching tier is consulted; if that gate is unlocked,
                // the answer is null even when a later gate shares the tier.
                return (mask & 1 << gate.index()) == 0 ? gate : null;
            }
        }
        return null;
    }

    public static Component lockedMessage(Gate gate) {
        return Component.m_237110_("linggango_tweaks.gate.locked", new Object[]{Component.m_237115_(gate.bossKey())})
                .m_130940_(ChatFormatting.RED);
    }

    public static void deny(Player player, Gate gate) {
        if (player instanceof ServerPlayer server) {
            server.m_5661_(lockedMessage(gate), true);
        }
    }

    /** Denies like {@link #deny}, plus a sound at most once every 10 ticks per player. */
    public static void denyCraft(Player player, Gate gate) {
        deny(player, gate);
        if (player instanceof ServerPlayer server) {
            long now = server.m_9236_().m_46467_();
            Long last = CRAFT_SOUND_AT.get(server);
            // The time is measured in game ticks. A repeat within 10 ticks, for example 105 after
            // 100, plays no sound, but the message is still sent.
            if (last != null && now - last < 10L) {
                return;
            }
            CRAFT_SOUND_AT.put(server, now);
            server.m_6330_(SoundEvents.f_11748_, SoundSource.PLAYERS, 0.8F, 1.0F);
        }
    }
}
