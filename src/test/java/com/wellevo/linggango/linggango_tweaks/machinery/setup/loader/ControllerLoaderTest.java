/*
 * Writes six files into a temporary folder and loads them with ControllerLoader.loadAll, whose
 * return value counts the definitions it accepted into the shared CONTROLLER_MODELS map.
 */
package com.wellevo.linggango.linggango_tweaks.machinery.setup.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Controller definitions are read from their folder; broken ones are skipped. */
class ControllerLoaderTest {
	@Test
	void loadsValidDefinitionsAndSkipsBrokenOnes(@TempDir Path dir) throws IOException {
		Files.writeString(dir.resolve("a.json"), "{\"id\":\"loader_a\",\"name\":\"Alloy Controller\",\"maxParallelRecipes\":4}");
		Files.writeString(dir.resolve("b.json"), "{\"id\":\"loader_b\",\"name\":\"Press Controller\"}");
		Files.writeString(dir.resolve("c.json"), "{\"name\":\"No Id\"}");
		Files.writeString(dir.resolve("d.json"), "not json");
		Files.writeString(dir.resolve("e.json"), "{\"id\":\"Bad Id\",\"name\":\"Not A Block Id\"}");
		Files.writeString(dir.resolve("notes.txt"), "{\"id\":\"loader_txt\",\"name\":\"Ignored\"}");
		
		// Only a and b count: c has no id, d is not JSON, e's id has a space and capitals, and
		// notes.txt is passed over because it is not a .json file.
		assertEquals(2, ControllerLoader.loadAll(dir));
		assertEquals(4, ControllerLoader.CONTROLLER_MODELS.get("loader_a").maxParallelRecipes());
		// b has no maxParallelRecipes field, and it reads as 0.
		assertEquals(0, ControllerLoader.CONTROLLER_MODELS.get("loader_b").maxParallelRecipes());
		assertFalse(ControllerLoader.CONTROLLER_MODELS.containsKey("loader_txt"));
		// A folder that does not exist loads nothing and returns 0 instead of throwing.
		assertEquals(0, ControllerLoader.loadAll(dir.resolve("missing")));
	}
}
