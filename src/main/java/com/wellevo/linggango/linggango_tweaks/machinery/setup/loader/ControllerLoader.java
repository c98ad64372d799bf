package com.wellevo.linggango.linggango_tweaks.machinery.setup.loader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellevo.linggango.linggango_tweaks.machinery.model.ControllerModel;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the machine controller definitions (one JSON file each: {"id", "name",
 * "maxParallelRecipes"}) and keeps them by id.
 */
public final class ControllerLoader {
	private static final Logger LOGGER = LoggerFactory.getLogger("linggango_tweaks/machinery");
	
	/**
	 * Insertion-ordered, so controllers register in the order their files were loaded.
	 */
	public static final Map<String, ControllerModel> CONTROLLER_MODELS = new LinkedHashMap<>();
	
	private ControllerLoader() {}
	
	/**
	 * Reads every *.json file of the folder (a missing folder loads nothing); a file that is not a
	 * valid definition is skipped with a warning. Returns how many were loaded.
	 */
	public static int loadAll(Path folder) {
		if (!Files.isDirectory(folder)) return 0;
		int loaded = 0;
		try (Stream<Path> files = Files.list(folder)) {
			// Sorting by path keeps the load order, and so which duplicate id wins, independent of
			// the file system.
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
				try (Reader reader = Files.newBufferedReader(file)) {
					// A non-object JSON, a missing field or a bad id throws here and skips only
					// this file; later files still load.
					register(parse(JsonParser.parseReader(reader).getAsJsonObject()));
					loaded++;
				} catch (RuntimeException | IOException e) {
					LOGGER.warn("Skipping controller definition {}: {}", file.getFileName(), e.getMessage());
				}
			}
		} catch (IOException e) {
			LOGGER.warn("Could not list controller definitions in {}: {}", folder, e.getMessage());
		}
		return loaded;
	}
	
	/**
	 * Reads one definition; id and name are required, maxParallelRecipes defaults to 0 (no limit of its own).
	 * The id names the controller's block, so it holds only a-z, 0-9, _, . and -.
	 */
	public static ControllerModel parse(JsonObject json) {
		if (!json.has("id") || !json.has("name")) throw new IllegalArgumentException("a controller needs an id and a name");
		final String id = json.get("id").getAsString();
		if (!id.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("the id " + id + " is not a valid block id");
		// A value that is not a number throws here, which makes loadAll skip the file.
		final int parallel = json.has("maxParallelRecipes") ? json.get("maxParallelRecipes").getAsInt() : 0;
		return new ControllerModel(id, json.get("name").getAsString(), parallel);
	}
	
	/** Adds the model under its id; a later one with the same id replaces the earlier. */
	public static void register(ControllerModel model) {
		// A replaced entry keeps the first one's place in the map's order.
		CONTROLLER_MODELS.put(model.id(), model);
	}
}
