package com.wellevo.linggango.linggango_tweaks.mixin.days;

import com.wellevo.linggango.linggango_tweaks.days.DayCycle;

import net.minecraft.world.level.levelgen.PhantomSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(PhantomSpawner.class)
public abstract class PhantomSpawnerDaysMixin {

    // Replaces vanilla's 72000-tick time-since-rest threshold for phantom spawns with the
    // value supplied by the day cycle.
    @ModifyConstant(method = "tick", constant = @Constant(intValue = 72000))
    private int linggango$threeLongDays(final int vanilla) {
        // The vanilla value is ignored, so the threshold comes only from the day cycle; the
        // constant must still appear as 72000 in tick or this hook matches nothing.
        return DayCycle.phantomTicks();
    }
}
