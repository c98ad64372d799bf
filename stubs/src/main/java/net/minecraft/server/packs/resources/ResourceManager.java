// Stand-in for net.minecraft.server.packs.resources.ResourceManager: only what this project calls.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
    /**
     * Always empty here; the real manager lists matching files from its packs.
     */
    default java.util.Map<net.minecraft.resources.ResourceLocation, Resource> m_214159_(String path, java.util.function.Predicate<net.minecraft.resources.ResourceLocation> filter) { return java.util.Map.of(); }
    /** open */
    default java.io.InputStream m_215595_(net.minecraft.resources.ResourceLocation id) throws java.io.IOException {
        throw new java.io.FileNotFoundException(String.valueOf(id));
    }
    /** getResource: nothing is loaded by default */
    @Override
    default java.util.Optional<Resource> m_213713_(net.minecraft.resources.ResourceLocation id) {
        java.util.List<Resource> stack = m_213829_(id);
        return stack.isEmpty() ? java.util.Optional.empty() : java.util.Optional.of(stack.get(stack.size() - 1));
    }

    /** getResourceStack: every pack's copy of the file, in pack order */
    default java.util.List<Resource> m_213829_(net.minecraft.resources.ResourceLocation id) {
        return java.util.List.of();
    }
}
