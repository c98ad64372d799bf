package com.wellevo.linggango.linggango_tweaks.mixin.brutality;

import com.wellevo.linggango.linggango_tweaks.util.ClientSafeBridge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Replaces Celestial Starboard's curio tick: the server only tracks whether the
 * player is on the ground, and the client side is handed to the client-safe
 * wrapper in {@link ClientSafeBridge}.
 */
@Mixin(targets = "net.goo.brutality.item.curios.charm.CelestialStarboard", remap = false)
abstract class CelestialStarboardTweak {

    /**
     * This field belongs to the target item, so every tick of the same item reads and writes the
     * same state.
     */
    @Shadow private boolean wasOnGround;

    /**
     * Replaces the whole original curioTick, so none of its logic runs any more.
     */
    @Overwrite
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Only players are handled; any other entity wearing the curio is skipped.
        if (!(slotContext.entity() instanceof Player player)) return;
        Level level = player.m_9236_();
        if (level instanceof ServerLevel) {
            boolean currentlyOnGround = player.m_20096_();
            // The two branches amount to wasOnGround = currentlyOnGround, written only when the
            // value changes.
            if      (!currentlyOnGround && this.wasOnGround) this.wasOnGround = false;
            else if ( currentlyOnGround && !this.wasOnGround) this.wasOnGround = true;
        } else if (level.m_5776_()) {
            // Client-only handling goes through the bridge so this class does not load client
            // classes on a server.
            ClientSafeBridge.handleCelestialStarboard(player, stack);
        }
    }
}
