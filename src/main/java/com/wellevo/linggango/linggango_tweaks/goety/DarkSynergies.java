package com.wellevo.linggango.linggango_tweaks.goety;

import com.Polarice3.Goety.utils.LichdomHelper;
import com.Polarice3.Goety.utils.SEHelper;
import com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler;
import com.aizistral.enigmaticlegacy.items.CursedRing;
import com.aizistral.enigmaticlegacy.registries.EnigmaticItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import stepsword.mahoutsukai.entity.FamiliarEntity;

/**
 * Soul gains that tie Goety's soul energy to other mods.
 *
 * <p>A lich wearing the Cursed Ring gains souls for the extra pain the ring adds to each hit,
 * and familiars pay their owner the souls of what they kill.</p>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class DarkSynergies {

    private DarkSynergies() {
    }

    /**
     * Runs at lowest priority so that the amount already includes changes made by other handlers,
     * presumably including the ring's own multiplier.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLichPain(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.getAmount() <= 0.0f) return;
        if (!LichdomHelper.isLich(player) || !SuperpositionHandler.hasCurio(player, EnigmaticItems.CURSED_RING)) return;

        double reduction = CursedRing.painMultiplier.getValue().asModifier();
        // A multiplier of 1 or less adds no pain, so nothing is paid.
        if (reduction <= 1.0) return;

        // the share of the damage added by the ring's pain multiplier, paid out as 1 to 20 souls
        double spared = event.getAmount() * (1.0 - 1.0 / reduction);
        // For example, 10 damage with a 2.0 multiplier spares 5 and pays 5 souls; the payout is
        // clamped to the range 1 to 20.
        int souls = (int) Math.min(20, Math.max(1, Math.round(spared)));
        SEHelper.increaseSouls(player, souls);
    }

    /** A familiar's kill pays its owner the souls the victim gives. */
    @SubscribeEvent
    public static void onFamiliarKill(LivingDeathEvent event) {
        if (!(event.getSource().m_7639_() instanceof FamiliarEntity familiar)) return;
        if (!(familiar.m_269323_() instanceof Player player)) return;
        // Souls are granted only on the server side.
        if (player.m_9236_().f_46443_) return;
        int drained = SEHelper.getSoulGiven(event.getEntity());
        if (drained > 0) SEHelper.increaseSouls(player, drained);
    }

    /** Grants the caster one soul, on the server side only. */
    public static void drainLife(Player caster) {
        if (caster != null && !caster.m_9236_().f_46443_) SEHelper.increaseSouls(caster, 1);
    }
}
