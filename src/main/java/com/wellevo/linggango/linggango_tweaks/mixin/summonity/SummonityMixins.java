package com.wellevo.linggango.linggango_tweaks.mixin.summonity;

/** Holder for the Summonity integration's mixin package. */
public final class SummonityMixins { private SummonityMixins() { } }
