// Stand-in for net.bettercombat.client.animation.AttackAnimationSubStack: only what this project calls.
package net.bettercombat.client.animation;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.api.layered.modifier.MirrorModifier;
import net.bettercombat.client.animation.modifier.TransmissionSpeedModifier;

public class AttackAnimationSubStack {
    public final TransmissionSpeedModifier speed = new TransmissionSpeedModifier();
    public final MirrorModifier mirror = new MirrorModifier(false);
    public final ModifierLayer<IAnimation> base;

    public AttackAnimationSubStack(AdjustmentModifier adjustmentModifier) {
        this.base = new ModifierLayer<>(null, speed, mirror, adjustmentModifier);
    }
}
