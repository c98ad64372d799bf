/*
 * Adds a synced per-bolt splitting flag to lightning bolts, exposed through SplitAllowed, and
 * changes two behaviours. A bolt whose cause is set to a player stops allowing splits, and a bolt
 * with a non-null cause does not spawn fire when the config forbids it.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.tempestra;

import com.wellevo.linggango.linggango_tweaks.config.TempestraConfig;
import com.wellevo.linggango.linggango_tweaks.tempestra.SplitAllowed;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightningBolt.class)
public abstract class LightningBoltMixin implements SplitAllowed {
    /**
     * A static accessor of Boolean type registered against LightningBolt. It keys the flag in each
     * bolt's synced entity data.
     */
    @Unique
    private static final EntityDataAccessor<Boolean> LINGGANGO$ALLOWS_SPLITTING = SynchedEntityData.m_135353_(LightningBolt.class, EntityDataSerializers.f_135035_);

    /**
     * The double cast lets this mixin class treat itself as the target LightningBolt.
     */
    @Unique
    private LightningBolt linggango$self() {
        return (LightningBolt) (Object) this;
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void linggango$defineSplitFlag(CallbackInfo ci) {
        // Adding the flag at TAIL of defineSynchedData puts it into each bolt's data with true, so
        // every bolt allows splitting until told otherwise.
        this.linggango$self().m_20088_().m_135372_(LINGGANGO$ALLOWS_SPLITTING, true);
    }

    @Inject(method = "setCause", at = @At("TAIL"))
    private void linggango$channeledBoltsDoNotFork(ServerPlayer player, CallbackInfo ci) {
        // A null player leaves the flag as it was.
        if (player != null) {
            this.tempestra$setAllowsSplitting(false);
        }
    }

    @Inject(method = "spawnFire", at = @At("HEAD"), cancellable = true)
    private void linggango$channeledBoltsDoNotBurn(int extraIgnitions, CallbackInfo ci) {
        LightningBolt bolt = this.linggango$self();
        // Fire is suppressed only when m_147158_() is non-null and
        // CHANNELED_LIGHTNING_STARTS_FIRES is off. Otherwise fire spawns as usual.
        if (bolt.m_147158_() != null && !TempestraConfig.CHANNELED_LIGHTNING_STARTS_FIRES.get()) {
            ci.cancel();
        }
    }

    @Override
    public boolean tempestra$allowsSplitting() {
        // Reads the flag from the bolt's synced entity data.
        return this.linggango$self().m_20088_().m_135370_(LINGGANGO$ALLOWS_SPLITTING);
    }

    @Override
    public void tempestra$setAllowsSplitting(boolean allowsSplitting) {
        this.linggango$self().m_20088_().m_135381_(LINGGANGO$ALLOWS_SPLITTING, allowsSplitting);
    }
}
