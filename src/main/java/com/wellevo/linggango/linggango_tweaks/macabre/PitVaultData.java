/*
 * Keeps one compound per player UUID in a server saved-data file, serialized as an Entries list of
 * Player/Entry pairs. get loads that file through load or starts empty; put and drop change the
 * map and mark it dirty so it is written on a later save, while flush forces a write at once. peek
 * returns the stored compound, or null when the player has none.
 */
package com.wellevo.linggango.linggango_tweaks.macabre;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Overworld {@link SavedData} holding one compound per player UUID. Entries are expected to carry
 * {@code RunId}, {@code Snapshot} and {@code Loot}.
 */
public class PitVaultData extends SavedData {
	private static final String FILE = "linggango_pit_vault";
	public static final String RUN_ID = "RunId";
	public static final String SNAPSHOT = "Snapshot";
	public static final String LOOT = "Loot";

	private final Map<UUID, CompoundTag> entries = new HashMap<>();

	public static PitVaultData get(MinecraftServer server) {
		// Uses load when the file exists and the no-argument constructor when it does not.
		return server.m_129783_().m_8895_().m_164861_(PitVaultData::load, PitVaultData::new, FILE);
	}

	private static PitVaultData load(CompoundTag tag) {
		PitVaultData data = new PitVaultData();
		// 10 = compound tag type
		ListTag list = tag.m_128437_("Entries", 10);
		for (int i = 0; i < list.size(); i++) {
			CompoundTag stored = list.m_128728_(i);
			// List elements without a Player UUID are skipped, so they are lost on the next save.
			if (stored.m_128403_("Player")) {
				data.entries.put(stored.m_128342_("Player"), stored.m_128469_("Entry").m_6426_());
			}
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag list = new ListTag();
		for (Map.Entry<UUID, CompoundTag> e : this.entries.entrySet()) {
			CompoundTag stored = new CompoundTag();
			stored.m_128362_("Player", e.getKey());
			stored.m_128365_("Entry", e.getValue());
			list.add(stored);
		}
		tag.m_128365_("Entries", list);
		return tag;
	}

	@Nullable
	public CompoundTag peek(UUID player) {
		return this.entries.get(player);
	}

	/**
	 * Replaces any earlier entry for the same player.
	 */
	public void put(UUID player, CompoundTag entry) {
		this.entries.put(player, entry);
		this.m_77762_();
	}

	public void drop(UUID player) {
		// Only a real removal marks the data dirty, so dropping an unknown player triggers no
		// write.
		if (this.entries.remove(player) != null) {
			this.m_77762_();
		}
	}

	public Set<UUID> players() {
		// Returns a separate set, so callers can drop players while iterating it without touching
		// the live key set.
		return new HashSet<>(this.entries.keySet());
	}

	/** Marks the data dirty and writes it to disk immediately. */
	public void flush(MinecraftServer server) {
		this.m_77762_();
		server.m_129783_().m_8895_().m_78151_();
	}

}
