package com.wellevo.linggango.linggango_tweaks.parry;

import com.Polarice3.Goety.utils.SEHelper;
import com.wellevo.linggango.linggango_tweaks.skill.ParrySkills;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

import wayoftime.bloodmagic.util.helper.NetworkHelper;

/**
 * Server-side offerings granted to the parrying player: Goety souls, Blood Magic LP and
 * Iron's Spellbooks mana.
 *
 * <p>Goety, Blood Magic and Iron's Spellbooks are soft dependencies, so they are reached
 * through isolated bridge classes behind a cached presence check. No type of those mods
 * is touched unless the mod is loaded.</p>
 */
public final class ParryOfferings {

    private static Boolean goety;
    private static Boolean bloodMagic;
    private static Boolean ironsSpellbooks;

    private static boolean has(Boolean cached, String id) {
        // Falls back to a live lookup while the cache is unset; this helper does not fill the
        // cache itself.
        return cached != null ? cached : ModList.get().isLoaded(id);
    }

    // ---- Soul/Blood tithe ----------------------------------------------------------------------------------

    /** Grant a Soul/LP tithe for a parried hit, scaled by the parry {@code tier} and the
     *  player's tithe skills. No-op without the mod. */
    public static void onParry(ServerPlayer player, float originalDamage, int tier) {
        int soul = ParrySkills.level(player, ParrySkills.Node.SOUL_TITHE);
        if (soul > 0) {
            if (goety == null) goety = ModList.get().isLoaded("goety");
            // Tier 3 parries pay double: 4 souls per rank against 2.
            if (goety) GoetyBridge.give(player, soul * (tier == 3 ? 4 : 2));
        }
        int blood = ParrySkills.level(player, ParrySkills.Node.BLOOD_TITHE);
        if (blood > 0) {
            if (bloodMagic == null) bloodMagic = ModList.get().isLoaded("bloodmagic");
            // Example: rank 2 gives 240 LP at tier 3 and 120 otherwise.
            if (bloodMagic) BloodBridge.give(player, blood * (tier == 3 ? 120 : 60));
        }
    }

    // ---- Siphon: spell parried -> bank mana ------------------------------------------------------------------

    /** Parrying a spell converts part of its damage (capped at 200) into mana, scaled by
     *  the Siphon rank. No-op without the mod. */
    public static void onSpellParried(ServerPlayer player, float originalDamage) {
        int rank = ParrySkills.level(player, ParrySkills.Node.SIPHON);
        if (rank <= 0) return;
        if (ironsSpellbooks == null) ironsSpellbooks = ModList.get().isLoaded("irons_spellbooks");
        if (!ironsSpellbooks) return;
        // Example: 300 damage at rank 2 is capped to 200, which gives 200 mana.
        SpellBridge.give(player, Math.min(originalDamage, 200f) * 0.5f * rank);
    }

    /** Deliver {@code souls} Goety souls to {@code player}. No-op without the mod. */
    public static void souls(ServerPlayer player, int souls) {
        if (goety == null) goety = ModList.get().isLoaded("goety");
        // Zero or negative amounts are dropped without a call.
        if (goety && souls > 0) GoetyBridge.give(player, souls);
    }

    /** Deliver {@code lp} Blood Magic LP to {@code player}'s soul network. No-op without the mod. */
    public static void lp(ServerPlayer player, int lp) {
        if (bloodMagic == null) bloodMagic = ModList.get().isLoaded("bloodmagic");
        if (bloodMagic && lp > 0) BloodBridge.give(player, lp);
    }

    // ---- bridges (isolated: only reachable behind the presence cache) ----------------------------------

    /** Adds mana to the player's Iron's Spellbooks mana bar. Isolated so no Iron's
     *  Spellbooks type is touched unless the mod is present. */
    private static final class SpellBridge {
        static void give(ServerPlayer player, float mana) {
            try {
                var data = MagicData.getPlayerMagicData(player);
                if (data != null) data.addMana(mana);
            } catch (Throwable ignored) {
                // ISS absent or its API drifted — silently no mana this hit.
            }
        }
    }

    /** Blood Magic LP tithe: {@link NetworkHelper#getSoulNetwork} fetches the player's soul
     *  network and {@code add(amount, max)} feeds it. Isolated so no Blood Magic type loads
     *  without the mod. */
    private static final class BloodBridge {
        static void give(ServerPlayer player, int lp) {
            try {
                NetworkHelper
                        .getSoulNetwork(player)
                        .add(lp, Integer.MAX_VALUE);
            } catch (Throwable ignored) {
                // Blood Magic absent or API drifted — silently no LP this hit.
            }
        }
    }

    /** Goety souls via its API. Isolated so no Goety type loads without the mod. */
    private static final class GoetyBridge {
        static void give(ServerPlayer player, int souls) {
            try {
                SEHelper.increaseSESouls(player, souls);
            } catch (Throwable ignored) {
                // Goety absent or API drifted — silently no souls.
            }
        }
    }

    private ParryOfferings() {}
}
