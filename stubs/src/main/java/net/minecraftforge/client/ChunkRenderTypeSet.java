// Stand-in for net.minecraftforge.client.ChunkRenderTypeSet: only what this project calls.
package net.minecraftforge.client;

public class ChunkRenderTypeSet {
}
