// Stand-in for net.minecraft.server.packs.resources.Resource: only what this project calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

public class Resource {
    /**
     * Kept when the one-argument constructor is used; the game's Resource gets its id from its
     * pack.
     */
    private String packId = "vanilla";
    public Resource(String packId, IoSupplier streamSupplier) {
        this(streamSupplier);
        this.packId = packId;
    }
    /** sourcePackId */
    public String m_215506_() {
        return packId;
    }
    /** openAsReader */
    public java.io.BufferedReader m_215508_() throws IOException {
        return new java.io.BufferedReader(new java.io.InputStreamReader(m_215507_(), java.nio.charset.StandardCharsets.UTF_8));
    }
    private final IoSupplier streamSupplier;

    public Resource(IoSupplier streamSupplier) {
        this.streamSupplier = streamSupplier;
    }

    /** open */
    public InputStream m_215507_() throws IOException {
        return streamSupplier.get();
    }

    @FunctionalInterface
    public interface IoSupplier {
        InputStream get() throws IOException;
    }
}
