package com.wellevo.linggango.linggango_tweaks.tweak.stoneage;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Strength training: a trained player gets an attack damage bonus and can
 * chop logs bare-handed. The flag is saved in the player's persisted data and
 * the modifier is reapplied on login and respawn.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class Training {
    private static final UUID STRENGTH = UUID.fromString("5b0d6a51-3c1e-4f0b-9d52-7a1c0d3e2b91");
    private static final String FLAG = "linggango_trained";
    private static final float HAND_SPEED = 2.0F;

    static {
        // Attack damage is not synced to clients by default; synced, the client's break-speed
        // checks see the trained modifier too.
        Attributes.f_22281_.m_22084_(true);
    }

    private Training() {
    }

    /**
     * The check reads the live modifier, not the saved flag, so it is false between respawn and
     * restore.
     */
    public static boolean trained(Player player) {
        AttributeInstance damage = player.m_21051_(Attributes.f_22281_);
        return damage != null && damage.m_22111_(STRENGTH) != null;
    }

    public static void train(Player player) {
        // The flag is set before the modifier, so a player trained now is restored on later logins
        // and respawns.
        persisted(player).m_128379_(FLAG, true);
        apply(player);
    }

    public static boolean chops(Player player, BlockState state) {
        return StoneAge.isLog(state) && trained(player);
    }

    private static void apply(Player player) {
        AttributeInstance damage = player.m_21051_(Attributes.f_22281_);
        // Adding only when absent keeps login and respawn from adding the same UUID twice.
        if (damage != null && damage.m_22111_(STRENGTH) == null) {
            damage.m_22125_(new AttributeModifier(STRENGTH, "Trained", 1.0,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    // The persisted sub-tag is kept when the player respawns.
    private static CompoundTag persisted(Player player) {
        CompoundTag data = player.getPersistentData();
        // Creates the sub-tag on first use so later reads and writes hit the same stored compound.
        if (!data.m_128441_(Player.PERSISTED_NBT_TAG)) {
            data.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return data.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    private static void restore(Player player) {
        if (persisted(player).m_128471_(FLAG)) {
            apply(player);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // The new player after respawn has fresh attributes; the persisted flag is copied over, so
        // the bonus is reapplied from it.
        restore(event.getEntity());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        restore(event.getEntity());
    }

    @SubscribeEvent
    public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
        if (chops(event.getEntity(), event.getTargetBlock())) {
            event.setCanHarvest(true);
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Skips events StoneAge already cancelled; the max keeps a faster tool speed and only
        // raises bare-handed chopping to 2.
        if (!event.isCanceled() && chops(event.getEntity(), event.getState())) {
            event.setNewSpeed(Math.max(event.getNewSpeed(), HAND_SPEED));
        }
    }
}
