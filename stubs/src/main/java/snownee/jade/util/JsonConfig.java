// Stand-in for Jade's JsonConfig: only what this project calls.
package snownee.jade.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.serialization.Codec;

import java.io.File;

public class JsonConfig<T> {
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private File file;
    private Codec<T> codec;
}
