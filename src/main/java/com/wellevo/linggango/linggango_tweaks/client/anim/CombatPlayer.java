package com.wellevo.linggango.linggango_tweaks.client.anim;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import net.bettercombat.client.BetterCombatClient;
import net.bettercombat.client.compat.FirstPersonAnimationCompatibility;
import net.minecraftforge.fml.ModList;

/**
 * Keyframe playback of one combat clip. Swing clips also play in first person while
 * first-person animations are enabled, following Better Combat's settings when it is loaded.
 */
public final class CombatPlayer extends KeyframeAnimationPlayer {

	/**
	 * Read once at class load; while it is false the nested settings class is never touched, so
	 * Better Combat classes are not loaded.
	 */
	private static final boolean BETTER_COMBAT = ModList.get()
			.isLoaded("bettercombat");

	private static final FirstPersonConfiguration BOTH_HANDS = new FirstPersonConfiguration(true, true,
			true, true);
	private static final FirstPersonConfiguration ITEMS_ONLY = new FirstPersonConfiguration(false, false,
			true, true);

	private final ClipSpec spec;

	CombatPlayer(KeyframeAnimation animation, ClipSpec spec, int startTick) {
		super(animation, startTick);

		this.spec = spec;
	}

	public ClipSpec spec() {
		return spec;
	}

	/**
	 * A oneshot without a blend-out ends at the clip's end tick; looped clips and clips with
	 * a blend-out stay active as long as the underlying player does.
	 */
	@Override
	public boolean isActive() {
		return super.isActive()
				&& (this.spec.looped() || this.spec.blendOutTicks() > 0 || this.getTick() < this.getData().endTick);
	}

	/**
	 * Swing clips show in first person until they wind down, in Better Combat's first-person
	 * mode when it is loaded and as the third-person model otherwise.
	 */
	@Override
	public FirstPersonMode getFirstPersonMode(float tickDelta) {
		if (this.spec.swing() && FirstPersonAnimations.enabled() && !this.windingDown(tickDelta))
			return BETTER_COMBAT ? BetterCombatSettings.mode() : FirstPersonMode.THIRD_PERSON_MODEL;

		return FirstPersonMode.NONE;
	}

	public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
		return BETTER_COMBAT && !BetterCombatSettings.showArms() ? ITEMS_ONLY : BOTH_HANDS;
	}

	/**
	 * Whether playback has passed a quarter of the way from the end tick to the stop tick,
	 * after which the clip no longer shows in first person.
	 */
	private boolean windingDown(float tickDelta) {
		var data = this.getData();
		// With end tick 20 and stop tick 40, handBack is 25 and first person ends after tick 25.5.
		int handBack = data.endTick + (data.stopTick - data.endTick) / 4;

		return (this.getTick() + tickDelta) > handBack + 0.5f;
	}

	/** Binds {@link BetterCombatClient} behind a type that only loads when Better Combat is present. */
	private static final class BetterCombatSettings {

		static boolean showArms() {
			return BetterCombatClient.config.isShowingArmsInFirstPerson;
		}

		/** Better Combat's first-person animation mode. */
		static FirstPersonMode mode() {
			return FirstPersonAnimationCompatibility.firstPersonMode();
		}
	}
}
