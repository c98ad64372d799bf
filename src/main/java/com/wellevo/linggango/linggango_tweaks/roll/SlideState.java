package com.wellevo.linggango.linggango_tweaks.roll;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks which players are held in the low slide hitbox, separately per logical side.
 * A player standing where the standing hitbox doesn't fit is also kept low.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class SlideState {
    private SlideState() {}

    /**
     * Square 0.6 by 0.6 box; the 0.5 eye height below keeps the eyes inside it.
     */
    private static final EntityDimensions LOW = EntityDimensions.m_20395_(0.6F, 0.6F);
    private static final float LOW_EYE_HEIGHT = 0.5F;

    /** Split by side: in single-player both sides share one JVM. */
    private static final Set<UUID> CLIENT = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> SERVER = ConcurrentHashMap.newKeySet();

    /**
     * Picks the set by the level's client flag, so a client copy of a player never clears or sets
     * the server entry.
     */
    private static Set<UUID> side(Player player) {
        return player.m_9236_().m_5776_() ? CLIENT : SERVER;
    }

    public static boolean active(Player player) {
        Set<UUID> set = side(player);
        // The isEmpty check skips the UUID lookup on the common path where nobody slides.
        return !set.isEmpty() && set.contains(player.m_20148_());
    }

    /** Turns the low hitbox on or off and refreshes the player's dimensions. */
    public static void set(Player player, boolean on) {
        if (on) side(player).add(player.m_20148_());
        else side(player).remove(player.m_20148_());
        // Dimensions are recomputed right away so the size hook sees the new set membership.
        player.m_6210_();
    }

    /** Forgets every client-side entry. */
    public static void clear() {
        CLIENT.clear();
    }

    /** Forgets a player on the server side. */
    public static void forget(UUID id) {
        SERVER.remove(id);
    }

    /** True if the standing hitbox would collide at the player's position. */
    public static boolean cramped(Player player) {
        // Standing box is moved to the player's feet and shrunk by 1e-7 so merely touching a wall
        // or ceiling does not count as a collision.
        AABB standing = Player.f_36088_.m_20393_(player.m_20182_()).m_82406_(1e-7);
        return !player.m_9236_().m_45756_(player, standing);
    }

    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        // Attributes are still null while the player is being constructed.
        if (!(event.getEntity() instanceof Player player) || player.m_21204_() == null) return;
        // A cramped player is only held low while the event asks for the standing pose; other
        // poses keep their own size.
        if ((active(player) || event.getPose() == Pose.STANDING && cramped(player))) {
            event.setNewSize(LOW, false);
            event.setNewEyeHeight(LOW_EYE_HEIGHT);
        }
    }

    /**
     * Refreshes the dimensions of a standing player still at the low height once
     * the slide is over and there is room to stand.
     */
    @SubscribeEvent
    public static void onPlayerTick(net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        // Only acts when the height still equals the low height, so players already at another
        // size are never refreshed every tick.
        if (player.m_20206_() != LOW.f_20378_ || player.m_20089_() != Pose.STANDING) return;
        // Refreshing while cramped would just reapply the low size, so it waits until there is
        // room.
        if (active(player) || cramped(player)) return;
        player.m_6210_();
    }
}
