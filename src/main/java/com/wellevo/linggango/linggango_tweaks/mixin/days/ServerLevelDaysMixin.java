/*
 * Hooks ServerLevel ticking so that DayCycle controls how day time advances and whether the
 * vanilla sleep skip happens. Inside tick the deep-sleep check is wrapped, and inside tickTime the
 * value passed to setDayTime is replaced by the result of DayCycle.advanceServer. At the end of
 * tickTime, DayCycle.consumeArrival decides whether m_8804_ runs, and possibly m_184097_ as well.
 * The two shadowed fields are only read here and passed on to DayCycle.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.days;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.wellevo.linggango.linggango_tweaks.days.DayCycle;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.world.level.GameRules;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class ServerLevelDaysMixin {

    @Shadow @Final
    private SleepStatus f_143245_;
    @Shadow @Final
    private boolean f_8561_;

    @Shadow
    private void m_8804_() {}
    @Shadow
    private void m_184097_() {}

    // When the day cycle manages sleep, vanilla's "enough players deep sleeping" skip is suppressed.
    @WrapOperation(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/players/SleepStatus;areEnoughDeepSleeping(ILjava/util/List;)Z"))
    private boolean linggango$fastForwardInsteadOfSkip(final SleepStatus status, final int percentage,
            final List<ServerPlayer> players, final Operation<Boolean> original) {
        // The && short-circuits: when DayCycle manages sleep, the vanilla check is never called
        // and false is returned; otherwise the vanilla result is kept unchanged.
        return !DayCycle.managesSleep((ServerLevel) (Object) this, this.f_8561_) && original.call(status, percentage, players);
    }

    // Lets the day cycle decide the next day time set by tickTime.
    @ModifyArg(method = "tickTime", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;setDayTime(J)V"))
    private long linggango$scaledDayTime(final long next) {
        // next is the time vanilla would set, but the level receives whatever advanceServer
        // returns instead.
        return DayCycle.advanceServer((ServerLevel) (Object) this, this.f_143245_, this.f_8561_, next);
    }

    // On arrival, wake the players and, if the weather cycle is on and it is raining, reset the weather.
    @Inject(method = "tickTime", at = @At("TAIL"))
    private void linggango$wakeAtTarget(final CallbackInfo ci) {
        final ServerLevel level = (ServerLevel) (Object) this;
        // This runs after the rewritten setDayTime call, so the check sees the time already
        // applied this tick.
        if (DayCycle.consumeArrival(level)) {
            m_8804_();
            if (level.m_46469_().m_46207_(GameRules.f_46150_) && level.m_46471_()) {
                m_184097_();
            }
        }
    }
}
