// Stand-in for net.minecraft.server.packs.resources.ResourceManagerReloadListener: only what this project calls.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    /** onResourceManagerReload */
    void m_6213_(ResourceManager manager);
}
