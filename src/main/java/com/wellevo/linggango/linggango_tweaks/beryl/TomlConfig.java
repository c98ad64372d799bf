package com.wellevo.linggango.linggango_tweaks.beryl;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

import snownee.jade.Jade;
import snownee.jade.util.JsonConfig;

/**
 * A TOML config file: read a file, decode it through a {@link Codec}, write it
 * back with a comment per path, and reset to defaults when it is missing or
 * broken.
 */
public class TomlConfig<T> {

	private static final TomlWriter WRITER = new TomlWriter();
	private static final TomlParser PARSER = new TomlParser();

	private final File file;
	@Nullable
	private final File legacyJsonFile;
	private final Codec<T> codec;
	private final Supplier<T> defaultFactory;
	@Nullable
	private final Runnable onUpdate;
	/** Comment per dotted path. */
	private final Map<String, String> comments;

	/** {@code null} until loaded; reset to null to trigger a reload. */
	@Nullable
	private volatile T value;

	/**
	 * @param fileName       The basic file name, with or without the {@code .toml} extension.
	 * @param legacyJsonName The older JSON file, migrated once and then retired when the
	 *                       TOML one is missing; {@code null} for none.
	 * @param codec          The codec the config serializes through.
	 * @param onUpdate       Invoked after the value is (re)loaded.
	 * @param defaultFactory Supplies the reset value.
	 * @param comments       Comment per dotted path.
	 */
	public TomlConfig(String fileName, @Nullable String legacyJsonName, Codec<T> codec, @Nullable Runnable onUpdate, Supplier<T> defaultFactory, Map<String, String> comments) {
		File dir = FMLPaths.CONFIGDIR.get().toFile();
		this.file = new File(dir, fileName.endsWith(".toml") ? fileName : fileName + ".toml");
		this.legacyJsonFile = legacyJsonName == null ? null : new File(dir, legacyJsonName);
		this.codec = codec;
		this.onUpdate = onUpdate;
		this.defaultFactory = defaultFactory;
		this.comments = comments;
	}


	/**
	 * Double-checked locking on the volatile field: the file is read at most once per
	 * invalidation, even with concurrent callers, and onUpdate runs inside the lock.
	 */
	public T get() {
		T current = this.value;
		if (current == null) {
			synchronized (this) {
				current = this.value;
				if (current == null) {
					current = this.read();
					this.value = current;
					if (this.onUpdate != null) {
						this.onUpdate.run();
					}
				}
			}
		}
		return current;
	}

	public void save() {
		// Calling get() first loads, or creates, the file when nothing is loaded yet.
		this.write(this.get(), false);
	}

	public void write(T t, boolean invalidate) {
		File parent = this.file.getParentFile();
		if (!parent.exists() && !parent.mkdirs()) {
			Jade.LOGGER.error("Could not create config directory {}", parent);
			return;
		}
		try {
			// An encode error makes orElseThrow throw, and the catch below logs it, so the file is
			// left untouched.
			JsonElement encoded = this.codec.encodeStart(JsonOps.INSTANCE, t).get().left().orElseThrow();
			CommentedConfig config = TomlJson.toConfig(encoded.getAsJsonObject());
			this.comments.forEach((path, comment) -> {
				// Comments are set only for paths present in the encoded output; a comment for a
				// null field, which is omitted from TOML, is skipped.
				if (config.contains(path)) {
					config.setComment(path, comment);
				}
			});
			try (FileWriter writer = new FileWriter(this.file, StandardCharsets.UTF_8)) {
				WRITER.write(config, writer);
			}
			if (invalidate) {
				// Invalidating after a successful write makes the next get() reread the file and
				// run onUpdate.
				this.invalidate();
			}
		} catch (Throwable e) {
			Jade.LOGGER.error("Failed to write config file %s".formatted(this.file), e);
		}
	}

	public void invalidate() {
		this.value = null;
	}

	public File getFile() {
		return this.file;
	}


	private T read() {
		if (!this.file.exists()) {
			// a migrated JSON config is still the user's saved settings, so it carries
			// over; anything else starts from the defaults
			T migrated = this.migrate();
			T fresh = migrated == null ? this.defaultFactory.get() : migrated;
			// The new file is written at once, so the migration runs only on the first load.
			this.write(fresh, false);
			return fresh;
		}
		try (FileReader reader = new FileReader(this.file, StandardCharsets.UTF_8)) {
			CommentedConfig config = PARSER.parse(reader);
			return this.codec.parse(JsonOps.INSTANCE, TomlJson.toJson(config)).get().left().orElseThrow();
		} catch (Throwable e) {
			Jade.LOGGER.error("Failed to read config file %s".formatted(this.file), e);
			// A non-empty broken file is kept beside the original as .invalid before the defaults
			// overwrite it; an empty file is just replaced.
			if (this.file.length() > 0) {
				this.file.renameTo(new File(this.file.getPath() + ".invalid"));
			}
			T fresh = this.defaultFactory.get();
			this.write(fresh, false);
			return fresh;
		}
	}

	/**
	 * Retires the old JSON config so it is migrated once and not read again. A failed
	 * rename is logged, since the file would otherwise be migrated again.
	 */
	static void retire(File legacy) {
		File retired = new File(legacy.getPath() + ".migrated");
		if (!legacy.renameTo(retired)) {
			Jade.LOGGER.warn("Could not rename {}; delete it by hand or it will be read again", legacy);
		}
	}

	/**
	 * Carries the old JSON config forward, once, decoding it through the same codec.
	 * {@code null} means start from the defaults.
	 */
	@Nullable
	private T migrate() {
		if (this.legacyJsonFile == null || !this.legacyJsonFile.exists()) {
			return null;
		}
		try (FileReader reader = new FileReader(this.legacyJsonFile, StandardCharsets.UTF_8)) {
			JsonObject json = JsonConfig.GSON.fromJson(reader, JsonObject.class);
			T migrated = this.codec.parse(JsonOps.INSTANCE, json).get().left().orElseThrow();
			Jade.LOGGER.info("Migrated {} to {}", this.legacyJsonFile.getName(), this.file.getName());
			// The legacy file is retired only after a successful decode; a failed parse leaves it
			// in place to be tried again on the next missing-TOML load.
			retire(this.legacyJsonFile);
			return migrated;
		} catch (Throwable e) {
			Jade.LOGGER.warn("Could not migrate {}, starting from defaults", this.legacyJsonFile, e);
			return null;
		}
	}

}
