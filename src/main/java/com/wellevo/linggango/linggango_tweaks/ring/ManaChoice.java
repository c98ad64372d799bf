package com.wellevo.linggango.linggango_tweaks.ring;

import com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The player's mana choice: lp, aura or mana.
 *
 * <p>The choice is stored in the PlayerPersisted NBT tag.  Players with no choice recorded are
 * treated as NONE.</p>
 *
 * <p><b>Client mirror:</b> on the client only the choice passed to {@link #setClient} is known,
 * for that one player; every other player reads as NONE.</p>
 */
public final class ManaChoice {

    public static final String LP = "lp";
    public static final String AURA = "aura";
    public static final String MANA = "mana";
    public static final String NONE = "";

    public static final String NBT_KEY = "linggango_mana_choice";

    /** Client-side cache of one player's choice. */
    private static UUID clientPlayer;
    private static String clientChoice = NONE;

    private ManaChoice() {}

    /** Client side: records the choice of the given player. */
    public static void setClient(UUID player, String choice) {
        clientPlayer = player;
        // A null choice is stored as NONE, so of never returns null.
        clientChoice = choice == null ? NONE : choice;
    }

    public static String of(Player player) {
        if (player == null) return NONE;
        // Only one player's choice is cached on the client; setClient replaces any earlier player.
        if (player.m_9236_().m_5776_()) {
            // Only the cached player's choice is known on the client.
            return player.m_20148_().equals(clientPlayer) ? clientChoice : NONE;
        }
        // A missing tag or key reads as an empty string, which is NONE.
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128461_(NBT_KEY);
    }

    /** The two ring items, resolved lazily from the config ids. */
    private static Item cursedRing, virtueRing;

    public static void set(Player player, String choice) {
        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        // The choice is written back explicitly, in case the persisted tag was just created by the
        // read.
        persisted.m_128359_(NBT_KEY, choice == null ? NONE : choice);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted);
    }

    /**
     * Whether the player wears both the cursed ring and the virtue ring.
     *
     * @param player the player to check
     * @return true if both configured rings resolve and are worn
     */
    public static boolean hasBothRings(Player player) {
        if (cursedRing == null) cursedRing = resolve(TweaksConfig.RING_CURSED_ID.get());
        if (virtueRing == null) virtueRing = resolve(TweaksConfig.RING_VIRTUE_ID.get());
        return cursedRing != null && virtueRing != null
                && SuperpositionHandler.hasCurio(player, cursedRing)
                && SuperpositionHandler.hasCurio(player, virtueRing);
    }

    /**
     * The ring the player's choice gives up, or null if they have no choice, chose mana, or do not
     * wear both rings.
     */
    public static Item losingRing(Player player) {
        String choice = of(player);
        if (choice.isEmpty() || MANA.equals(choice) || !hasBothRings(player)) return null;
        // Choosing lp gives up the virtue ring, and aura gives up the cursed ring.
        return LP.equals(choice) ? virtueRing : cursedRing;
    }

    /**
     * {@code SuperpositionHandler.hasCurio} without counting the ring the player's choice gave up.
     */
    public static boolean hasCurioRespectingChoice(LivingEntity entity, Item curio) {
        // A null curio skips the choice check and goes straight to hasCurio.
        if (curio != null && entity instanceof Player player && curio == losingRing(player)) {
            return false;
        }
        return SuperpositionHandler.hasCurio(entity, curio);
    }

    private static Item resolve(String id) {
        ResourceLocation loc = ResourceLocation.m_135820_(id);
        if (loc == null) return null;
        Item item = ForgeRegistries.ITEMS.getValue(loc);
        // Unknown ids resolve to AIR, which is treated here as not found.
        return item == Items.f_41852_ ? null : item; // AIR means the registry did not know the item
    }
}
