package com.wellevo.linggango.linggango_tweaks.beryl.compat;

import com.simibubi.create.content.equipment.armor.BacktankBlockEntity;

import java.lang.reflect.Field;

import org.jetbrains.annotations.Nullable;

/**
 * Reads Create state that Create keeps private. The field is looked up once; if it is missing
 * (a renamed field in another Create version), the reads fall back to 0.
 */
final class BerylReflect {
	@Nullable
	private static final Field CAPACITY_ENCHANT_LEVEL = field(BacktankBlockEntity.class, "capacityEnchantLevel");

	private BerylReflect() {}

	@Nullable
	private static Field field(Class<?> owner, String name) {
		try {
			Field field = owner.getDeclaredField(name);
			// The field is private in Create; without this, getInt throws IllegalAccessException.
			field.setAccessible(true);
			return field;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	/** The backtank's capacity enchant level, or 0 when it cannot be read. */
	static int capacityEnchantLevel(BacktankBlockEntity backtank) {
		if (CAPACITY_ENCHANT_LEVEL == null) return 0;
		try {
			return CAPACITY_ENCHANT_LEVEL.getInt(backtank);
		} catch (IllegalAccessException | IllegalArgumentException e) {
			return 0;
		}
	}
}
