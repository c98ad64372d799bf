// Stand-in for Jade's JadeCodecs: only what this project calls.
package snownee.jade.util;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

public class JadeCodecs {
    /** Decodes an empty object, so every field takes its default. */
    public static <T> T createFromEmptyMap(Codec<T> codec) {
        return codec.parse(JsonOps.INSTANCE, new JsonObject()).get().left().orElseThrow();
    }
}