// Stand-in for net.minecraft.server.packs.metadata.MetadataSectionSerializer: only what this project calls.
package net.minecraft.server.packs.metadata;

public interface MetadataSectionSerializer<T> {
}
