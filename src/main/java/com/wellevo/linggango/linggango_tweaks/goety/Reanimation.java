package com.wellevo.linggango.linggango_tweaks.goety;

import com.Polarice3.Goety.common.crafting.RitualRecipe;
import com.Polarice3.Goety.utils.LichdomHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A lich that dies with a bound {@link Phylactery} whose cooldown has run out is not killed: it
 * rises again at the phylactery with half its health. The lichdom ritual itself is refused until
 * the player has bound a phylactery.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class Reanimation {
    /** Craft type of Goety's ritual that turns a player into a lich. */
    static final String LICH_CRAFT_TYPE = "lich";

    private Reanimation() {
    }

    /** Refuses the lichdom ritual to a player without a bound phylactery; other rituals pass. */
    public static boolean allowRitual(Player player, RitualRecipe recipe) {
        // A null recipe or player, or any craft type other than lich, is not this class's concern,
        // so the ritual goes ahead.
        if (recipe == null || player == null || !LICH_CRAFT_TYPE.equals(recipe.getCraftType())) {
            return true;
        }
        // Only the presence of a bond is checked here. The cooldown matters only at death.
        if (Phylactery.bond(player) != null) {
            return true;
        }
        player.m_5661_(Component.m_237113_("Bind a phylactery before you seek lichdom."), true);
        return false;
    }

    /** Runs last, so a death another handler already stopped is left alone. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Only server-side players are reanimated. Every other living entity dies as usual.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Cancelling the death is what keeps the player alive. By this point reanimate has already
        // moved them.
        if (reanimate(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Brings the lich back at its phylactery. False, and nothing changed, when the player is no
     * lich, has no phylactery, is still on cooldown, or the phylactery block is gone (which also
     * breaks the bond).
     */
    public static boolean reanimate(ServerPlayer player) {
        // Every check runs before any change, so each false return leaves the player as it was,
        // apart from the unbind below.
        if (!LichdomHelper.isLich(player)) {
            return false;
        }
        CompoundTag bond = Phylactery.bond(player);
        if (bond == null) {
            return false;
        }
        // One timestamp serves both the cooldown check and the cooldown start.
        long now = player.m_9236_().m_46467_();
        if (Phylactery.cooldownLeft(player, now) > 0L) {
            return false;
        }
        ServerLevel target = player.m_284548_().m_7654_().m_129880_(Phylactery.dimension(bond));
        BlockPos pos = Phylactery.pos(bond);
        // A missing dimension or a block that is no longer a phylactery breaks the bond, so later
        // deaths stop at the bond check.
        if (target == null || !(target.m_8055_(pos).m_60734_() instanceof Phylactery.PhylacteryBlock)) {
            Phylactery.unbind(player);
            return false;
        }
        player.m_21153_(player.m_21233_() / 2.0F);
        player.m_20095_();
        // Lands centred on the block and one above it: a phylactery at (10, 64, -3) gives (10.5,
        // 65.0, -2.5).
        player.m_8999_(target, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D,
                player.m_146908_(), player.m_146909_());
        // The cooldown starts only after a successful return, so a failed attempt never uses it
        // up.
        Phylactery.startCooldown(player, now);
        target.m_6263_(null, pos.m_123341_() + 0.5D, pos.m_123342_() + 1.0D, pos.m_123343_() + 0.5D,
                SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 0.6F);
        player.m_5661_(Component.m_237113_("Your phylactery pulls you back from death."), true);
        return true;
    }
}
