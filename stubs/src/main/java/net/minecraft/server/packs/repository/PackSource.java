// Stand-in for net.minecraft.server.packs.repository.PackSource: only what this project calls.
package net.minecraft.server.packs.repository;

public interface PackSource {
    /** DEFAULT */
    PackSource f_10527_ = new PackSource() {};
    /** BUILT_IN */
    PackSource f_10528_ = new PackSource() {};
}
