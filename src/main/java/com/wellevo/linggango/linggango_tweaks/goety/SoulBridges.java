package com.wellevo.linggango.linggango_tweaks.goety;

import com.Polarice3.Goety.api.items.magic.ITotem;
import com.Polarice3.Goety.config.MainConfig;
import com.Polarice3.Goety.utils.SEHelper;
import com.Polarice3.Goety.utils.TotemFinder;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Soul payments for Goety casts: souls pay first, and when they fall short Iron's Spellbooks
 * mana pays instead at {@link #MANA_PER_SOUL} mana for each soul.
 */
public final class SoulBridges {

    /** Mana that stands in for one soul. */
    public static final float MANA_PER_SOUL = 2.0F;

    private SoulBridges() {
    }

    /**
     * The most souls the player can hold: the arca's configured maximum while it is active,
     * otherwise the totem's. Never below 1, since callers divide by it.
     */
    public static int soulCapacity(Player player) {
        int max;
        if (SEHelper.getSEActive(player)) {
            max = MainConfig.MaxArcaSouls.get();
        } else {
            ItemStack totem = TotemFinder.FindTotem(player);
            // A missing totem counts as 0, which the floor below lifts to 1.
            max = totem.m_41619_() ? 0 : ITotem.maximumSouls(totem);
        }
        return Math.max(1, max);
    }

    /** Whether souls, or else mana, can pay this many souls. */
    public static boolean hasSouls(Player player, int amount) {
        // A zero or negative amount is always affordable, and spend takes nothing for it.
        if (amount <= 0 || SEHelper.getSoulsAmount(player, amount)) {
            return true;
        }
        // Mana must cover the whole amount on its own; souls and mana are never mixed in one
        // payment. For example, 3 souls need 6.0 mana.
        return ManaBridge.mana(player) >= amount * MANA_PER_SOUL;
    }

    /**
     * Pays the souls: from souls when there are enough, else from mana when there is enough; with
     * neither nothing is taken.
     */
    public static void spend(Player player, int amount) {
        if (amount <= 0) {
            return;
        }
        if (SEHelper.getSoulsAmount(player, amount)) {
            SEHelper.decreaseSouls(player, amount);
            return;
        }
        float cost = amount * MANA_PER_SOUL;
        // With neither enough souls nor enough mana, spend takes nothing and reports nothing, so
        // hasSouls is the only check.
        if (ManaBridge.mana(player) >= cost) {
            ManaBridge.take(player, cost);
        }
    }

    /** Iron's Spellbooks mana, isolated so no Iron's type loads without the mod. */
    private static final class ManaBridge {
        static float mana(Player player) {
            // Throwable rather than Exception, so the error raised by a missing Iron's class is
            // caught too.
            try {
                MagicData data = MagicData.getPlayerMagicData(player);
                return data == null ? 0.0F : data.getMana();
            } catch (Throwable ignored) {
                // Iron's Spellbooks absent: no mana to pay with.
                return 0.0F;
            }
        }

        static void take(Player player, float cost) {
            try {
                MagicData data = MagicData.getPlayerMagicData(player);
                // Clamped at 0 so mana never goes negative.
                if (data != null) data.setMana(Math.max(0.0F, data.getMana() - cost));
            } catch (Throwable ignored) {
                // Iron's Spellbooks absent: nothing to take.
            }
        }
    }
}
