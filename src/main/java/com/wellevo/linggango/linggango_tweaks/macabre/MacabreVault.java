/*
 * Keeps a player's belongings out of the Macabre Pit and gives them back when the run ends.
 * Entering the Pit dimension without a run stores a keyed snapshot in the world-scoped
 * PitVaultData, writes its UUID as RUN_TOKEN in the player's persisted tag, and then strips the
 * player. Leaving the dimension or earning macabre:ach_5 packages what was gathered into
 * loot-cache papers, restores the snapshot, and hands the caches out as inventory space allows.
 * Login, respawn, dimension changes and a once-per-second tick all route through reconcile, which
 * compares the run token with the current dimension. BUSY serialises transitions per player, and
 * the vault is flushed before stripping and, when there is new loot, before restoring.
 */
package com.wellevo.linggango.linggango_tweaks.macabre;

import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.network.PitTeleportPacket;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Protects Macabre Pit runs.
 *
 * <p>On entry the player's inventory, ender chest, Curios, experience, effects, health, hunger and
 * respawn point are stored in {@link PitVaultData} under a run id, which is also kept in the
 * player's persistent PlayerPersisted tag, and the player is stripped. On exit the snapshot is
 * restored.</p>
 *
 * <p><b>Loot:</b> anything collected in the Pit — inventory, ender chest and Curios — is packaged
 * into Macabre loot-cache papers by {@link #leavePit} and appended to the entry's "Loot" list.
 * Caches are delivered outside the Pit as inventory space allows and unpacked by right-clicking
 * one.</p>
 */
public final class MacabreVault {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Registry key of the Pit dimension, macabre:the_pit. isInPit, the death handler and the
     * client confirmation all compare against it.
     */
    public static final ResourceKey<Level> PIT_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_, new ResourceLocation("macabre", "the_pit"));
    /**
     * Item id of Crystalized Blood. A right-click with it is cancelled on the common bus and
     * turned into a confirmation screen on the client.
     */
    private static final ResourceLocation CRYSTALIZED_BLOOD = new ResourceLocation("macabre", "crystalized_blood");

    /**
     * Key in the persisted player tag that holds the current run's UUID. leavePit restores only
     * when it equals the vault entry's RunId, while hasActiveRun and reconcile test only whether
     * it is present.
     */
    private static final String RUN_TOKEN = "LinggangoPitRun";
    /** Flags a player who has loot waiting. Passive delivery pauses while RUN_TOKEN is also set. */
    private static final String LOOT_TOKEN = "LinggangoPitLoot";
    /** How many leading loot-list entries are already delivered — survives reloads between stacks. */
    private static final String LOOT_TAKEN = "LinggangoPitLootTaken";
    /**
     * Has the same text as LOOT_TOKEN but lives in a cache paper's item tag, not in the player's
     * persisted tag, so the two never meet. onRightClickItem recognises a cache by a list under
     * this key.
     */
    private static final String LOOT_TAG = "LinggangoPitLoot"; // loot list inside a cache paper
    /**
     * List of idol names already announced in the current run. leavePit removes it, so every
     * whisper can play again on the next run.
     */
    private static final String WHISPERS = "LinggangoPitWhispers";
    /**
     * Each paper gets a random UUID, so two caches with identical contents still differ in tag and
     * never merge into one slot. For that reason delivery needs one free slot per cache.
     */
    private static final String CACHE_ID_TAG = "LinggangoCacheId"; // keeps caches from stacking
    /**
     * Key inside the snapshot for the list of worn Curios; each entry is an item compound plus its
     * CurioSlot index.
     */
    private static final String CURIOS_BACKUP = "LinggangoCuriosBackup";
    /**
     * Example: 60 collected stacks become caches of 27, 27 and 6.
     */
    private static final int LOOT_PER_CACHE = 27; // one full inventory section per paper
    /**
     * Each value has three parts: a lead-in, the idol name and a tail. whisper prints the middle
     * part in gold and also stores it as the once-per-run key. Biomes missing from this map never
     * whisper.
     */
    private static final Map<ResourceKey<Biome>, String[]> IDOL_WHISPERS = Map.of(
            biome("teething_forest"), new String[]{"The gums quiver underfoot. ", "Baal", "'s idol is rooted in this forest."},
            biome("crawling_field"), new String[]{"The dirt crawls toward something. ", "Morphegor", "'s idol is near."},
            biome("mortem_swamp"), new String[]{"The mire hums a broken chant. ", "Gomoria", "'s idol stands in this swamp."},
            biome("mountain_maw"), new String[]{"The peaks grind like teeth. ", "Gargamaw", "'s idol waits in the maw."},
            biome("valley_of_eyes"), new String[]{"Every eye turns the same way. ", "Valamon", "'s idol is in this valley."});

    /**
     * Builds a biome key in the macabre namespace for the IDOL_WHISPERS table.
     */
    private static ResourceKey<Biome> biome(String path) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("macabre", path));
    }

    /**
     * Sound played at the player's position when a whisper is shown, at volume 1 and pitch 0.8.
     */
    private static final SoundEvent WHISPER_SOUND = SoundEvent.m_262824_(
            new ResourceLocation("macabre", "whispers"));

    /**
     * Top-level keys copied from the player's full save data into a snapshot; a key absent from
     * that data is skipped. applySnapshot reads the same names back, so renaming one here would
     * leave that value unrestored for entries already stored.
     */
    private static final String[] SNAPSHOT_KEYS = {
            "Inventory", "EnderItems", "XpLevel", "XpP", "XpTotal", "Score",
            "Health", "foodLevel", "foodSaturationLevel", "foodExhaustionLevel", "foodTickTimer",
            "ActiveEffects"};

    /**
     * Rings that are never stripped or vaulted: they stay with the player through a run and are
     * handed back after the restore. Checked by item id.
     */
    private static final Set<ResourceLocation> IGNORED_ITEMS = Set.of(
            new ResourceLocation("enigmaticlegacy", "cursed_ring"),
            new ResourceLocation("covenant_of_the_seven", "virtue_ring"),
            new ResourceLocation("enigmaticaddons", "bless_ring"),
            new ResourceLocation("enigmaticlegacy", "desolation_ring"),
            new ResourceLocation("covenant_of_the_seven", "exaltation_ring"));

    /** In-flight guard against event re-entrancy. */
    private static final Set<UUID> BUSY = Collections.synchronizedSet(new HashSet<>());
    /** Players whose tokens and vault entry do not match — logged loudly once, then left alone. */
    private static final Set<UUID> BROKEN = Collections.synchronizedSet(new HashSet<>());

    /**
     * Resolved once at class load. Without Curios, every Curios helper returns early and snapshots
     * carry an empty backup list.
     */
    private static final boolean CURIOS_LOADED = ModList.get().isLoaded("curios");
    /**
     * Reflective handles to CuriosApi.getCuriosInventory and ICuriosItemHandler.getEquippedCurios,
     * so this class loads without Curios on the classpath. Both stay null when Curios is absent or
     * the lookup fails.
     */
    @Nullable private static Method GET_CURIOS_INVENTORY;
    @Nullable private static Method GET_EQUIPPED_CURIOS;

    static {
        if (CURIOS_LOADED) {
            // Any lookup failure nulls both handles, so curios() reports Curios as unavailable
            // rather than calling a half-initialised pair.
            try {
                Class<?> api = Class.forName("top.theillusivec4.curios.api.CuriosApi");
                GET_CURIOS_INVENTORY = api.getMethod("getCuriosInventory", LivingEntity.class);
                Class<?> handler = Class.forName("top.theillusivec4.curios.api.type.capability.ICuriosItemHandler");
                GET_EQUIPPED_CURIOS = handler.getMethod("getEquippedCurios");
            } catch (Exception e) {
                LOGGER.error("Failed to initialize Curios API reflection caches", e);
                GET_CURIOS_INVENTORY = null;
                GET_EQUIPPED_CURIOS = null;
            }
        }
    }

    private MacabreVault() {}

    // ---- Query & command support --------------------------------------------------------------

    public static boolean isInPit(ServerPlayer player) {
        return player.m_9236_().m_46472_().equals(PIT_DIMENSION);
    }

    public static boolean hasActiveRun(ServerPlayer player) {
        // Tests only that a run UUID is present, not that a matching vault entry exists; leavePit
        // does that check.
        return persisted(player).m_128403_(RUN_TOKEN);
    }

    /**
     * Finds a standing spot in the column of {@code start}: searches upward when {@code start} is
     * blocked, downward otherwise, for a position with a solid block below and two free blocks.
     * Falls back to the heightmap top of the column.
     */
    public static BlockPos landingSpot(ServerLevel level, BlockPos start) {
        // Heightmap top of the column, ignoring leaves. It is both the upper bound of the upward
        // search and the fallback result.
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, start.m_123341_(), start.m_123343_());
        BlockPos.MutableBlockPos pos = start.m_122032_();
        // Blocked means solid or holding any fluid, so a start inside water also searches upward.
        boolean buried = blocked(level.m_8055_(pos));
        int step = buried ? 1 : -1; // step up out of the ground, down to the first floor
        // Example: starting at y 70 in open air over ground at y 63 scans 70, 69 and so on down to
        // 64, the first spot with a solid block below and two free blocks. Starting at y 50 inside
        // stone with top 80, it climbs until the first free pocket, or gives up above y 80.
        for (int y = start.m_123342_(); buried ? y <= top : y > level.m_141937_(); y += step) {
            pos.m_142448_(y);
            if (level.m_8055_(pos.m_7495_()).m_280296_()
                    && !blocked(level.m_8055_(pos))
                    && !blocked(level.m_8055_(pos.m_7494_()))) {
                // Returns an immutable copy, because the mutable cursor keeps moving.
                return pos.m_7949_();
            }
        }
        // Reached when no spot qualifies, for example a column with no floor down to the minimum
        // build height.
        return new BlockPos(start.m_123341_(), top, start.m_123343_());
    }

    private static boolean blocked(BlockState state) {
        // Fluid counts as blocked, so nobody is placed into water or lava.
        return state.m_280296_() || !state.m_60819_().m_76178_();
    }

    /** Marks a transition in flight so tick reconciliation leaves the player alone mid-flow. */
    public static void hold(ServerPlayer player) {
        // Lets callers bracket a teleport with hold and release. Meanwhile reconcile skips the
        // player, and enterPit and leavePit refuse to start because BUSY.add returns false. Each
        // hold needs a matching release, or the player is never reconciled again.
        BUSY.add(player.m_20148_());
    }

    public static void release(ServerPlayer player) {
        BUSY.remove(player.m_20148_());
    }

    /**
     * Moves the player onto a safe landing spot after teleportation and syncs position and look
     * to the client.
     */
    public static void settleArrival(ServerPlayer player) {
        // Searches from the block the player now stands in, then teleports through the network
        // connection to that block's centre, keeping yaw and pitch.
        BlockPos spot = landingSpot(player.m_284548_(), player.m_20183_());
        player.f_8906_.m_9774_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
    }

    /**
     * Delivers an idol's whisper the first time the player stands in that biome during a run.
     * Each hint fires once per run.
     */
    private static void whisper(ServerPlayer player) {
        // A biome without a registry key yields null and is ignored.
        ResourceKey<Biome> biome = player.m_9236_().m_204166_(player.m_20183_())
                .m_203543_().orElse(null);
        String[] lines = biome == null ? null : IDOL_WHISPERS.get(biome);
        if (lines == null) return;
        CompoundTag tokens = persisted(player);
        // Type 8 asks for a string list. A missing or differently typed entry comes back as a new
        // empty list, which is why the list is put back below.
        ListTag heard = tokens.m_128437_(WHISPERS, 8);
        for (int i = 0; i < heard.size(); i++) {
            // The idol name, not the whole message, is the dedupe key.
            if (heard.m_128778_(i).equals(lines[1])) return;
        }
        heard.add(StringTag.m_129297_(lines[1]));
        tokens.m_128365_(WHISPERS, heard);
        // Shown on the action bar rather than in chat, with the idol name in gold.
        player.m_5661_(Component.m_237113_(lines[0]).m_130940_(ChatFormatting.DARK_RED)
                .m_7220_(Component.m_237113_(lines[1]).m_130940_(ChatFormatting.GOLD))
                .m_7220_(Component.m_237113_(lines[2]).m_130940_(ChatFormatting.DARK_RED)), true);
        player.m_9236_().m_5594_(null, player.m_20183_(), WHISPER_SOUND,
                SoundSource.AMBIENT, 1.0F, 0.8F);
    }

    /**
     * Builds a one-line status, for example "Name: dimension macabre:the_pit, active run <id>, no
     * vault entry". A null server skips the vault lookup and reads as no entry. The snapshot flag
     * is true only when Snapshot holds a compound.
     */
    public static String describe(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        CompoundTag tokens = persisted(player);
        StringBuilder out = new StringBuilder(player.m_36316_().getName())
                .append(": dimension ").append(player.m_9236_().m_46472_().m_135782_());
        out.append(tokens.m_128403_(RUN_TOKEN) ? ", active run " + tokens.m_128342_(RUN_TOKEN) : ", no active run");
        if (tokens.m_128403_(LOOT_TOKEN)) {
            // Shows how many caches were already delivered, read from LOOT_TAKEN, which is 0 when
            // missing.
            out.append(", loot delivered ").append(tokens.m_128451_(LOOT_TAKEN));
        }
        CompoundTag entry = server == null ? null : PitVaultData.get(server).peek(player.m_20148_());
        if (entry == null) {
            out.append(", no vault entry");
        } else {
            out.append(", vault entry ").append(entry.m_128403_("RunId") ? entry.m_128342_("RunId") : "unkeyed")
               .append(" (snapshot: ").append(entry.m_128425_("Snapshot", 10))
               .append(", caches: ").append(entry.m_128437_("Loot", 10).size()).append(")");
        }
        return out.toString();
    }

    /** Explicit operator recovery: drop every marker. Only the explicitly named player is touched. */
    public static void clearMarkers(ServerPlayer player) {
        // Leaves the vault entry and the whisper list untouched, so any stored snapshot and loot
        // remain for the operator. With the tokens gone, enterPit refuses to strip this player
        // while that entry holds data, and migrateAndPrune only warns about it on login.
        CompoundTag tokens = persisted(player);
        tokens.m_128473_(RUN_TOKEN);
        tokens.m_128473_(LOOT_TOKEN);
        tokens.m_128473_(LOOT_TAKEN);
        // Re-arms the once-only error logging for this player.
        BROKEN.remove(player.m_20148_());
        LOGGER.warn("Pit markers cleared by an operator for {}.", player.m_36316_().getName());
    }

    private static CompoundTag persisted(Player player) {
        // Uses Forge's persisted subtag of the player's persistent data, which Forge carries over
        // to the new entity on respawn, so the tokens survive death.
        CompoundTag root = player.getPersistentData();
        // Creates the subtag on first use, so callers can always write into the returned compound
        // and have it stored with the player.
        if (!root.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    private static boolean isIgnoredItem(ItemStack stack) {
        // Empty stacks are never retained, so an empty slot is handled like any other.
        if (stack.m_41619_()) return false;
        // Matched by registry id, so every stack of these items is retained whatever its NBT.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && IGNORED_ITEMS.contains(key);
    }

    private static void removeIgnoredFromList(CompoundTag tag, String listKey) {
        // Only a list (type 9) is filtered; a missing key leaves the tag as it is.
        if (!tag.m_128425_(listKey, 9)) return;
        ListTag list = tag.m_128437_(listKey, 10);
        ListTag kept = new ListTag();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag itemTag = list.m_128728_(i);
            // Each entry is parsed into a stack only to read its item id. Kept entries go back as
            // the same compound, unchanged.
            if (!isIgnoredItem(ItemStack.m_41712_(itemTag))) {
                kept.add(itemTag);
            }
        }
        tag.m_128365_(listKey, kept);
    }

    // ---- Transitions ---------------------------------------------------------------------------

    public static void enterPit(ServerPlayer player) {
        // Does nothing when a run is already marked or there is no server. The steps run in a
        // fixed order: build the snapshot, write and flush the vault entry, set the tokens, then
        // strip. A failure before the flush leaves the player untouched; a failure after it leaves
        // a restorable entry.
        if (hasActiveRun(player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        // BUSY doubles as a per-player lock. add returns false while another transition runs, and
        // the finally below always frees the lock.
        if (!BUSY.add(player.m_20148_())) return;
        try {
            CompoundTag snapshot = buildSnapshot(player);
            if (snapshot == null) {
                LOGGER.error("Aborting Pit strip for {}: snapshot could not be built.", player.m_36316_().getName());
                player.m_213846_(Component.m_237113_(
                        "The Pit could not secure your belongings, so nothing was taken. "
                                + "Please contact an administrator.").m_130940_(ChatFormatting.RED));
                return;
            }

            // Keyed runs: a token replaced later must never be able to claim stored loot.
            UUID runId = UUID.randomUUID();
            // Entry layout: RunId, Snapshot and, when loot is carried over, Loot.
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("RunId", runId);
            entry.m_128365_("Snapshot", snapshot);

            // Loot survives across runs: carry forward a stored list the loot token still points
            // at, without ever touching a token aimed at a different entry.
            PitVaultData vault = PitVaultData.get(server);
            CompoundTag tokens = persisted(player);
            CompoundTag previous = vault.peek(player.m_20148_());
            // Loot is carried over only when the loot token names exactly the previous entry's
            // RunId.
            boolean pendingLoot = previous != null && tokens.m_128403_(LOOT_TOKEN)
                    && previous.m_128403_("RunId")
                    && tokens.m_128342_(LOOT_TOKEN).equals(previous.m_128342_("RunId"));
            if (pendingLoot) {
                // A copy of the list keeps cache order, so the existing LOOT_TAKEN offset still
                // counts the same leading caches. For example, 3 stored caches with 1 delivered
                // stay 3 with 1 delivered under the new id.
                entry.m_128365_("Loot", previous.m_128437_("Loot", 10).m_6426_());
            } else if (previous != null && (previous.m_128425_("Snapshot", 10)
                    || !previous.m_128437_("Loot", 10).isEmpty())) {
                // An unmatched entry kept for manual recovery is never overwritten; nothing is taken.
                if (BROKEN.add(player.m_20148_())) {
                    // BROKEN.add is false on later attempts, so the log and message appear once
                    // even though reconcile calls enterPit about every second.
                    LOGGER.error("Aborting Pit strip for {}: an unmatched vault entry is kept for manual recovery.",
                            player.m_36316_().getName());
                    player.m_213846_(Component.m_237113_(
                            "The Pit could not secure your belongings, so nothing was taken. "
                                    + "Please contact an administrator.").m_130940_(ChatFormatting.RED));
                }
                return;
            }
            // Reached with no previous entry, with a matching one, or with an entry that holds
            // neither snapshot nor loot, which is replaced.
            vault.put(player.m_20148_(), entry);
            vault.flush(server); // the vault strictly precedes stripping
            // The loot token moves to the new id only when its list was copied in; LOOT_TAKEN is
            // left as it is.
            if (pendingLoot) {
                tokens.m_128362_(LOOT_TOKEN, runId);
            }

            // Written after the flush, so the run token never names an entry that was not flushed.
            tokens.m_128362_(RUN_TOKEN, runId);

            // Retried once because the snapshot is already stored. If both attempts fail, the run
            // token stays set and the player is still restored on leaving.
            try {
                stripPlayer(player);
            } catch (Exception e) {
                LOGGER.error("Pit strip threw for {} after the vault was written. Retrying the strip.",
                        player.m_36316_().getName(), e);
                try {
                    stripPlayer(player);
                } catch (Exception retry) {
                    LOGGER.error("CRITICAL: Pit strip retry failed for {}. The vault entry is intact.",
                            player.m_36316_().getName(), retry);
                }
            }
            LOGGER.info("Pit vault stored for {} (run {}).", player.m_36316_().getName(), runId);
        } catch (Exception e) {
            LOGGER.error("CRITICAL: Pit vault could not be written for {}. Nothing was taken.",
                    player.m_36316_().getName(), e);
            player.m_213846_(Component.m_237113_(
                    "The Pit could not secure your belongings, so nothing was taken. "
                            + "Please contact an administrator.").m_130940_(ChatFormatting.RED));
            return;
        } finally {
            BUSY.remove(player.m_20148_());
        }
    }

    /**
     * Returns null on any failure, and enterPit then takes nothing. Values are deep copies of the
     * player's full save data, so later changes to the player do not reach the stored snapshot.
     */
    @Nullable
    private static CompoundTag buildSnapshot(ServerPlayer player) {
        try {
            CompoundTag full = new CompoundTag();
            player.m_20240_(full);
            CompoundTag snapshot = new CompoundTag();
            for (String key : SNAPSHOT_KEYS) {
                Tag value = full.m_128423_(key);
                if (value != null) {
                    snapshot.m_128365_(key, value.m_6426_());
                }
            }
            // Without an Inventory list there is nothing to restore, so the snapshot is rejected.
            if (!snapshot.m_128425_("Inventory", 9)) {
                LOGGER.error("Player NBT for {} carried no Inventory tag.", player.m_36316_().getName());
                return null;
            }
            // Retained items must come out of the snapshot too, or restore double-hands them.
            removeIgnoredFromList(snapshot, "Inventory");
            removeIgnoredFromList(snapshot, "EnderItems");
            // The respawn point is saved under Linggango-prefixed keys. LinggangoNoSpawn records
            // that none was set, so restore clears the point instead of keeping the Pit one set by
            // stripPlayer.
            BlockPos respawn = player.m_8961_();
            if (respawn != null) {
                snapshot.m_128405_("LinggangoSpawnX", respawn.m_123341_());
                snapshot.m_128405_("LinggangoSpawnY", respawn.m_123342_());
                snapshot.m_128405_("LinggangoSpawnZ", respawn.m_123343_());
                snapshot.m_128359_("LinggangoSpawnDim", player.m_8963_().m_135782_().toString());
                snapshot.m_128350_("LinggangoSpawnAngle", player.m_8962_());
                snapshot.m_128379_("LinggangoSpawnForced", player.m_8964_());
            } else {
                snapshot.m_128379_("LinggangoNoSpawn", true);
            }
            // A failed or missing Curios read stores an empty list here.
            snapshot.m_128365_(CURIOS_BACKUP, readCurios(player));
            return snapshot;
        } catch (Exception e) {
            LOGGER.error("Failed to build Pit snapshot for {}.", player.m_36316_().getName(), e);
            return null;
        }
    }

    /**
     * Clears everything the snapshot covers except retained rings. It then zeroes experience and
     * score, removes effects, heals to full and sets food to 20. Curios are cleared here but stay
     * in the snapshot's backup list.
     */
    private static void stripPlayer(ServerPlayer player) {
        // Retained rings stay in place; everything else is cleared.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Walks every slot of the player's inventory container, which includes armor and
            // offhand.
            if (!isIgnoredItem(player.m_150109_().m_8020_(i))) {
                player.m_150109_().m_6836_(i, ItemStack.f_41583_);
            }
        }
        for (int i = 0; i < player.m_36327_().m_6643_(); i++) {
            if (!isIgnoredItem(player.m_36327_().m_8020_(i))) {
                player.m_36327_().m_6836_(i, ItemStack.f_41583_);
            }
        }
        clearCurios(player);

        // Experience level, progress and total are zeroed directly on the fields.
        player.f_36078_ = 0;
        player.f_36080_ = 0.0f;
        player.f_36079_ = 0;
        player.m_36397_(0);

        player.m_21219_();
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);

        // Respawn into the Pit rather than outside it.
        player.m_9158_(player.m_9236_().m_46472_(), player.m_20183_(), player.m_146908_(), true, false);

        // Pushes the cleared slots to the client for the open menu and for the player's own
        // inventory menu.
        player.f_36096_.m_38946_();
        player.f_36095_.m_38946_();
    }

    /**
     * Ends a run: packages everything gathered in the Pit into loot caches stored in the vault
     * entry, restores the snapshot and then delivers pending loot. Returns false when there is no
     * run to end or the vault entry cannot be matched; a player is never restored from a guess.
     */
    public static boolean leavePit(ServerPlayer player) {
        // Returns false without touching anything when no run is marked, there is no server, or
        // another transition holds the player.
        CompoundTag tokens = persisted(player);
        if (!tokens.m_128403_(RUN_TOKEN)) return false;
        MinecraftServer server = player.m_20194_();
        if (server == null) return false;
        if (!BUSY.add(player.m_20148_())) return false;
        try {
            UUID runId = tokens.m_128342_(RUN_TOKEN);
            PitVaultData vault = PitVaultData.get(server);
            CompoundTag entry = vault.peek(player.m_20148_());
            // The run token must match the entry's RunId exactly. A missing entry, an unkeyed one
            // or one from another run all stop here, with the token left in place.
            if (entry == null || !entry.m_128403_("RunId") || !runId.equals(entry.m_128342_("RunId"))) {
                if (BROKEN.add(player.m_20148_())) {
                    LOGGER.error("Pit vault entry missing for {} (run {}). Leaving the run marker in place for manual recovery.",
                            player.m_36316_().getName(), runId);
                    player.m_213846_(Component.m_237113_(
                            "Your Pit vault could not be found. Your items are not gone, "
                                    + "but please contact an administrator before playing further.").m_130940_(ChatFormatting.RED));
                }
                return false; // never strip a player we cannot restore
            }
            // A successful match re-arms the once-only error for this player.
            BROKEN.remove(player.m_20148_());

            // Package any loot collected in the Pit before the snapshot comes back.
            ListTag caches = packagePitLoot(player);
            if (!caches.isEmpty()) {
                ListTag stored = entry.m_128437_("Loot", 10);
                // Example: 2 undelivered caches already stored plus 3 new ones give a list of 5.
                int alreadyStored = stored.size();
                stored.addAll(caches);
                entry.m_128365_("Loot", stored);
                vault.put(player.m_20148_(), entry);
                vault.flush(server); // the ledger strictly precedes the restore
                // A fresh entry after an orphaned loot list must never inherit that
                // list's offset — the flag and counter always belong to one another.
                if (!tokens.m_128403_(LOOT_TOKEN) || !tokens.m_128342_(LOOT_TOKEN).equals(runId)) {
                    // When the token is newly pointed at this entry, the offset starts at the old
                    // list size, so only the caches appended now count as owed. A token already on
                    // this run keeps its offset.
                    tokens.m_128362_(LOOT_TOKEN, runId);
                    tokens.m_128405_(LOOT_TAKEN, alreadyStored);
                }
            }

            // Runs only after any new caches are flushed.
            applySnapshot(player, entry.m_128469_("Snapshot"));

            tokens.m_128473_(RUN_TOKEN);
            // Same string as WHISPERS; cleared so the next run announces every idol again.
            tokens.m_128473_("LinggangoPitWhispers");
            // The entry stays while any loot is owed, because deliverPendingLoot reads caches from
            // it and drops the entry once all are out.
            if (!tokens.m_128403_(LOOT_TOKEN)) {
                vault.drop(player.m_20148_()); // only when no loot is still owed to the player
            }

            // The restore replaced the inventory; resync the menus.
            player.f_36096_.m_38946_();
            player.f_36095_.m_38946_();
            LOGGER.info("Pit vault restored for {} (run {}, {} loot caches).",
                    player.m_36316_().getName(), runId, caches.size());
        } catch (Exception e) {
            LOGGER.error("CRITICAL: Pit restore failed for {}.", player.m_36316_().getName(), e);
        } finally {
            BUSY.remove(player.m_20148_());
        }
        // Runs after BUSY is released and hands out caches, including any that giveOrQueue queued
        // during the restore.
        deliverPendingLoot(player);
        return true;
    }

    /**
     * Each part is restored in its own try, so a failure in one, such as Curios, still lets the
     * others through. Retained rings are copied first because loading the inventory replaces every
     * slot.
     */
    private static void applySnapshot(ServerPlayer player, CompoundTag snapshot) {
        // Collect retained (ring) items first — they are handed back after the restore.
        List<ItemStack> keptItems = new ArrayList<>();
        try {
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack stack = player.m_150109_().m_8020_(i);
                if (isIgnoredItem(stack)) {
                    keptItems.add(stack.m_41777_());
                }
            }
            for (int i = 0; i < player.m_36327_().m_6643_(); i++) {
                ItemStack stack = player.m_36327_().m_8020_(i);
                if (isIgnoredItem(stack)) {
                    keptItems.add(stack.m_41777_());
                }
            }
        } catch (Exception e) { LOGGER.error("Failed to collect retained items during Pit restore.", e); }

        // Loading the saved lists replaces the live inventory and ender chest, which discards the
        // Pit contents that packagePitLoot already copied into caches.
        try { player.m_150109_().m_36035_(snapshot.m_128437_("Inventory", 10)); } catch (Exception e) { LOGGER.error("Failed to restore Pit inventory.", e); }
        try { player.m_36327_().m_7797_(snapshot.m_128437_("EnderItems", 10)); } catch (Exception e) { LOGGER.error("Failed to restore Pit ender chest.", e); }
        try {
            // Curios that could not be re-equipped, stacks displaced from their slots, and the
            // retained rings all go through giveOrQueue, so overflow becomes a loot cache.
            List<ItemStack> leftovers = new ArrayList<>(restoreCurios(player, snapshot));
            // Retained rings are handed back together with any Curios leftovers.
            leftovers.addAll(keptItems);
            for (ItemStack stack : leftovers) {
                giveOrQueue(player, stack);
            }
        } catch (Exception e) { LOGGER.error("Failed to hand back retained items during Pit restore.", e); }
        try {
            // Missing keys read as 0, so an entry without experience data restores to zero.
            player.f_36078_ = snapshot.m_128451_("XpLevel");
            player.f_36080_ = snapshot.m_128457_("XpP");
            player.f_36079_ = snapshot.m_128451_("XpTotal");
            player.m_36397_(snapshot.m_128451_("Score"));
        } catch (Exception e) { LOGGER.error("Failed to restore Pit experience.", e); }
        try {
            // Each effect is parsed and re-added; one that reads as null is skipped.
            if (snapshot.m_128425_("ActiveEffects", 9)) {
                ListTag effects = snapshot.m_128437_("ActiveEffects", 10);
                for (int i = 0; i < effects.size(); i++) {
                    MobEffectInstance effect = MobEffectInstance.m_19560_(effects.m_128728_(i));
                    if (effect != null) {
                        player.m_7292_(effect);
                    }
                }
            }
        } catch (Exception e) { LOGGER.error("Failed to restore Pit effects.", e); }
        try {
            // Hunger is read from the snapshot root, because the food keys were copied there under
            // their save-data names.
            if (snapshot.m_128441_("foodLevel")) {
                player.m_36324_().m_38715_(snapshot);
            }
            if (snapshot.m_128441_("Health")) {
                float health = snapshot.m_128457_("Health");
                // Zero or negative health is skipped, so restore never kills the player. The value
                // is capped at current max health; for example, 30 with max 20 gives 20.
                if (health > 0.0f) {
                    player.m_21153_(Math.min(health, player.m_21233_()));
                }
            }
        } catch (Exception e) { LOGGER.error("Failed to restore Pit health or hunger.", e); }
        // Restore the respawn point saved before the run.
        try {
            // Clears the respawn point when none was saved, restores the saved one when present,
            // and clears it for snapshots without spawn data. Clearing also runs on any error.
            if (snapshot.m_128471_("LinggangoNoSpawn")) {
                player.m_9158_(Level.f_46428_, null, 0f, false, false);
            } else if (snapshot.m_128441_("LinggangoSpawnX")) {
                // A dimension id that cannot be parsed falls back to the overworld.
                ResourceLocation dimId = ResourceLocation.m_135820_(snapshot.m_128461_("LinggangoSpawnDim"));
                ResourceKey<Level> dim = dimId == null ? Level.f_46428_ : ResourceKey.m_135785_(Registries.f_256858_, dimId);
                BlockPos pos = new BlockPos(
                        snapshot.m_128451_("LinggangoSpawnX"),
                        snapshot.m_128451_("LinggangoSpawnY"),
                        snapshot.m_128451_("LinggangoSpawnZ"));
                player.m_9158_(dim, pos, snapshot.m_128457_("LinggangoSpawnAngle"),
                        snapshot.m_128471_("LinggangoSpawnForced"), false);
            } else {
                player.m_9158_(Level.f_46428_, null, 0f, false, false);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to restore Pit respawn point.", e);
            player.m_9158_(Level.f_46428_, null, 0f, false, false);
        }
    }

    /** Returns false when the stack had to be parked as loot instead of placed. */
    private static boolean giveOrQueue(ServerPlayer player, ItemStack stack) {
        // An empty stack counts as placed. Adding is tried only when there is a fully empty slot.
        // Whatever the add leaves, for example 20 when only 44 of 64 fit, is queued as a cache
        // entry, and the caller's stack is zeroed.
        if (stack.m_41619_()) {
            return true;
        }
        if (player.m_150109_().m_36062_() != -1) {
            player.m_150109_().m_36054_(stack);
            if (stack.m_41619_()) {
                return true;
            }
        }
        LOGGER.warn("Inventory of {} was full; {} was queued as a loot cache.", player.m_36316_().getName(), stack);
        // A copy is queued before the count is set to 0, so the caller's reference ends up empty
        // and cannot be handed out twice.
        queueLoot(player, List.of(stack.m_41777_()));
        stack.m_41764_(0);
        return false;
    }

    /**
     * Packages stacks into loot caches and appends them to the player's vault entry, creating a
     * keyed entry when none exists, and points the loot token at that entry.
     */
    private static void queueLoot(ServerPlayer player, List<ItemStack> stacks) {
        // Does nothing without a server, or when every stack is empty.
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        ListTag items = new ListTag();
        for (ItemStack stack : stacks) {
            if (!stack.m_41619_()) {
                items.add(stack.m_41739_(new CompoundTag()));
            }
        }
        if (items.isEmpty()) return;

        PitVaultData vault = PitVaultData.get(server);
        CompoundTag tokens = persisted(player);
        CompoundTag entry = vault.peek(player.m_20148_());
        // With no entry, a loot-only entry is created. It gets a RunId below so the token can
        // point at it.
        if (entry == null) {
            entry = new CompoundTag(); // loot survives a missing snapshot
        }
        if (!entry.m_128403_("RunId")) {
            entry.m_128362_("RunId", UUID.randomUUID());
        }
        UUID entryId = entry.m_128342_("RunId");

        ListTag caches = entry.m_128437_("Loot", 10);
        // Old list size, used below as the starting offset when the token is repointed.
        int alreadyStored = caches.size();
        for (ItemStack cache : buildCaches(items)) {
            caches.add(cache.m_41739_(new CompoundTag()));
        }
        entry.m_128365_("Loot", caches);
        vault.put(player.m_20148_(), entry);
        // Flushed before the token changes, so the token never points at loot that was not
        // flushed.
        vault.flush(server);

        // A fresh entry after an orphaned loot list must never inherit that
        // list's offset — the flag and counter always belong to one another.
        if (!tokens.m_128403_(LOOT_TOKEN) || !tokens.m_128342_(LOOT_TOKEN).equals(entryId)) {
            // Example: an entry holding 2 caches that the token does not point at gets 1 new
            // cache. The token takes the entry id and LOOT_TAKEN becomes 2, so only the new cache
            // is delivered.
            tokens.m_128362_(LOOT_TOKEN, entryId);
            tokens.m_128405_(LOOT_TAKEN, alreadyStored);
        }
    }

    /**
     * Hands undelivered loot caches out as inventory space allows. The offset persists after
     * every cache, so an interrupted delivery resumes where it stopped and never hands the same
     * cache out twice. A loot token with no matching vault entry is reported and cleared.
     */
    public static void deliverPendingLoot(ServerPlayer player) {
        // Needs the loot token and a server. When the token's UUID does not equal the entry's
        // RunId, both loot markers are dropped after telling the player, and the entry itself is
        // kept.
        CompoundTag tokens = persisted(player);
        if (!tokens.m_128403_(LOOT_TOKEN)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        PitVaultData vault = PitVaultData.get(server);
        CompoundTag entry = vault.peek(player.m_20148_());
        UUID lootId = tokens.m_128342_(LOOT_TOKEN);
        if (entry == null || !entry.m_128403_("RunId") || !lootId.equals(entry.m_128342_("RunId"))) {
            LOGGER.error("Pending Pit loot for {} has no matching vault entry.", player.m_36316_().getName());
            player.m_213846_(Component.m_237113_(
                    "Your Pit loot could not be found. Please contact an administrator.")
                    .m_130940_(ChatFormatting.RED));
            tokens.m_128473_(LOOT_TOKEN);
            tokens.m_128473_(LOOT_TAKEN);
            return;
        }
        ListTag caches = entry.m_128437_("Loot", 10);
        // A missing offset reads 0; negative values are clamped to 0.
        int taken = Math.max(0, tokens.m_128451_(LOOT_TAKEN));
        int delivered = 0;
        // Each cache needs an empty slot because caches carry a unique id and never merge.
        // Example: 5 caches, offset 1 and 2 free slots deliver the second and third caches and
        // leave the offset at 3.
        while (taken < caches.size() && player.m_150109_().m_36062_() != -1) {
            ItemStack cache = ItemStack.m_41712_(caches.m_128728_(taken));
            // Entries that read as empty still advance the offset, so they are not retried.
            if (!cache.m_41619_()) {
                player.m_150109_().m_36054_(cache);
                delivered++;
            }
            taken++;
            tokens.m_128405_(LOOT_TAKEN, taken); // offset moves with the caches
        }
        // Once all are delivered, both markers are removed together, so the flag and counter never
        // outlive each other.
        if (taken >= caches.size()) {
            tokens.m_128473_(LOOT_TOKEN);
            tokens.m_128473_(LOOT_TAKEN);
            // Drop the entry once no active run still needs its snapshot.
            if (!tokens.m_128403_(RUN_TOKEN)) {
                vault.drop(player.m_20148_());
            }
        } else {
            // Repeats on every call while caches remain, and outside a run reconcile calls this
            // about once a second.
            player.m_213846_(Component.m_237113_("You still have " + (caches.size() - taken)
                    + " Macabre loot cache(s) waiting. Free up inventory space to receive them.")
                    .m_130940_(ChatFormatting.GOLD));
        }
        if (delivered > 0) {
            // Resync menus with the delivered caches.
            player.f_36096_.m_38946_();
            player.f_36095_.m_38946_();
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5F, 1.0F);
        }
    }

    /** Gathers inventory, ender chest and Curios into Macabre loot-cache papers (27 stacks each). */
    private static ListTag packagePitLoot(ServerPlayer player) {
        // Cache order is inventory slots first, then ender chest, then Curios. Retained rings and
        // empty slots are skipped.
        ListTag items = new ListTag();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && !isIgnoredItem(stack)) {
                items.add(stack.m_41739_(new CompoundTag()));
            }
        }
        for (int i = 0; i < player.m_36327_().m_6643_(); i++) {
            ItemStack stack = player.m_36327_().m_8020_(i);
            if (!stack.m_41619_() && !isIgnoredItem(stack)) {
                items.add(stack.m_41739_(new CompoundTag()));
            }
        }
        // Worn Curios are taken off and packaged too.
        for (ItemStack stack : takeCurios(player)) {
            // takeCurios has already emptied these slots. Restoring Curios writes only the slots
            // filled before the run, so worn Pit Curios have to be taken off here.
            items.add(stack.m_41739_(new CompoundTag()));
        }
        ListTag caches = new ListTag();
        for (ItemStack cache : buildCaches(items)) {
            caches.add(cache.m_41739_(new CompoundTag()));
        }
        return caches;
    }

    /** Builds paper item stacks of up to 27 loot entries each, preserving order. */
    private static List<ItemStack> buildCaches(ListTag items) {
        List<ItemStack> caches = new ArrayList<>();
        // Walks the list in strides of 27; for example, 30 entries give slices 0 to 26 and 27 to
        // 29.
        for (int start = 0; start < items.size(); start += LOOT_PER_CACHE) {
            ListTag slice = new ListTag();
            for (int i = start; i < Math.min(start + LOOT_PER_CACHE, items.size()); i++) {
                slice.add(items.m_128728_(i).m_6426_());
            }
            if (slice.isEmpty()) continue;
            ItemStack paper = new ItemStack(Items.f_42516_);
            CompoundTag tag = paper.m_41784_();
            // Empty enchantment list on the cache paper.
            tag.m_128365_("Enchantments", new ListTag());
            tag.m_128362_(CACHE_ID_TAG, UUID.randomUUID()); // disambiguates stacks
            CompoundTag display = new CompoundTag();
            // Name and lore are JSON text components, as the display tag expects, with italics
            // switched off explicitly.
            display.m_128359_("Name", "{\"text\":\"Macabre Loot Cache\",\"color\":\"dark_purple\",\"italic\":false}");
            ListTag lore = new ListTag();
            lore.add(StringTag.m_129297_("{\"text\":\"Right-click to unpack your hard-earned loot from the Pit.\",\"color\":\"gray\",\"italic\":false}"));
            lore.add(StringTag.m_129297_("{\"text\":\"Holds " + slice.size() + " stack(s).\",\"color\":\"dark_gray\",\"italic\":false}"));
            display.m_128365_("Lore", lore);
            tag.m_128365_("display", display);
            // The loot list under LOOT_TAG is what marks this paper as a cache for
            // onRightClickItem and unpackCache.
            tag.m_128365_(LOOT_TAG, slice);
            caches.add(paper);
        }
        return caches;
    }

    /** Right-click handler: spill the contents of one held loot-cache paper into the inventory. */
    private static void unpackCache(ServerPlayer player, ItemStack stack) {
        // Works on the passed stack in place: it shrinks by one when everything fits, otherwise
        // its loot list is rewritten with what is left. The caller splits stacked caches first,
        // because the tag edit would otherwise apply to every paper in the stack.
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(LOOT_TAG, 9)) return;
        ListTag loot = tag.m_128437_(LOOT_TAG, 10);
        ListTag remaining = new ListTag();
        int unpacked = 0;
        for (int i = 0; i < loot.size(); i++) {
            CompoundTag itemTag = loot.m_128728_(i);
            ItemStack item = ItemStack.m_41712_(itemTag);
            if (item.m_41619_()) continue;
            // Without a fully empty slot the entry is kept unchanged, even if it could have merged
            // into an existing stack.
            if (player.m_150109_().m_36062_() == -1) {
                remaining.add(itemTag.m_6426_());
            } else {
                player.m_150109_().m_36054_(item);
                // A partial add leaves the rest in item, and that rest is saved back; if 44 of 64
                // fit, a 20-stack stays in the cache.
                if (item.m_41619_()) {
                    unpacked++;
                } else {
                    remaining.add(item.m_41739_(new CompoundTag()));
                }
            }
        }
        // Entries that read as empty are not carried over, so a cache holding only such entries is
        // consumed as well.
        if (remaining.isEmpty()) {
            stack.m_41774_(1);
        } else {
            tag.m_128365_(LOOT_TAG, remaining);
            player.m_213846_(Component.m_237113_("Your inventory is full. " + remaining.size()
                    + " stack(s) are still inside the cache.").m_130940_(ChatFormatting.GOLD));
        }
        if (unpacked > 0) {
            player.m_213846_(Component.m_237113_("Macabre loot unpacked.").m_130940_(ChatFormatting.GREEN));
            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5F, 1.0F);
        }
        // Menus are resynced on every call, whether or not anything moved.
        player.f_36096_.m_38946_();
        player.f_36095_.m_38946_();
    }

    // ---- Curios --------------------------------------------------------------------------------

    @Nullable
    private static IItemHandlerModifiable curios(ServerPlayer player) {
        // Returns null when Curios is absent, the reflective handles failed, the player has no
        // Curios capability, or the call throws. Every caller treats null as no Curios.
        if (!CURIOS_LOADED || GET_CURIOS_INVENTORY == null || GET_EQUIPPED_CURIOS == null) return null;
        try {
            LazyOptional<?> optional = (LazyOptional<?>) GET_CURIOS_INVENTORY.invoke(null, player);
            Object handler = optional.resolve().orElse(null);
            if (handler == null) return null;
            // Yields one modifiable handler over the equipped slots. readCurios and restoreCurios
            // index it by the same slot number.
            return (IItemHandlerModifiable) GET_EQUIPPED_CURIOS.invoke(handler);
        } catch (Exception e) {
            LOGGER.error("Curios access failed for {}.", player.m_36316_().getName(), e);
            return null;
        }
    }

    /**
     * Records each non-empty, non-retained stack with its slot index in CurioSlot. Any error
     * returns an empty list rather than a partial one.
     */
    private static ListTag readCurios(ServerPlayer player) {
        ListTag backup = new ListTag();
        IItemHandlerModifiable inv = curios(player);
        if (inv == null) return backup;
        try {
            for (int i = 0; i < inv.getSlots(); i++) {
                ItemStack stack = inv.getStackInSlot(i);
                if (!stack.m_41619_() && !isIgnoredItem(stack)) {
                    CompoundTag itemTag = new CompoundTag();
                    itemTag.m_128405_("CurioSlot", i);
                    stack.m_41739_(itemTag);
                    backup.add(itemTag);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to read Curios for {}.", player.m_36316_().getName(), e);
            return new ListTag();
        }
        return backup;
    }

    /**
     * Retained rings stay equipped. An error is logged and ends the loop at the slot that failed.
     */
    private static void clearCurios(ServerPlayer player) {
        IItemHandlerModifiable inv = curios(player);
        if (inv == null) return;
        try {
            for (int i = 0; i < inv.getSlots(); i++) {
                ItemStack stack = inv.getStackInSlot(i);
                if (!stack.m_41619_() && !isIgnoredItem(stack)) {
                    inv.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        } catch (Exception e) { LOGGER.error("Failed to clear Curios for {}.", player.m_36316_().getName(), e); }
    }

    /** Empties live Curios slots, returning their contents for the loot caches. Ignored items stay put. */
    private static List<ItemStack> takeCurios(ServerPlayer player) {
        // Copies each stack before clearing its slot, so the returned stacks are not emptied with
        // the slot. On error, the stacks gathered so far are returned.
        List<ItemStack> taken = new ArrayList<>();
        IItemHandlerModifiable inv = curios(player);
        if (inv == null) return taken;
        try {
            for (int i = 0; i < inv.getSlots(); i++) {
                ItemStack stack = inv.getStackInSlot(i);
                if (!stack.m_41619_() && !isIgnoredItem(stack)) {
                    taken.add(stack.m_41777_());
                    inv.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        } catch (Exception e) { LOGGER.error("Failed to take Curios for {}.", player.m_36316_().getName(), e); }
        return taken;
    }

    /**
     * Re-equips Curios from the backup. Anything Curios refuses to re-equip is returned so the
     * caller can hand it out or route it to a Macabre loot cache.
     */
    private static List<ItemStack> restoreCurios(ServerPlayer player, CompoundTag snapshot) {
        // With no backup it returns nothing. With Curios unavailable, every saved stack becomes a
        // leftover. Otherwise each stack goes back into its recorded slot.
        List<ItemStack> leftovers = new ArrayList<>();
        if (!snapshot.m_128425_(CURIOS_BACKUP, 9)) return leftovers;
        ListTag backup = snapshot.m_128437_(CURIOS_BACKUP, 10);
        if (backup.isEmpty()) return leftovers;
        IItemHandlerModifiable inv = curios(player);
        if (inv == null) {
            // Curios is gone: everything becomes loot rather than being lost.
            for (int i = 0; i < backup.size(); i++) {
                ItemStack stack = ItemStack.m_41712_(backup.m_128728_(i));
                if (!stack.m_41619_()) leftovers.add(stack);
            }
            return leftovers;
        }
        for (int i = 0; i < backup.size(); i++) {
            CompoundTag itemTag = backup.m_128728_(i);
            ItemStack stack = ItemStack.m_41712_(itemTag);
            if (stack.m_41619_()) continue;
            int slot = itemTag.m_128451_("CurioSlot");
            try {
                // A recorded slot number outside the current slot count turns the stack into a
                // leftover.
                if (slot < 0 || slot >= inv.getSlots()) {
                    leftovers.add(stack);
                    continue;
                }
                ItemStack existing = inv.getStackInSlot(slot);
                // Anything already in the target slot is moved into leftovers, not overwritten.
                if (!existing.m_41619_()) leftovers.add(existing.m_41777_());
                inv.setStackInSlot(slot, stack);
            } catch (Exception e) {
                LOGGER.error("Failed to restore Curios slot {} for {}.", slot, player.m_36316_().getName(), e);
                leftovers.add(stack);
            }
        }
        return leftovers;
    }

    // ---- State reconciliation ------------------------------------------------------------------

    private static void reconcile(ServerPlayer player) {
        // Skipped without a server, and for players held in BUSY by a transition or by hold.
        if (player.m_20194_() == null) return;
        if (BUSY.contains(player.m_20148_())) return;

        CompoundTag tokens = persisted(player);
        boolean hasRun = tokens.m_128403_(RUN_TOKEN);
        boolean inPit = isInPit(player);

        // A run marked outside the Pit ends it. No run inside the Pit starts one, except for
        // creative or spectator players. A run inside the Pit only whispers. Neither, with loot
        // owed, delivers loot.
        if (hasRun && !inPit) {
            leavePit(player);
        } else if (!hasRun && inPit) {
            // Creative and spectator players are never stripped.
            if (!player.m_7500_() && !player.m_5833_()) {
                enterPit(player);
            }
        } else if (hasRun) {
            whisper(player); // inside the Pit with a live run
        } else if (tokens.m_128403_(LOOT_TOKEN)) {
            // Outside a run with loot waiting.
            deliverPendingLoot(player);
        }
    }

    /**
     * One-time upgrade: moves a legacy capability snapshot into the world-scoped vault. Otherwise
     * drops empty orphaned vault entries and warns about orphaned entries that still hold data.
     */
    private static void migrateAndPrune(ServerPlayer player) {
        // Acts only when the player has neither a run token nor a loot token.
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        CompoundTag tokens = persisted(player);
        boolean hasTokens = tokens.m_128403_(RUN_TOKEN) || tokens.m_128403_(LOOT_TOKEN);

        if (!hasTokens) {
            PitVaultData vault = PitVaultData.get(server);
            // A non-empty snapshot in the old per-player capability becomes a keyed vault entry
            // with RUN_TOKEN set. reconcile, called right after on login, then restores it if the
            // player is outside the Pit.
            CompoundTag legacy = player.getCapability(PitVaultProvider.PIT_VAULT)
                    .map(IPitVault::getSnapshot).orElse(null);
            if (legacy != null && !legacy.m_128456_()) {
                UUID runId = UUID.randomUUID();
                CompoundTag entry = new CompoundTag();
                entry.m_128362_("RunId", runId);
                entry.m_128365_("Snapshot", legacy.m_6426_());
                vault.put(player.m_20148_(), entry);
                vault.flush(server);
                tokens.m_128362_(RUN_TOKEN, runId);
                // The capability is emptied only after the entry is flushed and the token set, so
                // a failure before this keeps the legacy copy.
                player.getCapability(PitVaultProvider.PIT_VAULT).ifPresent(v -> v.setSnapshot(new CompoundTag()));
                LOGGER.info("Migrated legacy Pit snapshot for {} into the vault (run {}).",
                        player.m_36316_().getName(), runId);
                return;
            }
            CompoundTag orphan = vault.peek(player.m_20148_());
            if (orphan != null) {
                // Entries still holding a snapshot or loot are kept for manual recovery.
                if (orphan.m_128425_("Snapshot", 10) || !orphan.m_128437_("Loot", 10).isEmpty()) {
                    LOGGER.warn("{} has a Pit vault entry with no matching markers. It was kept for manual recovery; use /pitvault status.",
                            player.m_36316_().getName());
                } else {
                    // An entry with neither snapshot nor loot is dropped.
                    vault.drop(player.m_20148_());
                }
            }
        }
    }

    // ---- Capability storage --------------------------------------------------------------------

    public interface IPitVault {
        /**
         * Per-player snapshot storage that migrateAndPrune reads and empties and onPlayerClone
         * copies to the new entity.
         */
        CompoundTag getSnapshot();
        void setSnapshot(CompoundTag snapshot);
        boolean hasSnapshot();
    }

    public static class PitVault implements IPitVault {
        /**
         * Never null: setSnapshot replaces null with an empty compound, and hasSnapshot means
         * non-empty.
         */
        private CompoundTag snapshot = new CompoundTag();
        @Override
        public CompoundTag getSnapshot() { return snapshot; }
        @Override
        public void setSnapshot(CompoundTag s) { this.snapshot = s == null ? new CompoundTag() : s; }
        @Override
        public boolean hasSnapshot() { return !snapshot.m_128456_(); }
    }

    public static class PitVaultProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
        /**
         * Capability handle obtained through Forge's token lookup; ModBusEvents registers its
         * interface.
         */
        public static final Capability<IPitVault> PIT_VAULT =
                CapabilityManager.get(new CapabilityToken<IPitVault>() {});
        private final IPitVault vault = new PitVault();
        /**
         * One lazy holder per provider, returned for PIT_VAULT; any other capability gets an empty
         * optional.
         */
        private final LazyOptional<IPitVault> optional = LazyOptional.of(() -> vault);

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            return cap == PIT_VAULT ? optional.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag nbt = new CompoundTag();
            // Saved under PlayerSnapshot. A missing key reads back as an empty compound, which
            // means no snapshot.
            nbt.m_128365_("PlayerSnapshot", vault.getSnapshot());
            return nbt;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            vault.setSnapshot(nbt.m_128469_("PlayerSnapshot"));
        }
    }

    // ---- Event buses ---------------------------------------------------------------------------

    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void registerCaps(RegisterCapabilitiesEvent event) {
            // Registers IPitVault so that PIT_VAULT can be resolved.
            event.register(IPitVault.class);
        }
    }

    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeBusEvents {

        @SubscribeEvent
        public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
            // Every player entity gets its own provider.
            if (event.getObject() instanceof Player) {
                event.addCapability(new ResourceLocation("linggango_tweaks", "pit_vault"), new PitVaultProvider());
            }
        }

        @SubscribeEvent
        public static void onPlayerClone(PlayerEvent.Clone event) {
            Player original = event.getOriginal();
            // The old entity's capabilities are invalidated when it is replaced, so they are
            // revived for the copy and invalidated again in finally.
            original.reviveCaps();
            try {
                // The new player gets a copy of the old snapshot, not the same compound.
                original.getCapability(PitVaultProvider.PIT_VAULT).ifPresent(oldVault ->
                        event.getEntity().getCapability(PitVaultProvider.PIT_VAULT).ifPresent(newVault ->
                                newVault.setSnapshot(oldVault.getSnapshot().m_6426_())));
            } finally {
                original.invalidateCaps();
            }
        }

        @SubscribeEvent
        public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            // Migration runs first, so reconcile sees a migrated run token during the same login.
            MacabreVault.migrateAndPrune(player);
            MacabreVault.reconcile(player);
        }

        @SubscribeEvent
        public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                MacabreVault.reconcile(player);
            }
        }

        @SubscribeEvent
        public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                MacabreVault.reconcile(player);
            }
        }

        @SubscribeEvent
        public static void onDeath(LivingDeathEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            // Only a death during a run inside the Pit changes the respawn point.
            if (hasActiveRun(player) && isInPit(player)) {
                // Dying inside the Pit respawns the player inside it: at the Pit respawn point if
                // one is set there, otherwise where they died.
                BlockPos spot = player.m_8963_().equals(PIT_DIMENSION)
                        && player.m_8961_() != null
                        ? player.m_8961_() : player.m_20183_();
                // The spot goes through landingSpot and the point is forced, so the respawn lands
                // on standable ground in the Pit instead of at the point saved outside it.
                player.m_9158_(
                        PIT_DIMENSION, landingSpot(player.m_284548_(), spot),
                        player.m_8962_(), true, false);
            }
        }

        @SubscribeEvent
        public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            ResourceLocation id = event.getAdvancement().m_138327_();
            if (id.m_135827_().equals("macabre") && id.m_135815_().equals("ach_5")) {
                // Earning macabre:ach_5 ends the run.
                MacabreVault.leavePit(player);
            }
        }

        /** ~1 Hz self-heal for anything the death/respawn/login events miss. */
        private static int tickCounter;
        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Counts only END phases, so the shared static counter reaches 20 about once a second
            // at 20 ticks per second.
            if (event.phase != TickEvent.Phase.END) return;
            if (++tickCounter < 20) return;
            tickCounter = 0;
            for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
                // Each player is reconciled in its own try, so one failure does not skip the rest.
                try {
                    MacabreVault.reconcile(player);
                } catch (Exception e) {
                    LOGGER.error("Pit vault reconcile failed for {}.", player.m_36316_().getName(), e);
                }
            }
        }

        /** Cancels Crystalized Blood item use and unpacks loot-cache papers on right-click. */
        @SubscribeEvent
        public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
            ItemStack stack = event.getItemStack();
            // This handler is not side-restricted, so the cancel applies on client and server
            // alike.
            ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (CRYSTALIZED_BLOOD.equals(itemKey)) {
                // The item's own use is cancelled; the client confirmation handles the teleport.
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                return;
            }

            CompoundTag tag = stack.m_41783_();
            // Any item with a loot list under LOOT_TAG counts as a cache, whatever its item type.
            if (tag != null && tag.m_128425_(MacabreVault.LOOT_TAG, 9)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                // Unpacking happens only on the server; the client sees only the cancelled use.
                if (!event.getLevel().f_46443_ && event.getEntity() instanceof ServerPlayer player) {
                    if (stack.m_41613_() > 1) {
                        // Stacked caches: peel one off and unpack it on its own.
                        ItemStack single = stack.m_41620_(1);
                        unpackCache(player, single);
                        giveOrQueue(player, single); // queued as loot if the inventory is full
                    } else {
                        unpackCache(player, stack);
                    }
                }
            }
        }
    }

    // ---- Client-side crystalized blood confirmation --------------------------------------------

    /**
     * Client side: outside the Pit, using Crystalized Blood opens a confirmation screen that sends
     * the teleport request to the server. Inside the Pit nothing is intercepted.
     */
    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE,
            value = Dist.CLIENT)
    public static class ClientForgeEvents {
        @SubscribeEvent(receiveCanceled = true)
        public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
            // Client-only work. receiveCanceled lets this run even though ForgeBusEvents cancels
            // the same event for Crystalized Blood.
            if (!event.getLevel().f_46443_) return;

            ResourceLocation itemKey = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
            if (!MacabreVault.CRYSTALIZED_BLOOD.equals(itemKey)) return;

            Minecraft minecraft = Minecraft.m_91087_();
            // No second screen is opened while one is already showing.
            if (minecraft.f_91080_ != null) return;
            // Inside the Pit, or without a local player, the use is left alone.
            if (minecraft.f_91074_ == null || minecraft.f_91074_.m_9236_().m_46472_().equals(PIT_DIMENSION)) {
                return;
            }

            // Intercept the activation.
            minecraft.m_91152_(new MacabreConfirmationScreen(() -> NetworkHandler.CHANNEL.sendToServer(new PitTeleportPacket())));
        }
    }
}
