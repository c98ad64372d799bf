package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.tweak.minecraft.ChunkAutosave;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ImposterProtoChunk;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Smooths chunk saving and unloading.
 *
 * <ol>
 *   <li><b>Busy chunk saves</b> — loaded chunks that stay unsaved longer than
 *       {@link TweaksConfig#BUSY_CHUNK_MAX_AGE_SECONDS} are saved a few per
 *       tick after {@code tick}.</li>
 *   <li><b>Smoothed unloads</b> — an unload pass reached from {@code tick} is
 *       limited to a time budget, the rest left for later ticks, while the
 *       forced drain only removes the unload queue's overflow above
 *       {@link #LT_UNLOAD_BACKLOG_CAP}.</li>
 * </ol>
 *
 * {@link ChunkAutosave} decides whether {@code saveAllChunks} is skipped.
 */
@Mixin(value = ChunkMap.class, priority = 1500)
public abstract class ChunkSaveSmoothingMixin {

	/** Unload queue size above which budgeted unload passes still force a drain. */
	@Unique
	private static final int LT_UNLOAD_BACKLOG_CAP = 2000;

	/** Maximum number of busy chunk saves per tick. */
	@Unique
	private static final int LT_SAVES_PER_TICK = 4;

	/** How often (ticks) a scan looks for dirty chunks to enqueue. */
	@Unique
	private static final int LT_SCAN_INTERVAL_TICKS = 20;

	// ---- smoothed unloads ----------------------------------------------

	@Shadow
	private volatile Long2ObjectLinkedOpenHashMap<ChunkHolder> f_140130_;

	/**
	 * The unload queue; its size drives the forced-drain count of budgeted passes.
	 */
	@Shadow
	@Final
	private Queue<Runnable> f_140125_;

	@Shadow
	@Final
	ServerLevel f_140133_;

	// ---- tick-path tracking --------------------------------------------

	// {@code true} between the head of tick and the head of processUnloads.
	// The tick RETURN hook resets it every tick, so an exception skipping
	// processUnloads cannot leave a stale flag; saveAllChunks clears it too.
	@Unique
	private boolean lt$inTick;
	// {@code true} while the current processUnloads call should be budgeted.
	@Unique
	private boolean lt$budgeted;

	// ---- busy chunk saves ----------------------------------------------

	// Ticks since the last scan.
	@Unique
	private int lt$scanTimer;
	// The holders the last scan found unsaved past the max age, waiting to be saved.
	@Unique
	private final ArrayDeque<ChunkHolder> lt$due = new ArrayDeque<>();
	// Wall-clock time (ms) each chunk was first seen unsaved — the age the
	// max-save-age deadline runs against, surviving rescans.
	@Unique
	private Long2LongOpenHashMap lt$dirtySince = new Long2LongOpenHashMap();

	// Saves the holder's chunk if needed; true when it was saved.
	@Shadow
	protected abstract boolean m_198874_(ChunkHolder chunkHolder);

	// ======================================================================
	//  Busy chunk saves
	// ======================================================================

	/** Flag the dynamic context: from here to {@link #lt$endTick} we are inside {@code tick}. */
	@Inject(method = "tick(Ljava/util/function/BooleanSupplier;)V", at = @At("HEAD"))
	private void lt$beginTick(BooleanSupplier hasTime, CallbackInfo ci) {
		// Only set here, so a processUnloads call from anywhere other than tick stays unbudgeted.
		lt$inTick = true;
	}

	/**
	 * Every {@link #LT_SCAN_INTERVAL_TICKS} ticks rescans for chunks unsaved past
	 * the max age, then saves up to {@link #LT_SAVES_PER_TICK} of the queued
	 * holders. When the feature does not apply, the tracking state is dropped.
	 */
	@Inject(method = "tick(Ljava/util/function/BooleanSupplier;)V", at = @At("RETURN"))
	private void lt$endTick(BooleanSupplier hasTime, CallbackInfo ci) {
		// Cleared even when processUnloads never ran this tick, so the flag cannot carry into a
		// later call.
		lt$inTick = false;
		lt$budgeted = false;
		// Skipped while the level has saving disabled or the feature is off; the dirty map is
		// reallocated only if it holds entries.
		if (f_140133_.m_7441_() || !TweaksConfig.BUSY_CHUNK_SAVES.get()) {
			// Not tracking: drop whatever was collected so far.
			if (!lt$dirtySince.isEmpty()) lt$dirtySince = new Long2LongOpenHashMap();
			lt$due.clear();
			return;
		}

		// Rescan for due chunks every LT_SCAN_INTERVAL_TICKS.
		if (++lt$scanTimer >= LT_SCAN_INTERVAL_TICKS) {
			// With an interval of 20 ticks, a scan runs about once a second at 20 TPS.
			lt$scanTimer = 0;
			lt$scanDirty();
		}

		// Save up to LT_SAVES_PER_TICK queued holders; only actual saves count.
		int saved = 0;
		while (saved < LT_SAVES_PER_TICK && !lt$due.isEmpty()) {
			ChunkHolder holder = lt$due.poll();
			// Only a real save counts toward the limit, so holders that needed no save do not use
			// up the four slots.
			if (m_198874_(holder)) {
				saved++;
				// A saved chunk loses its first-seen time; if it gets dirty again, its age
				// restarts from the next scan.
				lt$dirtySince.remove(holder.m_140092_().m_45588_());
			}
		}
	}

	/**
	 * Finds every held {@link LevelChunk} or {@link ImposterProtoChunk} that is
	 * unsaved, and enqueues those older than
	 * {@link TweaksConfig#BUSY_CHUNK_MAX_AGE_SECONDS} for saving. Age is tracked
	 * per chunk from the first scan that saw it unsaved.
	 */
	@Unique
	private void lt$scanDirty() {
		long now = System.currentTimeMillis();
		// Seconds become milliseconds in long math; for example, 300 s gives a maxAge of 300000
		// ms.
		long maxAge = TweaksConfig.BUSY_CHUNK_MAX_AGE_SECONDS.get() * 1000L;
		Long2LongOpenHashMap next = new Long2LongOpenHashMap();
		// The due queue is rebuilt each scan, so holders that were unloaded or already saved do
		// not linger.
		lt$due.clear();
		for (ChunkHolder holder : f_140130_.values()) {
			ChunkAccess chunk = holder.m_140090_().getNow(null);
			// Chunks that are not ready yet (null) or still generating are skipped; only full or
			// imposter chunks are saved.
			if (!(chunk instanceof LevelChunk) && !(chunk instanceof ImposterProtoChunk)) continue;
			if (!chunk.m_6344_()) continue;
			long pos = holder.m_140092_().m_45588_();
			// A chunk seen for the first time gets now, so it becomes due only after a whole
			// maxAge.
			long since = lt$dirtySince.getOrDefault(pos, now);
			next.put(pos, since);
			if (now - since >= maxAge) lt$due.add(holder);
		}
		// Swapping in the new map drops chunks that are no longer dirty or loaded, so stale ages
		// never build up.
		lt$dirtySince = next;
	}

	// ======================================================================
	//  Smoothed unloads
	// ======================================================================

	/**
	 * Budget: cap the unload pass at a short time budget, leaving the rest for
	 * the next ticks. The returned supplier still honors the original
	 * {@code hasTime}.
	 */
	@ModifyVariable(method = "processUnloads", at = @At("HEAD"), argsOnly = true)
	private BooleanSupplier lt$budgetUnloads(BooleanSupplier hasTime) {
		// Consume the context flag: only an unload call reached from tick
		// gets budgeted.
		boolean fromTick = lt$inTick;
		// The flag is consumed here, so a second processUnloads in the same tick runs unbudgeted.
		lt$inTick = false;
		lt$budgeted = fromTick && TweaksConfig.SMOOTH_CHUNK_UNLOADS.get();
		if (!lt$budgeted) return hasTime;

		// The budget is in milliseconds and becomes nanoseconds; for example, 2 ms gives a
		// deadline 2000000 ns ahead.
		long deadline = System.nanoTime()
						+ TweaksConfig.CHUNK_UNLOAD_BUDGET_MS.get() * 1_000_000L;
		return () -> hasTime.getAsBoolean() && System.nanoTime() < deadline;
	}

	/**
	 * For a budgeted pass, the forced drain count is the unload queue's size
	 * above {@link #LT_UNLOAD_BACKLOG_CAP}; otherwise the vanilla value stays.
	 */
	@ModifyExpressionValue(method = "processUnloads",
			at = @At(value = "INVOKE", target = "Ljava/lang/Math;max(II)I"))
	private int lt$forceDrainOverCap(int forced) {
		// Example: with 2300 queued tasks, 300 are forced; at 2000 or fewer, none are forced and
		// only the time budget applies.
		return lt$budgeted
			   ? Math.max(0, f_140125_.size() - LT_UNLOAD_BACKLOG_CAP)
			   : forced;
	}

	// ======================================================================
	//  Flag hygiene
	// ======================================================================

	/**
	 * Clears the tick-path flags so they cannot leak into a later unload pass,
	 * and skips the save when {@link ChunkAutosave#skipChunks} says so.
	 */
	@Inject(method = "saveAllChunks", at = @At("HEAD"), cancellable = true)
	private void lt$spreadAutosave(boolean flush, CallbackInfo ci) {
		// saveAllChunks can run outside tick, so clearing here keeps a leftover flag from
		// budgeting that pass.
		lt$inTick = false;
		lt$budgeted = false;
		if (ChunkAutosave.skipChunks(flush)) ci.cancel();
	}

}
