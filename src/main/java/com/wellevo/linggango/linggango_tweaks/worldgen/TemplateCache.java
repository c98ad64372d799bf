package com.wellevo.linggango.linggango_tweaks.worldgen;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.mixin.structure.StructureTemplateAccessor;
import com.mojang.logging.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * A structure template map under a byte budget.
 *
 * New templates are charged by an estimate of the heap they hold, see weigh. Past the
 * budget the longest idle templates are moved behind weak references; a template asked for
 * again while still alive is revived instead of parsed anew.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TemplateCache extends AbstractMap<ResourceLocation, Optional<StructureTemplate>>
		implements ConcurrentMap<ResourceLocation, Optional<StructureTemplate>> {

	private static final Logger LOGGER = LogUtils.getLogger();

	/** A template touched again inside this window keeps its old access stamp. */
	private static final long TOUCH_NANOS = 50_000_000L;

	/** Minimum time between two sweeps. */
	private static final long RETRY_NANOS = 1_000_000_000L;

	/** The idle time a template needs before eviction, unless the configured minimum is shorter. */
	private static final long FLOOR_NANOS = 2_000_000_000L;

	/** How long a missing directory is believed missing, see generatedFolderExists. */
	private static final long MISSING_NANOS = 2_000_000_000L;

	/** The most recently created store, for the shutdown summary. */
	private static volatile WeakReference<TemplateCache> current = new WeakReference<>(null);

	/** The most recent missing template folder and how long it is believed missing, see generatedFolderExists. */
	private static volatile Path missingDir;
	private static volatile long missingUntil;

	private final ConcurrentHashMap<ResourceLocation, Slot> hot = new ConcurrentHashMap<>();

	/** Evicted templates that may still be alive, purged as their references clear. */
	private final ConcurrentHashMap<ResourceLocation, Cold> cold = new ConcurrentHashMap<>();
	private final ReferenceQueue<StructureTemplate> collected = new ReferenceQueue<>();

	private final AtomicBoolean sweeping = new AtomicBoolean();
	private final AtomicLong bytes = new AtomicLong();
	private final AtomicLong peak = new AtomicLong();
	private final AtomicLong loads = new AtomicLong();
	private final AtomicLong evictions = new AtomicLong();
	private final AtomicLong revivals = new AtomicLong();
	private final AtomicLong reparsed = new AtomicLong();
	private final Set<ResourceLocation> parsed = ConcurrentHashMap.newKeySet();

	private final long budget;
	private final long ceiling;
	private final long minIdle;

	/** The earliest time to try evicting again, a cheap gate in front of the sweep's lock. */
	private volatile long nextSweep;

	public TemplateCache() {
		// A budget of 0 takes a tenth of the max heap, kept between 256 and 768 MB.
		final int configured = TweaksConfig.TEMPLATE_CACHE_BUDGET_MB.get();
		// A configured value is in megabytes; the shift by 20 turns it into bytes.
		this.budget = configured != 0 ? (long) configured << 20
				: Math.max(256L << 20, Math.min(768L << 20, Runtime.getRuntime().maxMemory() / 10L));
		// Dividing before multiplying loses under 100 bytes of precision but keeps the product
		// from growing large; a 512 MB budget at 150 percent gives a 768 MB ceiling.
		this.ceiling = this.budget / 100L * TweaksConfig.TEMPLATE_CACHE_HARD_LIMIT_PERCENT.get();
		this.minIdle = (long) TweaksConfig.TEMPLATE_CACHE_MIN_IDLE_SECONDS.get() * 1_000_000_000L;
		this.nextSweep = System.nanoTime();

		current = new WeakReference<>(this);
	}

	/**
	 * Loads or revives the template, touches it, and sweeps when the books are over budget.
	 */
	@Override
	@SuppressWarnings("ConstantConditions")
	public Optional<StructureTemplate> computeIfAbsent(ResourceLocation key,
			Function<? super ResourceLocation, ? extends Optional<StructureTemplate>> loader) {
		Slot slot = this.hot.get(key);
		// The plain get first skips the locking of computeIfAbsent on the common hit path.
		if (slot == null) slot = this.hot.computeIfAbsent(key, k -> load(k, loader));

		final long now = System.nanoTime();
		slot.touch(now);
		// The wrapping difference compares nanoTime stamps safely; sweeps only run over budget and
		// no sooner than nextSweep.
		if (this.bytes.get() > this.budget && now - this.nextSweep >= 0) sweep(now);

		return slot.value;
	}

	private Slot load(final ResourceLocation key,
			final Function<? super ResourceLocation, ? extends Optional<StructureTemplate>> loader) {
		final Slot revived = revive(key);
		if (revived != null) return revived;

		final Optional<StructureTemplate> value = loader.apply(key);
		// A null or empty result is stored with weight 0, so misses are cached but never charged
		// or evicted.
		if (value == null || value.isEmpty()) return new Slot(value == null ? Optional.empty() : value, 0L);
		this.loads.incrementAndGet();
		// A key that was already parsed once before means its template was evicted and collected,
		// so it had to be read again.
		if (!this.parsed.add(key)) this.reparsed.incrementAndGet();
		// A fresh load opens the sweep gate so new weight can be shed without waiting out the
		// retry delay.
		this.nextSweep = System.nanoTime();

		return charge(value, weigh(value.get()));
	}

	/** Settles a template's weight back onto the books and takes it off the cold list. */
	private Slot revive(final ResourceLocation key) {
		final Cold old = this.cold.remove(key);
		final StructureTemplate alive = old == null ? null : old.get();
		// Either never evicted or already collected; in both cases the caller falls back to the
		// loader.
		if (alive == null) return null;

		this.revivals.incrementAndGet();
		return charge(Optional.of(alive), old.weight);
	}

	private Slot charge(final Optional<StructureTemplate> value, final long weight) {
		// Peak is raised to the new total, tracked alongside the running byte count.
		this.peak.accumulateAndGet(this.bytes.addAndGet(weight), Math::max);

		return new Slot(value, weight);
	}

	private void release(final Slot slot) {
		if (slot != null && slot.weight > 0) this.bytes.addAndGet(-slot.weight);
	}

	/**
	 * Parks the longest idle templates until the books are back under the budget, or under
	 * the ceiling for templates not yet idle past the minimum. One thread at a time; a
	 * second thread finding a sweep in progress returns at once.
	 */
	private void sweep(final long now) {
		if (!this.sweeping.compareAndSet(false, true)) return;

		try {
			purge();

			final ArrayList<Candidate> candidates = new ArrayList<>();
			// Templates idle for less than this are never evicted.
			final long floor = Math.min(this.minIdle, FLOOR_NANOS);
			for (final Map.Entry<ResourceLocation, Slot> entry : this.hot.entrySet()) {
				final Slot slot = entry.getValue();
				final long access = slot.lastAccess;
				if (slot.weight > 0 && now - access >= floor) {
					candidates.add(new Candidate(entry.getKey(), slot, access));
				}
			}
			// Oldest access first, so the longest idle templates are parked before newer ones.
			candidates.sort(Comparator.comparingLong(Candidate::stamp));

			for (final Candidate candidate : candidates) {
				final boolean idle = now - candidate.stamp >= this.minIdle;
				// Idle candidates are evicted down to the budget; younger ones only while over the
				// ceiling. Because the list is oldest first, once a non-idle candidate fits the
				// ceiling the rest do too.
				if (this.bytes.get() <= (idle ? this.budget : this.ceiling)) break;

				final Cold ref = new Cold(candidate.key, candidate.slot.value.get(),
						candidate.slot.weight, this.collected);
				// The cold entry goes in before the hot one is removed, so a concurrent lookup
				// always finds the template in one of the two maps.
				this.cold.put(candidate.key, ref);
				// Removal only succeeds for this exact slot; if another thread replaced it
				// meanwhile, the cold entry is withdrawn and nothing is released.
				if (this.hot.remove(candidate.key, candidate.slot)) {
					release(candidate.slot);
					this.evictions.incrementAndGet();
				} else {
					this.cold.remove(candidate.key, ref);
				}
			}

			// Pushes the next sweep at least one second out even if the sweep could not get under
			// the limits.
			this.nextSweep = now + RETRY_NANOS;
		} finally {
			this.sweeping.set(false);
		}
	}

	@SuppressWarnings("unchecked")
	private void purge() {
		Reference<? extends StructureTemplate> ref;
		while ((ref = this.collected.poll()) != null) this.cold.remove(((Cold) ref).key, ref);
	}

	private Slot slot(final Object key) {
		Slot slot = this.hot.get(key);
		// Only ResourceLocation keys can be revived from the cold list.
		if (slot == null && key instanceof ResourceLocation id && this.cold.containsKey(id)) {
			// A cold entry already collected makes revive return null, so nothing is added to the
			// hot map.
			slot = this.hot.computeIfAbsent(id, this::revive);
		}

		return slot;
	}

	@Override
	public Optional<StructureTemplate> get(final Object key) {
		final Slot slot = slot(key);
		// Null means absent, distinct from a cached miss, which is a present empty Optional.
		if (slot == null) return null;

		slot.touch(System.nanoTime());

		return slot.value;
	}

	@Override
	public boolean containsKey(final Object key) {
		return get(key) != null;
	}

	@Override
	public int size() {
		// Only resident entries count.
		return this.hot.size();
	}

	/** The map surface, put and putIfAbsent hand the previous value back on the map contract's terms. */
	@Override
	public Optional<StructureTemplate> put(final ResourceLocation key, final Optional<StructureTemplate> value) {
		// Directly put values are never charged, but any previous charged slot is released.
		final Slot old = this.hot.put(key, new Slot(Objects.requireNonNull(value), 0L));
		this.cold.remove(key);
		release(old);

		return old == null ? null : old.value;
	}

	@Override
	public Optional<StructureTemplate> putIfAbsent(final ResourceLocation key, final Optional<StructureTemplate> value) {
		Slot old = slot(key);
		if (old == null) old = this.hot.putIfAbsent(key, new Slot(Objects.requireNonNull(value), 0L));

		return old == null ? null : old.value;
	}

	@Override
	public Optional<StructureTemplate> remove(final Object key) {
		this.cold.remove(key);
		final Slot old = this.hot.remove(key);
		release(old);

		return old == null ? null : old.value;
	}

	@Override
	public boolean remove(final Object key, final Object value) {
		final Slot slot = slot(key);
		// Compares the stored Optional, then removes only that exact slot.
		if (slot == null || !slot.value.equals(value) || !this.hot.remove(key, slot)) return false;

		this.cold.remove(key);
		release(slot);

		return true;
	}

	@Override
	public boolean replace(final ResourceLocation key, final Optional<StructureTemplate> oldValue,
			final Optional<StructureTemplate> newValue) {
		final Slot slot = slot(key);
		if (slot == null || !slot.value.equals(oldValue)) return false;

		// Replaces only the slot that was compared; a concurrent change makes this return false.
		if (this.hot.replace(key, slot, new Slot(Objects.requireNonNull(newValue), 0L))) {
			release(slot);

			return true;
		}

		return false;
	}

	@Override
	public Optional<StructureTemplate> replace(final ResourceLocation key, final Optional<StructureTemplate> value) {
		final Slot fresh = new Slot(Objects.requireNonNull(value), 0L);
		// Retries until it either finds the key gone or swaps the exact slot it read.
		for (;;) {
			final Slot slot = slot(key);
			if (slot == null) return null;

			if (this.hot.replace(key, slot, fresh)) {
				release(slot);

				return slot.value;
			}
		}
	}

	@Override
	public void clear() {
		this.cold.clear();
		this.parsed.clear();
		// Each removal returns the slot actually removed, so the books drop only by what was taken
		// out.
		for (final ResourceLocation key : this.hot.keySet()) release(this.hot.remove(key));
	}

	/**
	 * A live view over the resident entries. Removal through the iterator goes through the
	 * store so the books stay right.
	 */
	@Override
	public Set<Map.Entry<ResourceLocation, Optional<StructureTemplate>>> entrySet() {
		return new AbstractSet<>() {
			@Override
			public Iterator<Map.Entry<ResourceLocation, Optional<StructureTemplate>>> iterator() {
				final Iterator<Map.Entry<ResourceLocation, Slot>> it = hot.entrySet().iterator();

				return new Iterator<>() {
					private ResourceLocation last;

					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public Map.Entry<ResourceLocation, Optional<StructureTemplate>> next() {
						final Map.Entry<ResourceLocation, Slot> entry = it.next();
						this.last = entry.getKey();

						return new SimpleImmutableEntry<>(this.last, entry.getValue().value);
					}

					@Override
					public void remove() {
						// Removal without a preceding next, or twice in a row, is refused as the
						// iterator contract requires.
						if (this.last == null) throw new IllegalStateException();
						TemplateCache.this.remove(this.last);
						this.last = null;
					}
				};
			}

			@Override
			public int size() {
				return hot.size();
			}
		};
	}

	public String describe() {
		purge();

		return String.format(Locale.ROOT,
				"templates %d resident (%.1f of %.0f MB, peak %.1f MB), %d still alive after eviction,"
						+ " loads %d, evictions %d, revived %d, parsed again %d",
				this.hot.size(), this.bytes.get() / (double) (1 << 20), this.budget / (double) (1 << 20),
				this.peak.get() / (double) (1 << 20), this.cold.size(), this.loads.get(), this.evictions.get(),
				this.revivals.get(), this.reparsed.get());
	}

	// -------- folder probes --------

	/**
	 * Probes a generated template folder. When the probe cache is on, the last missing
	 * folder is remembered for a short window so repeated probes skip the file system.
	 */
	public static boolean generatedFolderExists(final Path dir, final LinkOption... options) {
		if (!TweaksConfig.TEMPLATE_GENERATED_PROBE_CACHE.get()) return Files.isDirectory(dir, options);

		final long now = System.nanoTime();
		// Only a single folder is remembered; probing another missing folder replaces it.
		if (now - missingUntil < 0 && dir.equals(missingDir)) return false;

		final boolean exists = Files.isDirectory(dir, options);
		if (!exists) {
			missingDir = dir;
			missingUntil = now + MISSING_NANOS;
		}

		return exists;
	}

	// -------- reporting --------

	@SubscribeEvent
	public static void onServerStopping(final ServerStoppingEvent event) {
		final TemplateCache cache = current.get();
		if (cache != null) LOGGER.info("[linggango_tweaks] structure {}", cache.describe());
	}

	// -------- weight model --------

	/**
	 * A rough byte count of a parsed template's heap, to balance a budget, not to know RAM.
	 * Block tags are counted for the first palette only.
	 */
	static long weigh(final StructureTemplate template) {
		final StructureTemplateAccessor access = (StructureTemplateAccessor) template;
		// A fixed base cost, so even an empty template weighs something.
		long total = 256L;

		boolean first = true;
		for (final StructureTemplate.Palette palette : access.lt$palettes()) {
			final List<StructureTemplate.StructureBlockInfo> blocks = palette.m_74652_();
			total += 40L + blocks.size() * 53L;

			if (first) {
				first = false;
				for (final StructureTemplate.StructureBlockInfo info : blocks) if (info.f_74677_() != null) total += tag(info.f_74677_());
			}
		}

		for (final StructureTemplate.StructureEntityInfo entity : access.lt$entityInfoList()) {
			total += 88L + (entity.f_74685_ == null ? 0 : tag(entity.f_74685_));
		}

		return total;
	}

	private static long tag(final Tag tag) {
		if (tag instanceof CompoundTag compound) {
			final int size = compound.m_128440_();
			long total = 64L;
			if (size > 0) {
				int capacity = 16;
				while (size > capacity * 3 / 4) capacity <<= 1;
				total += align(16L + 4L * capacity);
			}

			for (final String key : compound.m_128431_()) total += 32L + string(key) + tag(compound.m_128423_(key));
			return total;
		}

		if (tag instanceof ListTag list) {
			long total = 48L + align(16L + 4L * list.size());
			for (final Tag element : list) total += tag(element);

			return total;
		}

		if (tag instanceof StringTag) return 16L + string(tag.m_7916_());

		// Small numbers and zero floats are taken to be shared instances and cost nothing.
		if (tag instanceof IntTag intNumber) return cached(intNumber.m_7046_()) ? 0L : 16L;
		if (tag instanceof ShortTag shortNumber) return cached(shortNumber.m_7046_()) ? 0L : 16L;
		if (tag instanceof LongTag longNumber) return cached(longNumber.m_7046_()) ? 0L : 24L;
		if (tag instanceof FloatTag floatNumber) return floatNumber.m_7057_() == 0.0f ? 0L : 16L;
		if (tag instanceof DoubleTag doubleNumber) return doubleNumber.m_7061_() == 0.0 ? 0L : 24L;

		if (tag instanceof ByteArrayTag byteArray) return 16L + align(16L + byteArray.size());
		if (tag instanceof IntArrayTag intArray) return 16L + align(16L + 4L * intArray.size());
		if (tag instanceof LongArrayTag longArray) return 16L + align(16L + 8L * longArray.size());

		// Every other kind is left uncharged.
		return 0L;
	}

	/** The range of numbers treated as shared cached tags. */
	private static boolean cached(final long number) {
		return number >= -128L && number <= 1024L;
	}

	private static long string(final String value) {
		boolean wide = false;
		for (int i = 0; i < value.length(); i++) {
			// Any character above 0xFF makes the whole string count at two bytes per character.
			if (value.charAt(i) > 0xFF) {
				wide = true;
				break;
			}
		}

		return 24L + align(16L + (wide ? 2L : 1L) * value.length());
	}

	private static long align(final long bytes) {
		// Rounds up to a multiple of 8: 17 becomes 24, 16 stays 16.
		return bytes + 7L & ~7L;
	}

	private static final class Slot {

		final Optional<StructureTemplate> value;
		/** Zero for misses and for values put directly. */
		final long weight;
		/** Approximate, and approximate is all eviction needs. */
		volatile long lastAccess;

		Slot(final Optional<StructureTemplate> value, final long weight) {
			this.value = value;
			this.weight = weight;
			this.lastAccess = System.nanoTime();
		}

		void touch(final long now) {
			// Within 50 ms the stamp is left alone, which saves volatile writes on rapid repeated
			// hits.
			if (now - this.lastAccess > TOUCH_NANOS) this.lastAccess = now;
		}
	}

	/** An evicted template, kept until the collector clears the reference. */
	private static final class Cold extends WeakReference<StructureTemplate> {

		final ResourceLocation key;
		final long weight;

		Cold(final ResourceLocation key, final StructureTemplate template, final long weight,
				final ReferenceQueue<StructureTemplate> queue) {
			super(template, queue);
			this.key = key;
			this.weight = weight;
		}
	}

	private record Candidate(ResourceLocation key, Slot slot, long stamp) {}
}
