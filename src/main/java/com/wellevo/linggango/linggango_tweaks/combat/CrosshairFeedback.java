package com.wellevo.linggango.linggango_tweaks.combat;

import com.wellevo.linggango.linggango_tweaks.network.CrosshairPacket;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Crosshair feedback sent to players: projectile spread when they shoot, a flash when they damage
 * something, and a kill marker when they kill something.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class CrosshairFeedback {
    private CrosshairFeedback() {
    }

    // Per player: [tick, item id, inaccuracy bits] of the last spread sent, to drop repeats of the same shot.
    private static final Map<ServerPlayer, long[]> LAST_SPREAD = new WeakHashMap<>();
    /**
     * Per player: game tick of the last hit flash sent; weak keys let disconnected players drop
     * out.
     */
    private static final Map<ServerPlayer, Long> LAST_HIT = new WeakHashMap<>();

    /**
     * Sends the spread of a projectile shot by a player holding an item.
     */
    public static void onShoot(Projectile projectile, float inaccuracy) {
        // Runs on the server only, and only for projectiles owned by a player.
        if (projectile.m_9236_().f_46443_ || !(projectile.m_19749_() instanceof ServerPlayer player)) {
            return;
        }
        // While the player is using an item (drawing a bow, for example) the item in use is the
        // weapon; otherwise it is the main hand item.
        ItemStack weapon = player.m_6117_() ? player.m_21211_() : player.m_21205_();
        if (weapon.m_41619_()) {
            return;
        }
        int item = BuiltInRegistries.f_257033_.m_7447_(weapon.m_41720_());
        long tick = player.m_284548_().m_46467_();
        // The float's raw bits, masked so a negative int stays positive inside the long array.
        long bits = Float.floatToIntBits(inaccuracy) & 0xFFFFFFFFL;
        // Several projectiles from the same item in the same tick send once; only a wider
        // inaccuracy than the one already sent goes through again.
        long[] last = LAST_SPREAD.get(player);
        // Only a repeat is dropped when tick and item match and the new spread is no wider; a
        // different item or a later tick always sends.
        if (last != null && last[0] == tick && last[1] == item
                && Float.intBitsToFloat((int) last[2]) >= inaccuracy) {
            return;
        }
        // A new array every time, so the stored record always matches the packet just sent.
        LAST_SPREAD.put(player, new long[] {tick, item, bits});
        send(player, new CrosshairPacket((byte) 0, item, player.m_6047_(), inaccuracy));
    }

    /**
     * Sends the hit flash when a player deals positive damage to another entity.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        // Zero or negative damage, damage not caused by a player, and self-damage give no flash.
        if (event.getAmount() <= 0 || !(event.getSource().m_7639_() instanceof ServerPlayer player)
                || event.getEntity() == player) {
            return;
        }
        // One hit flash per player per tick.
        long tick = player.m_284548_().m_46467_();
        Long last = LAST_HIT.get(player);
        if (last != null && last == tick) {
            return;
        }
        LAST_HIT.put(player, tick);
        send(player, new CrosshairPacket((byte) 1, 0, false, 0f));
    }

    /** Sends the kill marker when a player kills another entity. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // Lowest priority so a kill cancelled by an earlier handler shows no marker.
        if (event.isCanceled() || !(event.getSource().m_7639_() instanceof ServerPlayer player)
                || event.getEntity() == player) {
            return;
        }
        send(player, new CrosshairPacket((byte) 2, 0, false, 0f));
    }

    private static void send(ServerPlayer player, CrosshairPacket packet) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
