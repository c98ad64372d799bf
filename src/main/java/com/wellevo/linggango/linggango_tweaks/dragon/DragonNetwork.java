/*
 * Builds and sends server-to-client effect packets for the dragon fight. Each public helper packs
 * its arguments into one Fx packet, which has a kind code, a position, three floats, ticks, id and
 * ref. For VFX packets the id field holds an FX_ code. Most helpers then call near, which sends to
 * players within 160 blocks of a chosen point; stage, explosion, engage, shake and sync pick
 * recipients themselves. register must run before any send, and on the client Fx.handle passes the
 * decoded fields to DragonFx.handle. pitchCode, bulletVelocity and bulletRadius let server and
 * client compute the same bullet motion from packet values.
 */
package com.wellevo.linggango.linggango_tweaks.dragon;

import com.wellevo.linggango.linggango_tweaks.dragon.client.DragonFx;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Server to client effect packets for the ender dragon fight, all sent as one packet type over one channel. */
public final class DragonNetwork {
	/**
	 * Kind codes go out as one byte and decide how the client reads every other field.
	 */
	public static final int MARK = 0, WAVE = 1, SHAKE = 2, RING = 3, LINE = 4, ENGAGE = 5, SYNC = 6, TRACK = 7, TRACK_LINE = 8, SCAR = 9, VFX = 10;
	/**
	 * VFX subtypes travel in the id field, and ref then carries extra data such as a dragon id.
	 */
	public static final int FX_IMPACT = 0, FX_CRASH = 1, FX_ROAR = 2, FX_BLINK_OUT = 3, FX_BLINK_IN = 4, FX_STAGE = 5, FX_EXPLOSION = 6, FX_BITE = 7, FX_FIREBALL = 8, FX_BEAM = 9, FX_CHARGE = 10, FX_PROJ = 11, FX_METEOR = 12, FX_TRAIL = 13, FX_ENRAGE = 14, FX_PUDDLE = 15, FX_WARD = 16, FX_DAZE = 17, FX_LANCE = 18, FX_RIFT = 19, FX_SKY = 20, FX_BULLETS = 21;
	public static final int BEAM_LASER = 0, BEAM_JET = 1, BEAM_CONE = 2;
	public static final int STYLE_ORB = 0, STYLE_STAR = 1, STYLE_FIRE = 2, STYLE_METEOR = 3, STYLE_BLADE = 4, STYLE_BLADE_AIR = 5;
	public static final int PALETTE_VOID = 0, PALETTE_FIRE = 1, PALETTE_STONE = 2;
	public static final int BULLET_ORB = 0, BULLET_DART = 1, BULLET_FIRE = 2, BULLET_BIG = 3;
	/**
	 * The low 26 bits of ref hold an entity id and the bits above hold a slot. For example, id
	 * 1234 with slot 2 gives 1234 | 2 << 26 = 134218962; masking with BEAM_ID_MASK (67108863)
	 * returns 1234, and shifting right by 26 returns 2. Ids must stay below 2^26 for the split to
	 * be exact.
	 */
	public static final int BEAM_SLOT_SHIFT = 26, BEAM_ID_MASK = (1 << BEAM_SLOT_SHIFT) - 1;

	/**
	 * Both acceptors require the peer to report this exact string, so any change to the packet
	 * layout needs a new value here.
	 */
	private static final String PROTOCOL = "5";
	private static final double RANGE = 160;
	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "dragon"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

	private DragonNetwork() {}

	public static void register() {
		// Registers message id 0 for server-to-client use only; the decoder must read fields in
		// the order write produces them.
		CHANNEL.messageBuilder(Fx.class, 0, NetworkDirection.PLAY_TO_CLIENT).decoder(Fx::new).encoder(Fx::write).consumerMainThread(Fx::handle).add();
	}

	public static void mark(ServerLevel level, Vec3 at, float radius, int ticks) {
		near(level, at, new Fx(MARK, at.f_82479_, at.f_82480_, at.f_82481_, radius, 0, 0, ticks));
	}

	/** Tracked marker at a point, keyed by the dragon's id and a slot. */
	public static void track(EnderDragon dragon, int slot, Vec3 at, float radius, boolean locked, int ticks) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			// The key is id*8+slot, so slots 0 to 7 stay distinct per dragon. For example, id 40
			// with slot 3 gives 323, while slot 8 would equal slot 0 of id 41.
			near(level, at, new Fx(TRACK, at.f_82479_, at.f_82480_, at.f_82481_, radius, locked ? 1 : 0, 0, ticks, dragon.m_19879_() * 8 + slot));
		}
	}

	/** Tracked line between two points, keyed by the dragon's id and a slot. */
	public static void trackLine(EnderDragon dragon, int slot, Vec3 from, Vec3 to, int ticks) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			// The start point keeps double precision in x, y and z, while the end point is
			// narrowed to floats in the three float slots.
			near(level, from, new Fx(TRACK_LINE, from.f_82479_, from.f_82480_, from.f_82481_, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_, ticks, dragon.m_19879_() * 8 + slot));
		}
	}

	/** Ground scar of the given shape, size and yaw. */
	public static void scar(ServerLevel level, Vec3 at, int shape, float size, float yaw, int param, int hold) {
		// The shape is carried as a float in the third slot, and param rides in id instead of an
		// FX code.
		near(level, at, new Fx(SCAR, at.f_82479_, at.f_82480_, at.f_82481_, size, yaw, shape, hold, param));
	}

	public static void wave(ServerLevel level, Vec3 at, float from, float to, float speed) {
		near(level, at, new Fx(WAVE, at.f_82479_, at.f_82480_, at.f_82481_, from, to, speed, 0));
	}

	public static void ring(ServerLevel level, Vec3 at, float from, float to, float speed) {
		near(level, at, new Fx(RING, at.f_82479_, at.f_82480_, at.f_82481_, from, to, speed, 0));
	}

	public static void line(ServerLevel level, Vec3 from, Vec3 to, int ticks) {
		near(level, from, new Fx(LINE, from.f_82479_, from.f_82480_, from.f_82481_, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_, ticks));
	}

	public static void impact(ServerLevel level, Vec3 at, float size, int palette) {
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, size, palette, 0, 0, FX_IMPACT));
	}

	public static void crash(ServerLevel level, Vec3 at, float size) {
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, size, 0, 0, 0, FX_CRASH));
	}

	public static void roar(EnderDragon dragon, Vec3 mouth, double floor) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			// The floor height goes in the first float and the dragon's yaw in the third.
			near(level, mouth, new Fx(VFX, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, (float) floor, 0, dragon.m_146908_(), 0, FX_ROAR));
		}
	}

	public static void blink(ServerLevel level, Vec3 at, double floor, boolean arrive) {
		// The floor goes in the third float, and arrive chooses between the blink-in and blink-out
		// subtype.
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, (float) floor, 0, arrive ? FX_BLINK_IN : FX_BLINK_OUT));
	}

	public static void stage(ServerLevel level, Vec3 at, double floor) {
		// Sends to every player in the level, skipping the range check that near applies;
		// explosion below does the same.
		for (ServerPlayer player : level.m_6907_()) {
			CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, (float) floor, 0, FX_STAGE));
		}
	}

	public static void explosion(ServerLevel level, Vec3 at, float radius) {
		for (ServerPlayer player : level.m_6907_()) {
			CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, radius, 0, 0, 0, FX_EXPLOSION));
		}
	}

	public static void bite(ServerLevel level, Vec3 at, float yaw) {
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0, 0, 0, FX_BITE));
	}

	public static void fireball(ServerLevel level, Vec3 at) {
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0, 0, FX_FIREBALL));
	}

	/** Beam from the dragon to an end point; the style code picks the beam kind. */
	public static void beam(EnderDragon dragon, Vec3 end, float width) {
		// Uses the laser style with no spread and slot 0.
		beam(dragon, end, width, BEAM_LASER, 0);
	}

	public static void beam(EnderDragon dragon, Vec3 end, float width, int style, float spread) {
		beam(dragon, end, width, style, spread, 0);
	}

	/** The dragon's id and the slot share one int, the slot above {@link #BEAM_SLOT_SHIFT}. */
	public static void beam(EnderDragon dragon, Vec3 end, float width, int style, float spread, int slot) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			// The packet position and the range check both use the beam's end point, not the
			// dragon's position.
			near(level, end, new Fx(VFX, end.f_82479_, end.f_82480_, end.f_82481_, width, style, spread, 0, FX_BEAM, dragon.m_19879_() | slot << BEAM_SLOT_SHIFT));
		}
	}

	/** Charge effect on the dragon, with no specific part. */
	public static void charge(EnderDragon dragon, float size, int ticks) {
		// Part -1 stands for no specific part and is sent as the second float.
		charge(dragon, size, ticks, -1);
	}

	/** Charge effect on the dragon at the given part. */
	public static void charge(EnderDragon dragon, float size, int ticks, int part) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			// The position is left at zero, so the client must locate the dragon by the id in ref;
			// range is measured from the dragon's position.
			near(level, dragon.m_20182_(), new Fx(VFX, 0, 0, 0, size, part, 0, ticks, FX_CHARGE, dragon.m_19879_()));
		}
	}

	public static void puddle(ServerLevel level, Vec3 at, float radius, int ticks, int palette) {
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, radius, palette, 0, ticks, FX_PUDDLE));
	}

	public static void ward(EnderDragon dragon, int ticks, boolean flash) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			// Flash is sent as 1 or 0 in the first float.
			near(level, dragon.m_20182_(), new Fx(VFX, 0, 0, 0, flash ? 1 : 0, 0, 0, ticks, FX_WARD, dragon.m_19879_()));
		}
	}

	public static void daze(EnderDragon dragon, int ticks) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			near(level, dragon.m_20182_(), new Fx(VFX, 0, 0, 0, 0, 0, 0, ticks, FX_DAZE, dragon.m_19879_()));
		}
	}

	public static void trail(EnderDragon dragon, int part, float width, float lift, int ticks) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			// Width, part and lift fill the three floats in that order.
			near(level, dragon.m_20182_(), new Fx(VFX, 0, 0, 0, width, part, lift, ticks, FX_TRAIL, dragon.m_19879_()));
		}
	}

	public static void enrage(EnderDragon dragon, int ticks) {
		if (dragon.m_9236_() instanceof ServerLevel level) {
			near(level, dragon.m_20182_(), new Fx(VFX, 0, 0, 0, 0, 0, 0, ticks, FX_ENRAGE, dragon.m_19879_()));
		}
	}

	public static void projectile(ServerLevel level, int id, Vec3 at, float size, int style) {
		// The caller's id goes in ref so the client can match later updates to the same
		// projectile.
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, size, style, 0, 0, FX_PROJ, id));
	}

	public static void meteor(ServerLevel level, Vec3 from, Vec3 to, int fall) {
		meteor(level, from, to, fall, false);
	}

	public static void meteor(ServerLevel level, Vec3 from, Vec3 to, int fall, boolean big) {
		// The packet position is the start point, but range is checked at the landing point. The
		// fall time goes in ticks and ref is 1 for a big meteor.
		near(level, to, new Fx(VFX, from.f_82479_, from.f_82480_, from.f_82481_, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_, fall, FX_METEOR, big ? 1 : 0));
	}

	public static void sky(ServerLevel level, Vec3 at, float radius, int ticks) {
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, radius, 0, 0, ticks, FX_SKY));
	}

	/** Bullet volley; count, style, pitch code and skip are packed into one int at bits 0, 10, 14 and 26. */
	public static void bullets(ServerLevel level, Vec3 from, float speed, float yaw, float step, int count, int style, int pitch, int life, int skip) {
		// Count takes bits 0 to 9 (up to 1023), style bits 10 to 13, pitch bits 14 to 25 (12 bits,
		// matching the 4095 clamp) and skip from bit 26 up. For example, count 12, style 1 and
		// pitch code 1571 give 12 + 1024 + 25739264 = 25740300. Values wider than their field
		// would overlap the next one.
		near(level, from, new Fx(VFX, from.f_82479_, from.f_82480_, from.f_82481_, speed, yaw, step, life, FX_BULLETS, count | style << 10 | pitch << 14 | skip << BEAM_SLOT_SHIFT));
	}

	public static void lance(ServerLevel level, Vec3 at, float radius, float height, float seed, int delay) {
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, radius, height, seed, delay, FX_LANCE));
	}

	public static void rift(ServerLevel level, Vec3 at, float height, float width, int ticks) {
		near(level, at, new Fx(VFX, at.f_82479_, at.f_82480_, at.f_82481_, height, width, 0, ticks, FX_RIFT));
	}

	/** Pitch quantized to thousandths of a radian, offset by pi/2 and clamped to 0..4095. */
	public static int pitchCode(double pitch) {
		// Pitch 0 gives round(1570.796) = 1571, -pi/2 gives 0 and +pi/2 gives 3142. Any pitch in
		// that range therefore fits the 12-bit field.
		return Mth.m_14045_((int) Math.round((pitch + 1.5707963267948966) * 1000), 0, 4095);
	}

	/** Launch velocity of bullet {@code index} in a volley, from the same values the packet carries. */
	public static Vec3 bulletVelocity(float speed, float yaw, float step, int index, int pitchCode) {
		// Decoding reverses pitchCode, so code 1571 gives about 0.0002 rad; rounding error stays
		// within 0.0005 rad.
		double pitch = pitchCode / 1000.0 - 1.5707963267948966;
		// Bullet index i is fired at yaw + step*i radians, so index 0 points exactly along yaw.
		double angle = yaw + (double) step * index;
		double ground = Math.cos(pitch) * speed;
		// The horizontal speed cos(pitch)*speed is split along angle into x and z, and y is
		// -sin(pitch)*speed, so a positive pitch aims downward. With pitch 0 the whole speed is
		// horizontal and y is 0.
		return new Vec3(Math.cos(angle) * ground, -Math.sin(pitch) * speed, Math.sin(angle) * ground);
	}

	public static double bulletRadius(int style) {
		// Style 1 is BULLET_DART and 3 is BULLET_BIG; every other style, including orb and fire,
		// uses 0.42.
		return switch (style) {
			case 1 -> 0.32;
			case 3 -> 0.8;
			default -> 0.42;
		};
	}

	public static void engage(ServerPlayer player, boolean on) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Fx(ENGAGE, 0, 0, 0, on ? 1 : 0, 0, 0, 0));
	}

	public static void sync(EnderDragon dragon, EnderDragonPhase<?> phase, int value) {
		// Returns when the level is client-side; only a server-side dragon may send.
		if (dragon.m_9236_().f_46443_)
			return;
		// The dragon id and phase id ride in the x and y slots, and the value goes in ticks. Only
		// players tracking the dragon receive it.
		CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> dragon), new Fx(SYNC, dragon.m_19879_(), phase.m_31405_(), 0, 0, 0, 0, value));
	}

	public static void shake(ServerPlayer player, int ticks, float strength) {
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Fx(SHAKE, 0, 0, 0, strength, 0, 0, ticks));
	}

	private static void near(ServerLevel level, Vec3 at, Fx fx) {
		for (ServerPlayer player : level.m_6907_()) {
			// The squared distance is compared with 160*160 = 25600 to avoid a square root; a
			// player exactly 160 blocks away is skipped.
			if (player.m_20238_(at) < RANGE * RANGE)
				CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), fx);
		}
	}

	/**
	 * An immutable value holding every field of one packet; each sender above decides what each
	 * field means for its kind.
	 */
	public static final class Fx {
		private final int kind, ticks, id, ref;
		private final double x, y, z;
		private final float first, second, third;

		/**
		 * The shorter constructors set id and ref to zero.
		 */
		Fx(int kind, double x, double y, double z, float first, float second, float third, int ticks) {
			this(kind, x, y, z, first, second, third, ticks, 0, 0);
		}

		Fx(int kind, double x, double y, double z, float first, float second, float third, int ticks, int id) {
			this(kind, x, y, z, first, second, third, ticks, id, 0);
		}

		Fx(int kind, double x, double y, double z, float first, float second, float third, int ticks, int id, int ref) {
			this.kind = kind;
			this.x = x;
			this.y = y;
			this.z = z;
			this.first = first;
			this.second = second;
			this.third = third;
			this.ticks = ticks;
			this.id = id;
			this.ref = ref;
		}

		Fx(FriendlyByteBuf buf) {
			// Reads the kind as a byte, then three doubles, three floats and three varints,
			// matching write exactly. Kind codes must fit in a byte to survive the round trip.
			this(buf.readByte(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
		}

		void write(FriendlyByteBuf buf) {
			buf.writeByte(kind);
			buf.writeDouble(x);
			buf.writeDouble(y);
			buf.writeDouble(z);
			buf.writeFloat(first);
			buf.writeFloat(second);
			buf.writeFloat(third);
			// Ticks, id and ref are written as varints, so small values cost fewer bytes than
			// large packed ints or negative numbers.
			buf.m_130130_(ticks);
			buf.m_130130_(id);
			buf.m_130130_(ref);
		}

		void handle(Supplier<NetworkEvent.Context> supplier) {
			NetworkEvent.Context context = supplier.get();
			// Runs the effect through enqueueWork on the main thread. DistExecutor limits the call
			// to the client, so the client-only DragonFx is never touched on a dedicated server.
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> DragonFx.handle(kind, x, y, z, first, second, third, ticks, id, ref)));
			// Marks the packet as handled whether or not any effect ran.
			context.setPacketHandled(true);
		}
	}
}
