// Stand-in for net.minecraft.server.packs.resources.ResourceProvider: only what this project calls.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    /** openAsReader */
    default java.io.BufferedReader m_215597_(ResourceLocation id) throws java.io.IOException {
        Resource resource = m_213713_(id).orElseThrow(() -> new java.io.FileNotFoundException(String.valueOf(id)));
        return resource.m_215508_();
    }
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation id);
}
