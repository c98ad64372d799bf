// Stand-in for net.minecraft.client.renderer.ShaderInstance: only what this project calls.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final java.util.Map<String, com.mojang.blaze3d.shaders.Uniform> uniforms = new java.util.HashMap<>();
    private final net.minecraft.resources.ResourceLocation id;
    public ShaderInstance() {
        this.id = null;
    }
    public ShaderInstance(net.minecraft.server.packs.resources.ResourceProvider provider, net.minecraft.resources.ResourceLocation id, com.mojang.blaze3d.vertex.VertexFormat format) throws java.io.IOException {
        this.id = id;
    }
    /** getUniform: a fresh uniform per name */
    public com.mojang.blaze3d.shaders.Uniform m_173356_(String name) {
        // Any name gets a uniform; the game returns null for names the program lacks.
        return uniforms.computeIfAbsent(name, n -> new com.mojang.blaze3d.shaders.Uniform());
    }
    /** apply */
    public void m_173363_() {
    }
    /** clear */
    public void m_173362_() {
    }
}
