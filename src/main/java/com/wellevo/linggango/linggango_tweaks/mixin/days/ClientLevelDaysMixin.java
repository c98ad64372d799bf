/*
 * Rewrites the value the client's time tick passes to setDayTime.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.days;

import com.wellevo.linggango.linggango_tweaks.days.DayCycle;

import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Lets the day cycle coast the client's displayed day time between set-time packets. */
@Mixin(ClientLevel.class)
public abstract class ClientLevelDaysMixin {

    /**
     * Only the argument changes, so vanilla still makes the setDayTime call itself.
     */
    @ModifyArg(method = "tickTime", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;setDayTime(J)V"))
    private long linggango$coastDayTime(final long next) {
        // DayCycle gets the level and vanilla's next value and returns the day time actually
        // stored.
        return DayCycle.advanceClient((ClientLevel) (Object) this, next);
    }
}
