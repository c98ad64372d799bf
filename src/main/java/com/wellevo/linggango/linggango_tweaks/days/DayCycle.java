package com.wellevo.linggango.linggango_tweaks.days;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Configurable day and night speeds, and fast-forwarded time while sleeping. */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DayCycle {

    /** World-time ticks in one full day. */
    public static final long DAY = 24000L;
    /**
     * Dawn sits 500 ticks before the day wraps, so night is the window from 12500 up to 23500.
     */
    public static final long DAWN = DAY - 500;
    public static final long DUSK = 12500L;

    /**
     * Day is 13000 ticks, from dawn through the wrap to dusk; night takes the remaining 11000.
     */
    private static final double DAY_TICKS = 13000.0;
    private static final double NIGHT_TICKS = DAY - DAY_TICKS;
    /** Ticks from dusk to the morning a sleep ends at. */
    private static final double FULL_NIGHT = NIGHT_TICKS * 23.0 / 22.0;
    /** Ticks the sleep speed takes to ramp in; also how far time may step back before a sleep is dropped. */
    private static final int RAMP = 100;
    /** Speed from which each tick's time is broadcast to clients. */
    private static final double BROADCAST_SPEED = 2.0;
    /** Vanilla's phantom delay, in game ticks. */
    private static final int VANILLA_PHANTOM_TICKS = 72000;

    /** Per-dimension sleep-fast-forward state, weak so worlds unloading take it too. */
    private static final Map<ServerLevel, Sleep> SERVER = new WeakHashMap<>();

    /** Client-side clock carry, reset when the level changes. */
    private static WeakReference<Level> clientLevel = new WeakReference<>(null);
    /**
     * Fractional ticks left over from earlier frames, so slow speeds still advance whole ticks
     * over time.
     */
    private static double clientCarry;

    private DayCycle() {}

    /** Time gained per game tick at this day time. */
    public static double speed(long dayTime) {
        if (!DaysConfig.on()) return 1.0;
        long t = Math.floorMod(dayTime, DAY);
        // Night runs from dusk up to dawn.
        boolean night = t < DAWN && t >= DUSK;
        double span = night ? NIGHT_TICKS : DAY_TICKS;
        double minutes = night ? DaysConfig.NIGHT_MINUTES.get() : DaysConfig.DAY_MINUTES.get();
        // Ticks per game tick: the phase's span over the configured minutes times 1200 game ticks
        // a minute. A 20-minute day gives 13000 / 24000, about 0.54.
        return span / (minutes * 1200.0);
    }

    /**
     * Game ticks without sleep before phantoms spawn, scaled to the configured cycle length so it
     * keeps vanilla's share of days.
     */
    public static int phantomTicks() {
        if (!DaysConfig.on()) return VANILLA_PHANTOM_TICKS;
        double cycle = (DaysConfig.DAY_MINUTES.get() + DaysConfig.NIGHT_MINUTES.get()) * 1200.0;
        // Keeps vanilla's share of three days. With 20 + 12 minutes the cycle is 38400 ticks, so
        // 38400 * 72000 / 24000 = 115200.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(cycle * VANILLA_PHANTOM_TICKS / DAY));
    }

    /**
     * Clients only receive set-time packets, so coast the displayed time between them with the
     * same curve. Given the already vanilla-incremented time, returns the compensated one.
     */
    public static long advanceClient(Level level, long next) {
        // The caller has already added vanilla's one tick, so step back and apply the curve from
        // the real current time.
        long time = next - 1;
        if (clientLevel.get() != level) {
            clientLevel = new WeakReference<>(level);
            clientCarry = 0.0;
        }
        // Same carry scheme as the server, so clients coast on the same curve between set-time
        // packets.
        clientCarry += speed(time);
        long whole = (long) clientCarry;
        clientCarry -= whole;
        return time + whole;
    }

    /** Whether sleepers fast-forward here: time ticking, fast-forward on and the daylight cycle rule on. */
    public static boolean managesSleep(ServerLevel level, boolean ticksTime) {
        return ticksTime && DaysConfig.fastForward() && level.m_46469_().m_46207_(GameRules.f_46140_);
    }

    /** Replaces vanilla's per-tick increment, fast-forwarding while anyone sleeps. */
    public static long advanceServer(ServerLevel level, SleepStatus status, boolean ticksTime, long next) {
        // The incoming value already includes vanilla's one-tick step, which this replaces.
        long time = next - 1;
        Sleep sleep = SERVER.computeIfAbsent(level, k -> new Sleep());

        double speed = speed(time);
        if (managesSleep(level, ticksTime)) {
            speed = sleepSpeed(level, status, sleep, time, speed);
        } else {
            // Without managed sleep, drop any pending target so a later sleep starts fresh.
            sleep.reset();
        }

        // Arrived: hold time where it is until the arrival is consumed.
        if (sleep.arrived) {
            // Keeps last current so the step-back check in sleepSpeed doesn't see a jump.
            sleep.last = time;
            return time;
        }

        sleep.carry += speed;
        long whole = (long) sleep.carry;
        sleep.carry -= whole;
        long out = time + whole;

        // Never step past the target; landing on it counts as arrival once the sleep is resolved.
        if (sleep.target >= 0 && out >= sleep.target) {
            out = sleep.target;
            sleep.carry = 0.0;
            // Only a resolved sleep arrives here; a provisional target just clamps time until
            // Forge settles it.
            sleep.arrived = sleep.resolved;
        }

        // At two or more ticks per tick, clients coasting on the normal curve would drift, so
        // every tick gets broadcast.
        sleep.fast = speed >= BROADCAST_SPEED;
        sleep.last = out;
        return out;
    }

    /**
     * Broadcasts the time while it runs fast or on arrival, and returns whether the sleep arrived,
     * clearing it if so.
     */
    public static boolean consumeArrival(ServerLevel level) {
        Sleep sleep = SERVER.get(level);
        if (sleep == null) return false;

        // Resync clients while time runs fast, and once more on arrival.
        boolean broadcast = sleep.fast || sleep.arrived;
        // Cleared each call, so broadcasting continues only while advanceServer keeps setting it.
        sleep.fast = false;
        if (broadcast) {
            level.m_7654_().m_6846_().m_11270_(
                    new ClientboundSetTimePacket(level.m_46467_(), level.m_46468_(),
                            level.m_46469_().m_46207_(GameRules.f_46140_)), level.m_46472_());
        }

        if (!sleep.arrived) return false;
        // The returned true means the sleep arrived; reset first so the same arrival isn't
        // reported twice.
        sleep.reset();
        return true;
    }

    /**
     * Sleep speed for this tick: spectators don't count, the share of sleepers scales the speed up
     * over a ramp, and the target is settled once a sleeper has slept long enough.
     */
    private static double sleepSpeed(ServerLevel level, SleepStatus status, Sleep sleep, long time, double speed) {
        int candidates = 0;
        int sleeping = 0;
        int deep = 0;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) continue;
            candidates++;
            if (player.m_5803_()) {
                sleeping++;
                if (player.m_36317_()) deep++;
            }
        }
        if (sleeping == 0) {
            sleep.reset();
            return speed;
        }

        long phase = Math.floorMod(time, DAY);
        // Time moved past the target or back behind the last tick: finish or drop the sleep.
        if (sleep.target >= 0 && (time > sleep.target || time < sleep.last - RAMP)) {
            if (time > sleep.target && sleep.resolved) {
                sleep.arrived = true;
                return 0.0;
            }
            sleep.reset();
            return speed;
        }

        // First sleeping tick: provisional target at the next 12000 or the next morning.
        if (sleep.target < 0) {
            long dayStart = time - phase;
            // For example, at phase 5000 the target is dayStart + 12000; at phase 15000 it is the
            // next dawn of day time 0.
            sleep.target = phase < 12000L ? dayStart + 12000L : dayStart + DAY;
        }

        // Once someone has slept long enough, let Forge settle the wake-up time.
        if (!sleep.resolved && deep > 0) {
            long morning = time + DAY - phase;
            // Forge may move the wake time; a result at or before the current time ends the sleep
            // at once.
            sleep.target = ForgeEventFactory.onSleepFinished(level, morning, time);
            sleep.resolved = true;
            if (sleep.target <= time) { // nothing left to fast-forward
                sleep.arrived = true;
                return 0.0;
            }
        }

        sleep.ticks++;
        // Sleepers needed by the playersSleepingPercentage game rule.
        int goal = status.m_144010_(level.m_46469_().m_46215_(GameRules.f_151486_));
        // A full vote gives full drive; otherwise the share of non-spectators, so 1 of 4 sleeping
        // gives 0.25, squared to 0.0625.
        double drive = sleeping >= goal ? 1.0 : (double) sleeping / candidates;
        drive *= drive; // a quadratic, so an unfilled vote barely creeps

        double ramp = Mth.m_14008_(sleep.ticks / (double) RAMP, 0.0, 1.0);
        // Smoothstep eases the 0..1 ramp in and out over RAMP ticks.
        ramp = ramp * ramp * (3.0 - 2.0 * ramp);

        // Speed that passes a full night in the configured seconds, allowing for the ramp.
        double full = FULL_NIGHT / (DaysConfig.SLEEP_SECONDS.get() * 20.0 - RAMP / 2.0);
        // The speed never drops below the normal curve, even when that runs faster than the sleep
        // speed.
        return speed + Math.max(0.0, full - speed) * ramp * drive;
    }

    /** Keeps sleepers in bed while a fast-forward is running and hasn't arrived yet. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void keepSleeping(SleepingTimeCheckEvent event) {
        if (event.getEntity().m_9236_() instanceof ServerLevel level && event.getEntity().m_5803_()) {
            Sleep sleep = SERVER.get(level);
            // Only once fast-forward has actually ticked, so sleeps that aren't managed keep
            // vanilla's daytime check.
            if (sleep != null && sleep.ticks > 0 && !sleep.arrived) {
                event.setResult(Event.Result.ALLOW);
            }
        }
    }

    private static final class Sleep {
        double carry;
        int ticks;
        long target = -1;
        /**
         * The last time returned, used to detect time being moved backwards.
         */
        long last;
        boolean resolved;
        boolean arrived;
        boolean fast;

        /**
         * Carry, last and fast survive a reset, so tick fractions and the pending broadcast flag
         * aren't lost.
         */
        void reset() {
            ticks = 0;
            target = -1;
            resolved = false;
            arrived = false;
        }
    }
}
