// Stand-in for Embeddium's BlockOcclusionCache: only what this project calls.
package me.jellysquid.mods.sodium.client.render.chunk.compile.pipeline;

public class BlockOcclusionCache {
}
