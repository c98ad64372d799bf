// Stand-in for Jade's JsonConfig: only what this project calls.
package snownee.jade.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.serialization.Codec;

import java.io.File;
import java.util.function.Supplier;

public class JsonConfig<T> {
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private File file;
    private Codec<T> codec;

    public JsonConfig(String fileName, Codec<T> codec, Runnable onUpdate, Supplier<T> defaultFactory) {
    }

    public JsonConfig(String fileName, Codec<T> codec, Runnable onUpdate) {
        this(fileName, codec, onUpdate, () -> JadeCodecs.createFromEmptyMap(codec));
    }
}
