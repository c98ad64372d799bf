package com.wellevo.linggango.linggango_tweaks.client.anim;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.api.layered.modifier.MirrorModifier;
import dev.kosmx.playerAnim.api.layered.modifier.SpeedModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.Optional;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jspecify.annotations.Nullable;

/**
 * One animation slot per player (dodge or guard) with its shaping modifiers, registered
 * through the player animation register event.
 *
 * <p>Each slot carries an {@link AdjustmentModifier}, a {@link SpeedModifier} and a
 * {@link MirrorModifier}:
 * <ul>
 *   <li>the AdjustmentModifier turns the {@code body}/{@code head} toward the look direction
 *       while a move plays and blends back to the body rotation as the move ends, and adds
 *       the aiming lean;</li>
 *   <li>the SpeedModifier stretches or shrinks the clip to a timed duration
 *       ({@code clipTicks}/{@code ticks});</li>
 *   <li>the MirrorModifier flips the clip left/right.</li>
 * </ul>
 */
public final class CombatLayer extends ModifierLayer<IAnimation> {

	/**
	 * The guard slot's higher priority makes it layer over the dodge slot when both play.
	 */
	public static final int DODGE_PRIORITY = 1500;
	public static final int GUARD_PRIORITY = 2500;

	private static final ResourceLocation DODGE_ID = ResourceLocation.fromNamespaceAndPath("linggango_tweaks",
			"dodge_layer");
	private static final ResourceLocation GUARD_ID = ResourceLocation.fromNamespaceAndPath("linggango_tweaks",
			"guard_layer");
	/**
	 * Ticks at the end of a oneshot over which the figure blends from the look direction back to
	 * the body rotation.
	 */
	private static final float END_BLEND_TICKS = 3f;

	/** Set when a camera kick starts on the local player, by {@link #pulse} or a played move. */
	static boolean localKick;

	/**
	 * Everything shaping one play of a move besides the clip itself: how the clip's facing
	 * is resolved, its fade, timing, kick strength, mirroring and start tick.
	 */
	public record Play(
			float clipTurn,
			boolean headFollowsLook,
			int fadeTicks,
			int ticks,
			float clipTicks,
			float kickPitchScale,
			float kickRollScale,
			boolean mirror,
			int startTick) {

		/** Flat shaping: faces the look direction, full kick, clip's own timing, from tick 0. */
		public static Play simple(int fadeTicks, boolean mirror) {
			return new Play(0f, true, fadeTicks, 0, 0f, 1f, 1f, mirror, 0);
		}
	}

	final AbstractClientPlayer player;
	final SpeedModifier speed = new SpeedModifier(1f);
	final MirrorModifier mirror = new MirrorModifier(false);

	@Nullable private ClipSpec spec;
	private float clipTurn;
	private boolean headFollowsLook;

	// Shaping snapshot for the move in progress, frozen at play() time.
	private float fromFigure;
	private float fromHead;
	private float lastFigure;
	private float lastHead;
	private double switchTime;
	private float fadeInTicks = 1f;
	private float totalTicks = 1f;
	/** The frame's partial tick, captured by {@link #setupAnim}. */
	private float partialTick;

	private float kickPitch;
	private float kickRoll;

	@Nullable private CameraKick pulse;
	private double pulseTime;

	private boolean faceTravel;
	private float travelYaw;
	private float travelYawO;
	/** The gametime the travel heading was last sampled, so a tick samples once, not per limb. */
	private long travelTick = Long.MIN_VALUE;

	private CombatLayer(AbstractClientPlayer player) {
		this.player = player;

		// Adjustment sits at index 0 so it wraps the speed modifier; the mirror is added last, so
		// it applies after the other two.
		addModifier(new AdjustmentModifier(this::adjust), 0);
		addModifier(speed, 0);
		addModifierLast(mirror);
	}

	/** Registers both slots for every player, local and remote. */
	public static void init() {
		PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.register((player, stack) -> {
			CombatLayer dodge = new CombatLayer(player);
			CombatLayer guard = new CombatLayer(player);
			stack.addAnimLayer(DODGE_PRIORITY, dodge);
			stack.addAnimLayer(GUARD_PRIORITY, guard);
			PlayerAnimationAccess.getPlayerAssociatedData(player).set(DODGE_ID, dodge);
			PlayerAnimationAccess.getPlayerAssociatedData(player).set(GUARD_ID, guard);
		});
	}

	// ------------------------------------------------------------------
	// Control surface
	// ------------------------------------------------------------------

	@Nullable
	public static CombatLayer of(AbstractClientPlayer player, boolean overAttack) {
		// Null when the slot was never registered for this player, for instance before the
		// register event ran.
		return PlayerAnimationAccess.getPlayerAssociatedData(player).get(overAttack ? GUARD_ID : DODGE_ID) instanceof CombatLayer layer
				? layer : null;
	}

	/** Plays a resolved clip on the matching slot, shaped by {@code play}. */
	public static void play(AbstractClientPlayer player, ClipSpec spec, Play play) {
		CombatLayer layer = of(player, spec.overAttack());

		if (layer == null) return;

		KeyframeAnimation clip = CombatClips.resolve(spec);

		if (clip == null) return;

		// Span counts from the start tick, so a clip started at tick 5 with end tick 20 spans 15
		// ticks.
		int span = clip.endTick - play.startTick();
		float clipTicks = play.clipTicks() > 0f ? play.clipTicks() : span;
		int ticks = play.ticks() > 0 ? play.ticks() : span;
		// Speed is clip ticks per real tick, floored at 0.1; a 20-tick clip timed to 10 ticks
		// plays at 2, and a ticks value of 0 falls back to the span, giving 1.
		float speed = Math.max(0.1f, clipTicks / Math.max(1, ticks));

		// Real duration is span over speed, so the 20-tick clip at speed 2 lasts 10 ticks; begin
		// runs before the clip is swapped in so it can still read the outgoing move's last pose.
		layer.begin(spec, play, (span / speed));
		layer.speed.speed = speed;
		layer.mirror.setEnabled(play.mirror());
		layer.replaceAnimationWithFade(
				AbstractFadeModifier.standardFadeIn(Math.max(1, play.fadeTicks()),
						Ease.INOUTSINE),
				new CombatPlayer(clip, spec, play.startTick()), true);
	}

	/**
	 * Fires one camera impulse on {@code player}'s screen, independent of any slot
	 * animation. A no-op off the local player.
	 */
	public static void pulse(AbstractClientPlayer player, CameraKick kick) {
		CombatLayer layer = of(player, true);

		// The guard slot holds the pulse state, and only the local player's camera is kicked.
		if (layer == null || !(player instanceof LocalPlayer)) return;

		layer.pulse = kick;
		layer.pulseTime = player.m_9236_().m_46467_();
		localKick = true;
	}

	/**
	 * Fades out an active guard animation once it has played past {@code afterTick}; a guard
	 * still at or before that tick keeps playing.
	 */
	public static void yieldGuard(AbstractClientPlayer player, int afterTick) {
		CombatLayer layer = of(player, true);

		if (layer == null || !layer.isActive()) return;

		// A non-combat animation on the guard slot is always faded out.
		if (layer.getAnimation() instanceof CombatPlayer current && current.getTick() <= afterTick) {
			return;
		}

		layer.replaceAnimationWithFade(
				AbstractFadeModifier.standardFadeIn(2, Ease.INOUTSINE), null);
	}

	public static void faceTravel(AbstractClientPlayer player) {
		CombatLayer layer = of(player, false);

		if (layer == null) return;

		layer.faceTravel = true;
		// Seeding the travel heading with the current facing avoids a jump on the first frame,
		// before any motion is sampled.
		layer.travelYaw = layer.look() - layer.clipTurn;
		layer.travelYawO = layer.travelYaw;
		layer.travelTick = player.m_9236_().m_46467_();
	}

	/**
	 * The heading of the player's horizontal motion, sampled once per game tick and
	 * interpolated by the partial tick. The heading only updates while the player actually
	 * moves, so standing still keeps the last one.
	 */
	private float travel() {
		long tick = player.m_9236_().m_46467_();

		// The adjuster runs once per body part per frame; comparing game time makes the previous
		// and current headings shift only once per tick.
		if (tick != this.travelTick) {
			this.travelTick = tick;

			this.travelYawO = this.travelYaw;

			double dx = player.m_20185_() - player.f_19854_;
			double dz = player.m_20189_() - player.f_19856_;

			// Motion under 0.05 blocks per tick (0.0025 squared) keeps the old heading, so atan2
			// never sees jitter or a zero vector.
			if (dx * dx + dz * dz > 0.0025) {
				// atan2(-dx, dz) gives the yaw convention used by entities: moving toward +z is 0
				// degrees and toward -x is 90.
				float heading = (float) Math
						.toDegrees(Math.atan2(-dx, dz));

				this.travelYaw = heading;
			}
		}

		// The rotation lerp takes the short way across the plus or minus 180 degree wrap.
		return Mth.m_14189_(this.partialTick, this.travelYawO, this.travelYaw);
	}

	public static void stop(AbstractClientPlayer player, boolean overAttack) {
		CombatLayer layer = of(player, overAttack);

		if (layer != null && layer.isActive()) {
			layer.replaceAnimationWithFade(
					AbstractFadeModifier.standardFadeIn(3, Ease.INOUTSINE),
					null);
		}
	}

	// ------------------------------------------------------------------
	// Modifiers
	// ------------------------------------------------------------------

	/** Captures the frame's partial tick before delegating to the player-animation pipeline. */
	@Override
	public void setupAnim(float tickDelta) {
		this.partialTick = tickDelta;
		// The partial tick must be stored before the super call, because the modifiers read it
		// during that call.
		super.setupAnim(tickDelta);
	}

	/** The interpolated body yaw, in degrees. */
	float body() {
		return Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
	}

	/** The interpolated head yaw, in degrees. */
	float look() {
		return Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_);
	}

	private Optional<AdjustmentModifier.PartModifier> adjust(String part) {
		boolean isBody = "body".equals(part);
		boolean swing = spec != null && spec.swing();

		if (FirstPersonMode.isFirstPersonPass()) {
			// In first person only the body is adjusted; the head and limbs keep the clip's pose.
			return isBody ? Optional.of(firstPersonBody(swing)) : Optional.empty();
		}

		// Aiming lean: only a swing whose spec asks for it leans with the look pitch;
		// everything else stays level.
		float pitch = swing && spec.lean() ? lookPitch() : 0f;

		if (!isBody && !"head".equals(part)) {
			float lean = switch (part) {
				// Arms take a quarter of the look pitch and legs three quarters in the opposite
				// direction, so a tilted figure keeps its feet under it.
				case "rightArm", "leftArm" -> pitch * 0.25f;
				case "rightLeg", "leftLeg" -> -pitch * 0.75f;
				default -> 0f;
			};

			// Parts with no lean are left alone so the clip's own pose passes through.
			if (lean == 0f) return Optional.empty();

			return Optional.of(new AdjustmentModifier.PartModifier(new Vec3f(lean, 0f, 0f), Vec3f.ZERO));
		}

		float body = body();
		float look = look();
		double elapsed = player.m_9236_().m_46467_() + partialTick - switchTime;

		// Blend the follow in over the fade-in, and back out over the tail of a oneshot, so the
		// figure neither pops onto the look direction at the first frame nor snaps off it at the last.
		float in = smooth((float) Mth.m_14008_(elapsed / fadeInTicks, 0.0, 1.0));
		// Looped clips have no end, so they never blend back out to the body.
		float out = spec == null || !spec.looped()
				? smooth((float) Mth.m_14008_((elapsed - (totalTicks - END_BLEND_TICKS)) / END_BLEND_TICKS, 0.0, 1.0))
				: 0f;

		// The figure faces the travel heading while travel-facing, otherwise the look direction
		// offset by the clip's turn.
		float target = this.faceTravel ? travel() : look - this.clipTurn;
		float figure = Mth.m_14189_(in, this.fromFigure, target);
		figure = Mth.m_14189_(out, figure, body);

		// The head's counter-turn relative to the figure, wrapped to within plus or minus 180 so
		// it never spins the long way round.
		float compensate = Mth.m_14177_(look - figure);

		if (this.faceTravel) {
			// Cap the head counter-turn while the figure faces the travel heading.
			compensate = Mth.m_14036_(compensate, -70f, 70f);
		}

		// When the head does not follow the look, its counter-turn fades to zero as the move ends,
		// together with the figure.
		float headTarget = this.headFollowsLook ? compensate : Mth.m_14179_(out, 0f, compensate);
		float head = Mth.m_14189_(in, this.fromHead, headTarget);

		// Saved so a following move can start from this exact pose.
		this.lastFigure = figure;
		this.lastHead = head;

		// The body part turns by the figure's offset from the body rotation; the head turns by its
		// counter-turn relative to the figure.
		float turn = isBody ? -Mth.m_14177_(figure - body) : head;

		float lean = isBody ? -pitch * EmfPoses.figureTilt() : 0f;

		return Optional.of(new AdjustmentModifier.PartModifier(
				new Vec3f(lean, turn * 0.017453292F, 0f),
				Vec3f.ZERO));
	}

	/**
	 * The first-person body adjustment: turns the body to the look direction, leans it by
	 * the look pitch on a swing, and offsets it so the clip's body translation follows the turn.
	 */
	private AdjustmentModifier.PartModifier firstPersonBody(boolean swing) {
		float body = -Mth.m_14177_(look() - body()) * 0.017453292F;
		float pitch = swing ? lookPitch() : 0f;

		// Looking up lifts the body and pulls it back by the sine of the pitch.
		float lift = 0f;
		float back = 0f;

		if (pitch < 0f) {
			// The pitch is in radians and negative when looking up, so only an upward look lifts
			// the body.
			float up = Math.abs(Mth.m_14031_(pitch));

			lift = up * 0.5f;
			back = -up;
		}

		Vec3f pivot = new Vec3f(0f, lift, back);

		// Rotate the clip's body translation by the body turn and add the difference, so the
		// translation follows the turned body.
		IAnimation animation = getAnimation();

		if (animation != null) {
			Vec3f clip = animation.get3DTransform("body", TransformType.POSITION, partialTick, Vec3f.ZERO);
			float sin = Mth.m_14031_(body);
			float cos = Mth.m_14089_(body);
			// This rotates the clip's x/z translation about the vertical axis by the body turn;
			// only the difference from the unrotated value is added.
			float cx = clip.getX() * cos + clip.getZ() * sin;
			float cz = -clip.getX() * sin + clip.getZ() * cos;

			pivot = new Vec3f(pivot.getX() + cx - clip.getX(), pivot.getY(), pivot.getZ() + cz - clip.getZ());
		}

		return new AdjustmentModifier.PartModifier(new Vec3f(-pitch, body, 0f), pivot);
	}

	/** The interpolated look pitch, in radians. */
	float lookPitch() {
		return Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_()) * 0.017453292F;
	}

	// ------------------------------------------------------------------
	// Playback
	// ------------------------------------------------------------------

	private void begin(ClipSpec spec, Play play, float totalTicks) {
		float body = body();
		boolean wasActive = isActive();

		// When a move replaces one still playing, start from that move's last pose instead of
		// the body rotation, so the new clip takes over seamlessly.
		this.fromFigure = wasActive ? this.lastFigure : body;

		this.fromHead = wasActive ? this.lastHead : Mth.m_14177_(look() - body);

		this.spec = spec;
		this.clipTurn = play.clipTurn();
		this.headFollowsLook = play.headFollowsLook();

		// Each new play clears travel-facing; faceTravel has to be called again after play to
		// enable it.
		this.faceTravel = false;
		// A floor of 1 keeps the fade-in division in adjust from dividing by zero.
		this.fadeInTicks = Math.max(1, play.fadeTicks());
		this.totalTicks = totalTicks;
		this.switchTime = player.m_9236_().m_46467_();

		CameraKick kick = spec.kick();

		this.kickPitch = kick == null ? 0f : kick.pitch() * play.kickPitchScale();
		this.kickRoll = kick == null ? 0f : kick.roll() * play.kickRollScale();

		if ((this.kickPitch != 0f || this.kickRoll != 0f) && player instanceof LocalPlayer) localKick = true;
	}

	/** Whether this slot currently has a camera kick or pulse in progress. */
	boolean kicking() {
		return (spec != null && spec.kick() != null && isActive()) || pulseProgress(0f) < 1f;
	}

	/** Play progress in [0, 1] at {@code partial}, against the move's real duration. */
	float progress(float partial) {
		double elapsed = player.m_9236_().m_46467_() + partial - switchTime;

		return (float) Mth.m_14008_(elapsed / totalTicks, 0.0, 1.0);
	}

	/** Pulse progress in [0, 1] at {@code partial}, against the pulse's own short span. */
	private float pulseProgress(float partial) {
		if (pulse == null) return 1f;
		double elapsed = player.m_9236_().m_46467_() + partial - pulseTime;

		// A pulse lasts a fixed 6 ticks, independent of any move's timing.
		return (float) Mth.m_14008_(elapsed / 6.0, 0.0, 1.0);
	}

	float kickPitch(float partial) {
		float pitch = spec == null || spec.kick() == null ? 0f : kickPitch * spec.kick().envelope(progress(partial));
		if (pulse != null) pitch += pulse.pitch() * pulse.envelope(pulseProgress(partial));
		return pitch;
	}

	float kickRoll(float partial) {
		float roll = spec == null || spec.kick() == null ? 0f : kickRoll * spec.kick().envelope(progress(partial));
		if (pulse != null) roll += pulse.roll() * pulse.envelope(pulseProgress(partial));
		return roll;
	}

	private static float smooth(float p) {
		// Smoothstep: 0 and 1 are unchanged, and the slope is zero at both ends, so the blends
		// ease in and out.
		return p * p * (3f - 2f * p);
	}
}
