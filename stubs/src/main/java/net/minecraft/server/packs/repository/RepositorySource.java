// Stand-in for net.minecraft.server.packs.repository.RepositorySource: only what this project calls.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

@FunctionalInterface
public interface RepositorySource {
    /** loadPacks */
    void m_7686_(Consumer<Pack> consumer);
}
