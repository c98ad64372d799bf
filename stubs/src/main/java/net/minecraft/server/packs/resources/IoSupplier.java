// Stand-in for net.minecraft.server.packs.resources.IoSupplier: only what this project calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T m_247737_() throws IOException;
}
