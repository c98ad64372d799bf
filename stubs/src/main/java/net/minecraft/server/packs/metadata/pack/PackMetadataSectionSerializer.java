// Stand-in for net.minecraft.server.packs.metadata.pack.PackMetadataSectionSerializer: only what this project calls.
package net.minecraft.server.packs.metadata.pack;

import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

public class PackMetadataSectionSerializer implements MetadataSectionSerializer<PackMetadataSection> {
}
