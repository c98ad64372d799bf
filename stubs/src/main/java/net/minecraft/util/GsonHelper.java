// Stand-in for net.minecraft.util.GsonHelper: only what this project calls.
package net.minecraft.util;
import com.google.gson.JsonObject;

public class GsonHelper {

    /** getAsJsonObject */
    public static JsonObject m_13930_(JsonObject json, String key) {
        if (!json.has(key) || !json.get(key).isJsonObject()) {
            throw new com.google.gson.JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
        }
        return json.getAsJsonObject(key);
    }
}
