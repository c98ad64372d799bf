package com.wellevo.linggango.linggango_tweaks.ambience;

import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.EXTEfx;

/**
 * The filter, send and position state of one OpenAL source.
 *
 * <ul>
 *   <li>{@link #POSITIONAL} — occluded, sent to the reverb and redirectable.
 *   <li>{@link #FLAT} — only the mix's muffling applies.
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public final class SourceFx {
  static final byte NONE = 0;
  static final byte FLAT = 1;
  static final byte POSITIONAL = 2;

  /// Fraction of the occlusion gap closed per tick.
  private static final float SMOOTHING = 0.35f;

  private static final float EPSILON = 0.004f;

  /// Fraction of the redirect blend and position gap closed per tick.
  private static final float REDIRECT_SMOOTHING = 0.25f;

  private byte mode = NONE;

  /// The mix generation last applied; a mismatch forces a full reapply.
  private int generation = -1;

  private float target;
  private float occlusion;
  private float wet;

  private float directGain = 1.0f;
  private float directHF = 1.0f;
  private float sendGain;
  private float sendHF = 1.0f;

  private float trueX;
  private float trueY;
  private float trueZ;

  private boolean redirect;

  /// Apparent position being steered toward.
  private float aimX;
  private float aimY;
  private float aimZ;

  private float apparentX;
  private float apparentY;
  private float apparentZ;

  /// 0 places the voice on the true position, 1 on the apparent one.
  private float blend;

  /**
   * Snaps the occlusion to the target with no easing, then forces a full filter apply.
   */
  void configure(int source, byte mode, float target, float wet, Acoustics.Mix mix) {
    this.mode = mode;
    this.target = target;
    this.occlusion = target;
    this.wet = wet;

    apply(source, mix, true);
  }

  /// Stores the new occlusion so that {@link #step} can walk to it gradually.
  void occlude(float value) {
    target = value;
  }

  public void position(double x, double y, double z) {
    trueX = (float) x;
    trueY = (float) y;
    trueZ = (float) z;
  }

  void redirect(int source, boolean on, Vec3 route, boolean blocks) {
    redirect = on && mode == POSITIONAL;

    if (!redirect) {
      return;
    }

    aimX = (float) route.f_82479_;
    aimY = (float) route.f_82480_;
    aimZ = (float) route.f_82481_;

    // On a fresh redirect, or while fully on the true position, the apparent position jumps to the
    // aim instead of easing from a stale point.
    if (blocks || blend <= 0.0f) {
      apparentX = aimX;
      apparentY = aimY;
      apparentZ = aimZ;
    }

    // When blocks is set, the voice moves to the aim at once instead of gliding there.
    if (blocks) {
      blend = 1.0f;
      AL10.alSource3f(source, AL10.AL_POSITION, apparentX, apparentY, apparentZ);
    }
  }

  /**
   * Eases the occlusion toward its target and applies the filters, all of them when the mix
   * generation has changed.
   */
  void step(int source, Acoustics.Mix mix) {
    if (mode == NONE || !mix.ready()) {
      return;
    }

    float gap = target - occlusion;
    // Example: a target of 1 from 0 moves to 0.35, then about 0.58. The value snaps once the gap
    // is under 0.004.
    occlusion = Math.abs(gap) < EPSILON ? target : occlusion + gap * SMOOTHING;

    apply(source, mix, mix.generation() != generation);

    // Keep easing the position while redirected or on the way back.
    if (redirect || blend > 0.0f) {
      steer(source);
    }
  }

  private void steer(int source) {
    float desired = redirect ? 1.0f : 0.0f;
    // The blend snaps to its end value when within 0.02, so it reaches exactly 0 and stops
    // steering.
    blend = Math.abs(desired - blend) < 0.02f ? desired : blend + (desired - blend) * REDIRECT_SMOOTHING;
    apparentX += (aimX - apparentX) * REDIRECT_SMOOTHING;
    apparentY += (aimY - apparentY) * REDIRECT_SMOOTHING;
    apparentZ += (aimZ - apparentZ) * REDIRECT_SMOOTHING;

    // Called only from step after apply, so an unready mix leaves the position unchanged.
    AL10.alSource3f(
        source,
        AL10.AL_POSITION,
        trueX + (apparentX - trueX) * blend,
        trueY + (apparentY - trueY) * blend,
        trueZ + (apparentZ - trueZ) * blend);
  }

  private void apply(int source, Acoustics.Mix mix, boolean reconfigured) {
    if (mode == NONE || !mix.ready()) {
      return;
    }

    if (reconfigured && mode == POSITIONAL) {
      AL10.alSourcef(
          source, EXTEfx.AL_AIR_ABSORPTION_FACTOR, mix.air() ? 1.0f : 0.0f);
    }

    // Example: an occlusion of 1 gives a gain of about 0.89 but a high-frequency gain of about
    // 0.08, so occlusion mostly dulls the sound rather than quietening it.
    float occludedGain = mode == POSITIONAL && mix.occlusion() ? (float) Math.exp(-occlusion * 0.12f) : 1.0f;
    float occludedHF = mode == POSITIONAL && mix.occlusion() ? (float) Math.exp(-occlusion * 2.5f) : 1.0f;
    float dryGain = occludedGain * mix.muffleGain();
    float dryHF = occludedHF * mix.muffleHF();

    float newSend = mode == POSITIONAL && mix.reverb() ? wet * mix.muffleGain() : 0.0f;
    // The square root softens the occlusion on the reverb send. At occlusion 1, the send keeps
    // about 0.29 of its high frequencies, compared with 0.08 direct.
    float sendLF = (float) Math.sqrt(occludedHF) * mix.muffleHF();

    // Filters are re-sent only when a value moves by more than EPSILON, which limits OpenAL calls
    // per tick.
    if (reconfigured || changed(dryGain, directGain) || changed(dryHF, directHF)) {
      directGain = dryGain;
      directHF = dryHF;

      // Values near 1 remove the filter entirely rather than apply an almost-transparent one.
      if (dryGain >= 0.996f && dryHF >= 0.996f) {
        AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, EXTEfx.AL_FILTER_NULL);
      } else {
        EXTEfx.alFilterf(mix.directFilter(), EXTEfx.AL_LOWPASS_GAIN, dryGain);
        EXTEfx.alFilterf(mix.directFilter(), EXTEfx.AL_LOWPASS_GAINHF, dryHF);
        AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, mix.directFilter());
      }
    }

    // Slot 0 means there is no effect slot, so send changes are skipped and the stored send values
    // keep their old values.
    if (mix.slot() != 0 && (reconfigured || changed(newSend, sendGain) || changed(sendLF, sendHF))) {
      sendGain = newSend;
      sendHF = sendLF;

      if (newSend <= EPSILON) {
        // Detach the send from the effect slot.
        AL11.alSource3i(source, EXTEfx.AL_AUXILIARY_SEND_FILTER, 0, 0, EXTEfx.AL_FILTER_NULL);
      } else {
        EXTEfx.alFilterf(mix.sendFilter(), EXTEfx.AL_LOWPASS_GAIN, newSend);
        EXTEfx.alFilterf(mix.sendFilter(), EXTEfx.AL_LOWPASS_GAINHF, sendLF);
        AL11.alSource3i(source, EXTEfx.AL_AUXILIARY_SEND_FILTER, mix.slot(), 0, mix.sendFilter());
      }
    }

    // Recorded only after a successful apply. An unready mix leaves the generation stale, which
    // forces a full reapply later.
    generation = mix.generation();
  }

  private static boolean changed(float value, float previous) {
    return Math.abs(value - previous) > EPSILON;
  }
}
