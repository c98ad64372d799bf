package com.wellevo.linggango.linggango_tweaks.dragon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.level.levelgen.feature.SpikeFeature;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// The last phase: the dragon flies over the arena centre, descends onto it and charges a blast that goes off
// each time the charge fills, with spell rings, meteors, shock waves and bolts in between.
public class FinalPhase extends MovePhase {

	/**
	 * Damage type looked up from the registry when the blast goes off, with the dragon as the
	 * attacker.
	 */
	private static final ResourceKey<DamageType> BIG_EXPLOSION = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("linggango_tweaks", "big_explosion"));

	private enum Stage {
		FLY, DESCEND, CHARGE
	}

	// hover height over the centre, approach time limit, ward and wave cadence, and shock wave speed and width
	private static final double HOVER = 14;
	private static final int APPROACH = 160;
	private static final int STORM = 40;
	private static final int WARD = 40;
	private static final double WAVE_SPEED = 0.85;
	private static final double WAVE_BAND = 1.3;

	// length of the landing clip before the channel clip
	private static final int LANDING = 26;
	// spell ring arm count, cadence and turn per step
	private static final int ARMS = 5;
	private static final int ARM_EVERY = 6;
	private static final double ARM_TURN = 0.25;
	// size of the spell rings
	private static final double SOURCE = 5;

	/**
	 * A shock wave keeps its start tick and the players it already hit, so each player is hit at
	 * most once per wave.
	 */
	private static final class Wave {
		final int start;
		final Set<UUID> struck = new HashSet<>();

		Wave(int start) {
			this.start = start;
		}
	}

	private final List<Wave> waves = new ArrayList<>();

	private Stage stage = Stage.FLY;
	private int since;
	private int charged;
	private int nextWave;
	private int lastFlash;
	// animation time the grounded clips started at, or -1 while airborne
	private float landed = -1;
	// the meteor cadence, and the count that picks every fourth drop
	private int nextMeteor;
	private int meteors;
	// the sky tear the meteors fall from
	@Nullable
	private Vec3 tear;
	// boss bar showing the charge, shown only to the current fighters
	@Nullable
	private ServerBossEvent bar;

	public FinalPhase(EnderDragon dragon) {
		super(dragon);
	}

	@Override
	public EnderDragonPhase<FinalPhase> m_7309_() {
		return DragonMoves.FINAL;
	}

	@Override
	public void m_7083_() {
		super.m_7083_();
		stage = Stage.FLY;
		since = 0;
		charged = 0;
		nextWave = 0;
		// Starting far in the past lets the first hit show the ward flash at once.
		lastFlash = -100;
		landed = -1;
		nextMeteor = 0;
		meteors = 0;
		tear = null;
		waves.clear();
	}

	/**
	 * The boss bar is removed from all players and dropped when the phase ends, so no bar lingers
	 * after the fight leaves this phase.
	 */
	@Override
	public void m_7081_() {
		if (bar != null) {
			bar.m_7706_();
			bar = null;
		}
		waves.clear();
	}

	// damage taken is scaled by FINAL_TAKEN, with a ward flash at most every five ticks
	public float struck(float damage) {
		// Only the flash is rate-limited; the damage scaling applies to every hit.
		if (tick - lastFlash >= 5) {
			lastFlash = tick;
			DragonNetwork.ward(f_31176_, 8, true);
			DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_276532_, 4F, 0.6F);
		}
		return damage * DragonConfig.f(DragonConfig.FINAL_TAKEN);
	}

	private Vec3 perch() {
		return DragonMoves.center(f_31176_);
	}

	@Override
	protected void serverTick() {
		if (!(f_31176_.m_9236_() instanceof ServerLevel server)) {
			return;
		}

		since++;
		// refresh the ward effect
		if (tick % STORM == 1) {
			DragonNetwork.ward(f_31176_, STORM + 2, false);
		}
		Vec3 perch = perch();

		switch (stage) {
			case FLY:
				if (tick == 1) {
					DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_11894_, 20F, 0.4F);
					DragonMoves.sound(f_31176_, f_31176_.m_20182_(), SoundEvents.f_12563_, 8F, 0.6F);
				}
				// descend once near the hover point, or when the approach time runs out
				if (f_31176_.m_20182_().m_82554_(perch.m_82520_(0, HOVER, 0)) < 6 || since > APPROACH) {
					stage = Stage.DESCEND;
					since = 0;
				}
				break;

			case DESCEND:
				// ease down onto the stance point above the centre, facing the target
				Vec3 stance = perch.m_82520_(0, DragonConfig.d(DragonConfig.STANCE), 0);
				Vec3 drift = stance.m_82546_(f_31176_.m_20182_());
				double reach = drift.m_82553_();
				DragonBrain brain = brain();
				ServerPlayer foe = brain == null ? null : brain.target();
				if (foe != null) {
					DragonMoves.face(f_31176_, foe.m_20182_(), 6);
				}
				// The 60-tick limit keeps a stuck dragon from easing forever; it is then placed on
				// the stance point directly.
				if (reach < 0.8 || since > 60) {
					place(stance);
					DragonMoves.ground(f_31176_, true);
					DragonMoves.sound(f_31176_, perch, SoundEvents.f_11913_, 6F, 0.5F);
					DragonNetwork.impact(server, perch, 6F, 0);
					DragonNetwork.scar(server, perch, 4, 10F, 0, 10, 80);
					stage = Stage.CHARGE;
					since = 0;
					// first shock wave after 40 ticks of charging
					nextWave = STORM;
					tear = MeteorPhase.tear(server, f_31176_);
					bar = new ServerBossEvent(Component.m_237113_("Big Explosion").m_130940_(ChatFormatting.DARK_RED), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10);
					bar.m_142711_(0);
					break;
				}
				// Speed is 0.25 plus 0.12 per block of distance, capped at 1.2 and at the
				// remaining distance so it never overshoots; 5 blocks away gives 0.85.
				glide(drift.m_82490_(Math.min(Math.min(1.2, 0.25 + reach * 0.12), reach) / reach));
				break;

			case CHARGE:
				charge(server, perch);
				break;
		}
	}

	// builds the charge; when it reaches FINAL_TICKS the blast goes off and the charge starts over
	private void charge(ServerLevel level, Vec3 perch) {
		stand();
		int ticks = DragonConfig.i(DragonConfig.FINAL_TICKS);
		charged++;

		// the boss bar follows the current fighters
		List<ServerPlayer> fighters = fighters();
		DragonBrain brain = brain();
		ServerPlayer watched = brain == null ? null : brain.target();
		if (watched != null) {
			DragonMoves.face(f_31176_, watched.m_20182_(), 4);
		}
		if (bar != null) {
			bar.m_142711_(Mth.m_14036_((float) charged / ticks, 0, 1));
			for (ServerPlayer watcher : new ArrayList<>(bar.m_8324_())) {
				if (!fighters.contains(watcher)) {
					bar.m_6539_(watcher);
				}
			}
			for (ServerPlayer fighter : fighters) {
				bar.m_6543_(fighter);
			}
		}
		Vec3 mouth = DragonMoves.mouth(f_31176_);
		RandomSource random = f_31176_.m_217043_();
		// Charge fraction from 0 to 1; with FINAL_TICKS of 400, tick 200 gives 0.5.
		float build = (float) charged / ticks;

		if (charged == 1 && tear != null) {
			// the sky tear is shown for the whole charge
			DragonNetwork.sky(level, tear, 34F, ticks + 10);
		}

		// spell rings and meteors stop 30 ticks before the blast
		if (charged < ticks - 30) {
			spell(level, perch, build);
			hail(level, fighters, build);
		}

		if (charged % 40 == 1) {
			DragonNetwork.charge(f_31176_, 1.5F + build * 3.5F, 42);
		}
		if (charged % 40 == 1) {
			DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11737_, 8F, 0.5F + build);
		}
		// an extra roar through the last quarter of the charge
		if (charged % 20 == 0 && build > 0.75F) {
			DragonMoves.sound(f_31176_, mouth, SoundEvents.f_11894_, 10F, 0.6F + build * 0.6F);
		}

		// a new shock wave every 70 ticks, every 50 past half charge, with a hazard ring alongside it
		if (charged >= nextWave && charged < ticks - 30) {
			nextWave = charged + (build < 0.5F ? 70 : 50);
			waves.add(new Wave(charged));
			DragonNetwork.wave(level, perch, 4, (float) DragonMoves.arenaRadius(f_31176_), 0.85F);
			DragonHazards.ring(f_31176_, source(level, perch), SOURCE, 0.26, random.m_188500_() * Math.PI * 2, 0, 16, 3, 210);
			DragonMoves.sound(f_31176_, perch, SoundEvents.f_215771_, 6F, 0.6F);
			DragonMoves.sound(f_31176_, perch, SoundEvents.f_11913_, 4F, 0.6F);
		}
		waves(perch, fighters);

		// a bolt at a random spot in the arena every 40 ticks
		if (charged % 40 == 0) {
			double theta = random.m_188500_() * Math.PI * 2;
			// Distance from the centre runs from 10 to the arena radius minus 4.
			double dist = 10 + random.m_188500_() * (DragonMoves.arenaRadius(f_31176_) - 14);
			double x = perch.f_82479_ + Math.cos(theta) * dist;
			double z = perch.f_82481_ + Math.sin(theta) * dist;
			DragonMoves.bolt(level, x, DragonMoves.floor(level, x, z), z);
		}

		// The blast resets the charge, so the cycle repeats for as long as the stage lasts.
		if (charged >= ticks) {
			explode(level, perch, fighters);
		}
	}

	// the spell source: above the centre, at the floor height sampled beside it
	private Vec3 source(ServerLevel level, Vec3 perch) {
		return new Vec3(perch.f_82479_, DragonMoves.floor(level, perch.f_82479_ + 8, perch.f_82481_) + 1.1, perch.f_82481_);
	}

	// a turning ring every ARM_EVERY ticks, and past 40% charge a counter-turning ring every 8 ticks
	private void spell(ServerLevel level, Vec3 perch, float build) {
		Vec3 source = source(level, perch);
		int turn = charged / ARM_EVERY;
		if (charged % ARM_EVERY == 0) {
			DragonHazards.ring(f_31176_, source, SOURCE, 0.33, turn * ARM_TURN, 0, ARMS, 0, 180);
		}
		if (build > 0.4F && charged % 8 == 4) {
			DragonHazards.ring(f_31176_, source, SOURCE, 0.45, -charged * 0.045 + 1.0, 0, 3, 1, 140);
		}
		if (charged % 24 == 0) {
			DragonMoves.sound(f_31176_, source, SoundEvents.f_12049_, 5F, 0.5F + build * 0.5F);
		}
	}

	// meteors aimed at a random fighter's predicted position, coming faster as the charge fills
	private void hail(ServerLevel level, List<ServerPlayer> fighters, float intensity) {
		if (fighters.isEmpty() || charged < nextMeteor) {
			return;
		}
		RandomSource random = f_31176_.m_217043_();
		nextMeteor = charged + Math.max(5, Math.round(14 - 8 * intensity));
		ServerPlayer struck = fighters.get(random.m_188503_(fighters.size()));
		Vec3 mark = aim(struck, 30);
		// scattered around the aim point
		Vec3 spot = MeteorPhase.ground(level, f_31176_, mark.f_82479_ + random.m_188583_() * 4, mark.f_82481_ + random.m_188583_() * 4);
		if (spot != null) {
			// Every fourth meteor is dropped with the flag set.
			MeteorPhase.drop(f_31176_, tear, spot, 30, meteors++ % 4 == 3);
		}
	}

	private void waves(Vec3 perch, List<ServerPlayer> fighters) {
		double knock = DragonMoves.arenaRadius(f_31176_);
		float harm = DragonConfig.f(DragonConfig.WAVE_DAMAGE);
		// A wave grows from radius 4 by WAVE_SPEED per tick and is dropped once it passes 2 blocks
		// beyond the arena edge.
		waves.removeIf(w -> 4 + (charged - w.start) * WAVE_SPEED > knock + 2);
		for (Wave wave : waves) {
			double radius = 4 + (charged - wave.start) * WAVE_SPEED;
			for (ServerPlayer player : fighters) {
				// Only grounded players within 3 blocks of the centre's height are hit, so jumping
				// over a wave avoids it.
				if (!player.m_20096_() || Math.abs(player.m_20186_() - perch.f_82480_) > 3) {
					continue;
				}
				double dx = player.m_20185_() - perch.f_82479_;
				double dz = player.m_20189_() - perch.f_82481_;
				double range = Math.sqrt(dx * dx + dz * dz);
				// A player is hit only within WAVE_BAND of the ring's current radius, and the set
				// add fails for anyone already hit.
				if (Math.abs(range - radius) > WAVE_BAND || !wave.struck.add(player.m_20148_())) {
					continue;
				}
				if (harm > 0) {
					player.m_6469_(DragonMoves.source(f_31176_), harm);
				}
				DragonMoves.launch(player, dx, dz, 0.6, 0.45);
			}
		}
	}

	// the blast: bolts across the arena, tall spikes collapse, and every fighter takes a share of max health and is knocked back
	private void explode(ServerLevel level, Vec3 perch, List<ServerPlayer> fighters) {
		// State is reset before the effects so the next charge begins cleanly at zero.
		charged = 0;
		nextWave = STORM;
		nextMeteor = 0;
		waves.clear();
		RandomSource random = f_31176_.m_217043_();

		DragonMoves.sound(f_31176_, perch, SoundEvents.f_11860_, 20F, 0.6F);
		DragonMoves.sound(f_31176_, perch, SoundEvents.f_11913_, 20F, 0.4F);
		DragonMoves.sound(f_31176_, perch, SoundEvents.f_11894_, 20F, 0.4F);

		double radius = DragonMoves.arenaRadius(f_31176_);
		for (int i = 0; i < 12; i++) {
			double theta = random.m_188500_() * Math.PI * 2;
			double dist = random.m_188500_() * radius;
			double x = perch.f_82479_ + Math.cos(theta) * dist;
			double z = perch.f_82481_ + Math.sin(theta) * dist;
			double y = DragonMoves.floor(level, x, z);
			DragonMoves.bolt(level, x, y, z);
			if (i < 6) {
				DragonNetwork.impact(level, new Vec3(x, y, z), 4.5F, 0);
			}
		}

		DragonNetwork.explosion(level, new Vec3(perch.f_82479_, DragonMoves.floor(level, perch.f_82479_, perch.f_82481_), perch.f_82481_), (float) radius);
		DragonNetwork.scar(level, perch, 4, (float) radius * 0.6F, 0, 16, 120);

		for (SpikeFeature.EndSpike spike : SpikeFeature.m_66858_(level)) {
			double depth = DragonMoves.floor(level, spike.m_66886_() + 0.5, spike.m_66893_() + 0.5);
			// Only spikes whose top stands more than 2 blocks above the centre collapse.
			if (depth > perch.f_82480_ + 2) {
				DragonHazards.collapse(f_31176_, spike, perch.f_82480_);
			}
		}

		float fraction = DragonConfig.f(DragonConfig.FINAL_DAMAGE);
		DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(BIG_EXPLOSION), f_31176_);
		for (ServerPlayer player : fighters) {
			if (fraction > 0) {
				// Damage is a share of each player's max health, so it scales with the player
				// rather than being a flat amount.
				player.m_6469_(source, player.m_21233_() * fraction);
			}
			DragonMoves.launch(player, player.m_20185_() - perch.f_82479_, player.m_20189_() - perch.f_82481_, 0.5, 0.8);
		}
	}

	// grounded for the whole charge
	@Override
	public boolean grounded() {
		return stage == Stage.CHARGE || super.grounded();
	}

	// the landing clip, then the channel clip
	@Override
	public void animate(float time, DragonAnim anim) {
		if (!grounded()) {
			landed = -1;
			return;
		}
		// The first grounded frame records the start time so both clips play from zero; leaving
		// the ground resets it.
		if (landed < 0) {
			landed = time;
		}
		float cast = time - landed;
		if (cast < LANDING) {
			anim.play("land", cast);
		} else {
			anim.play("channel", cast - LANDING);
		}
	}

	// the hover point over the centre while flying in, no target afterwards
	@Override
	@Nullable
	public Vec3 m_5535_() {
		return stage == Stage.FLY ? perch().m_82520_(0, HOVER, 0) : null;
	}

	@Override
	public float m_7072_() {
		return 1.6F;
	}

	@Override
	public float m_7089_() {
		return 0.6F;
	}

	// standing with the wings unfolded and the head raised, with a slight shudder
	@Override
	public void pose(float time, DragonPose pose) {
		if (!grounded()) {
			return;
		}
		float fold = DragonPose.ease(DragonPose.ramp(time, 0, 20F));
		float shudder = 0.05F * Mth.m_14031_(time * 1.9F);
		pose.stand(1).unfold(fold, 0.9F + shudder, 0.4F, -0.7F);
		pose.head(fold, 0.85F + shudder, -0.7F);
	}
}
