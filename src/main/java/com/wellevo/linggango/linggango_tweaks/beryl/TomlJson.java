package com.wellevo.linggango.linggango_tweaks.beryl;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Converts between Gson JSON trees and NightConfig configs, so a codec that
 * works on JSON can round-trip through a TOML file.
 */
public final class TomlJson {

	private TomlJson() {}


	public static CommentedConfig toConfig(JsonObject json) {
		CommentedConfig config = CommentedConfig.inMemory();
		fill(config, json);
		return config;
	}

	private static void fill(Config config, JsonObject json) {
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			// The parent config is passed so nested tables and arrays are created in a matching
			// format.
			Object value = toValue(entry.getValue(), config);
			if (value != null) {
				config.set(List.of(entry.getKey()), value);
			}
		}
	}

	@Nullable
	private static Object toValue(@Nullable JsonElement element, Config parent) {
		if (element == null || element.isJsonNull()) {
			// TOML has no null, so an unset value is omitted
			return null;
		}
		if (element.isJsonObject()) {
			// created from the parent so the sub-config matches its format
			Config child = parent.createSubConfig();
			fill(child, element.getAsJsonObject());
			return child;
		}
		if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			List<Object> list = new ArrayList<>(array.size());
			for (JsonElement child : array) {
				// Null array elements are dropped, which shortens the list and shifts the indices
				// of later elements.
				Object value = toValue(child, parent);
				if (value != null) {
					list.add(value);
				}
			}
			return list;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			return toTomlNumber(primitive.getAsNumber());
		}
		return primitive.getAsString();
	}

	/** TOML distinguishes integers from floats, so the shapes are kept apart. */
	private static Object toTomlNumber(Number number) {
		// keep a decimal on whole floats so 4.0 does not come back as 4
		if (number instanceof Float fl) {
			// go through the decimal text instead of widening, so 0.1f is written
			// as 0.1 and not as 0.10000000149011612
			return Double.parseDouble(Float.toString(fl));
		}
		if (number instanceof Double) {
			return number.doubleValue();
		}
		// All integral boxes widen to Long, which keeps them as TOML integers.
		if (number instanceof Integer || number instanceof Long || number instanceof Short|| number instanceof Byte) {
			return number.longValue();
		}
		// Other Number types, such as Gson's lazily parsed numbers, are classified by their text:
		// "4.0" or "1e3" becomes a Double and "4" becomes a Long.
		String text = number.toString();
		boolean fractional = text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0;
		return fractional ? Double.valueOf(number.doubleValue()) : Long.valueOf(number.longValue());
	}


	public static JsonObject toJson(UnmodifiableConfig config) {
		JsonObject json = new JsonObject();
		for (UnmodifiableConfig.Entry entry : config.entrySet()) {
			json.add(entry.getKey(), toElement(entry.getValue()));
		}
		return json;
	}

	private static JsonElement toElement(@Nullable Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		}
		if (value instanceof UnmodifiableConfig sub) {
			return toJson(sub);
		}
		if (value instanceof Iterable<?> iterable) {
			JsonArray array = new JsonArray();
			for (Object child : iterable) {
				array.add(toElement(child));
			}
			return array;
		}
		if (value instanceof Boolean b) {
			return new JsonPrimitive(b);
		}
		if (value instanceof Number n) {
			// A whole-number TOML float reads back as a Double such as 4.0, so the codec sees it
			// as a float again.
			return new JsonPrimitive(n);
		}
		if (value instanceof Enum<?> e) {
			return new JsonPrimitive(e.name());
		}
		// Any other value, such as a TOML date, is passed through as its string form.
		return new JsonPrimitive(String.valueOf(value));
	}

}
