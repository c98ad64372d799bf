package com.wellevo.linggango.linggango_tweaks.footsteps;

import javax.annotation.Nullable;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** The acoustics for a surface: dry, and optionally with foliage or when wet. */
@OnlyIn(Dist.CLIENT)
record Association(Acoustic dry, @Nullable Acoustic foliage, @Nullable Acoustic wet) {}
