package com.wellevo.linggango.linggango_tweaks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only halves of common code, reached through ClientSafeBridge so servers never load this.
 */
@OnlyIn(Dist.CLIENT)
public final class ClientHooks {

    /** Upward speed of the Celestial Starboard's air jump, a little above a normal jump. */
    private static final double AIR_JUMP_SPEED = 0.5;

    /** Whether the jump key was down on the previous curio tick, so only a fresh press counts. */
    private static boolean jumpWasDown;
    /** Whether the air jump was spent since the player last stood on the ground. */
    private static boolean airJumpUsed;

    private ClientHooks() {
    }

    /**
     * Celestial Starboard on the client: one extra jump in mid-air, given on a fresh press of the
     * jump key and restored on landing. Only the local player steers, so others are ignored.
     */
    public static void handleCelestialStarboardClient(Player player, ItemStack stack) {
        Minecraft mc = Minecraft.m_91087_();
        // The state is static and shared, so only the local player may drive it. Other players'
        // ticks would flip jumpWasDown and airJumpUsed.
        if (player != mc.f_91074_) return;
        boolean jumpDown = mc.f_91066_.f_92089_.m_90857_();
        boolean pressed = jumpDown && !jumpWasDown;
        // This is updated before the ground check, so a key held since leaving the ground never
        // counts as a fresh press in mid-air.
        jumpWasDown = jumpDown;
        if (player.m_20096_()) {
            airJumpUsed = false;
            return;
        }
        if (pressed && !airJumpUsed) {
            airJumpUsed = true;
            Vec3 motion = player.m_20184_();
            // The first and last parts of the motion are kept. The middle part is replaced
            // outright, even during a fast fall.
            player.m_20334_(motion.f_82479_, AIR_JUMP_SPEED, motion.f_82481_);
            player.f_19789_ = 0.0F;
        }
    }
}
