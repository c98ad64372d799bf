// Stand-in for net.minecraft.util.GsonHelper: only what this project calls.
package net.minecraft.util;
import com.google.gson.JsonObject;

/**
 * After the presence check, the value's type goes unchecked here. Minecraft throws
 * JsonSyntaxException for a wrong type. Here Gson either throws its own exception or converts the
 * value, so a numeric string such as "5" passes as an int.
 */
public class GsonHelper {
    public static JsonObject m_13859_(java.io.Reader reader) { return com.google.gson.JsonParser.parseReader(reader).getAsJsonObject(); }
    /** convertToString */
    public static String m_13805_(com.google.gson.JsonElement json, String name) {
        if (json == null || !json.isJsonPrimitive()) throw new com.google.gson.JsonSyntaxException("Expected " + name + " to be a string");
        return json.getAsString();
    }

    /** getAsString */
    public static String m_13906_(JsonObject json, String key) {
        if (!json.has(key)) throw new com.google.gson.JsonSyntaxException("Missing " + key + ", expected to find a string");
        return json.get(key).getAsString();
    }

    /** getAsString with fallback */
    public static String m_13851_(JsonObject json, String key, String fallback) {
        return json.has(key) ? json.get(key).getAsString() : fallback;
    }

    /** getAsInt */
    public static int m_13927_(JsonObject json, String key) {
        if (!json.has(key)) throw new com.google.gson.JsonSyntaxException("Missing " + key + ", expected to find an int");
        return json.get(key).getAsInt();
    }

    /** getAsFloat */
    public static float m_13915_(JsonObject json, String key) {
        if (!json.has(key)) throw new com.google.gson.JsonSyntaxException("Missing " + key + ", expected to find a float");
        return json.get(key).getAsFloat();
    }

    /** getAsLong */
    public static long m_13921_(JsonObject json, String key) {
        if (!json.has(key)) throw new com.google.gson.JsonSyntaxException("Missing " + key + ", expected to find a long");
        return json.get(key).getAsLong();
    }

    /** getAsLong with fallback */
    public static long m_13828_(JsonObject json, String key, long fallback) {
        return json.has(key) ? json.get(key).getAsLong() : fallback;
    }

    /** getAsJsonObject with fallback */
    public static JsonObject m_13841_(JsonObject json, String key, JsonObject fallback) {
        // A value that is not an object fails here with a ClassCastException from Gson, where
        // Minecraft raises JsonSyntaxException.
        return json.has(key) ? json.getAsJsonObject(key) : fallback;
    }

    /** getAsJsonArray */
    public static com.google.gson.JsonArray m_13933_(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonArray()) throw new com.google.gson.JsonSyntaxException("Missing " + key + ", expected to find a JsonArray");
        return json.getAsJsonArray(key);
    }

    /** convertToJsonObject */
    public static JsonObject m_13918_(com.google.gson.JsonElement json, String name) {
        if (json == null || !json.isJsonObject()) throw new com.google.gson.JsonSyntaxException("Expected " + name + " to be a JsonObject");
        return json.getAsJsonObject();
    }

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonObject()) {
            throw new com.google.gson.JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
        }
        return json.getAsJsonObject(key);
    }
    /** getAsFloat with a fallback */
    public static float m_13820_(JsonObject json, String key, float fallback) {
        return json.has(key) ? json.get(key).getAsFloat() : fallback;
    }
    /** getAsInt with a fallback */
    public static int m_13824_(JsonObject json, String key, int fallback) {
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }
    /** getAsBoolean with a fallback */
    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? json.get(key).getAsBoolean() : fallback;
    }
    /** getAsDouble with a fallback */
    public static double m_144742_(JsonObject json, String key, double fallback) {
        return json.has(key) ? json.get(key).getAsDouble() : fallback;
    }
}
