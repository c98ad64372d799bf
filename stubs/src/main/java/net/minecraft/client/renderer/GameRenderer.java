// Stand-in for net.minecraft.client.renderer.GameRenderer: only what this project calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    /** getDepthFar */
    public float m_172790_() {
        // Fixed at 256 here; the game derives it from the render distance.
        return 256.0F;
    }
    private PostChain postEffect;
    /** resize */
    public void m_109097_(int width, int height) {
    }
    /** currentEffect */
    public PostChain m_109149_() {
        return postEffect;
    }
    /** loadEffect */
    public void m_109128_(net.minecraft.resources.ResourceLocation id) {
    }
    private boolean panoramicMode;
    private boolean renderHand = true;
    private boolean renderBlockOutline = true;
    /** setPanoramicMode */
    public void m_172779_(boolean panoramicMode) {
        this.panoramicMode = panoramicMode;
    }
    /** setRenderHand */
    public void m_172736_(boolean renderHand) {
        this.renderHand = renderHand;
    }
    /** setRenderBlockOutline */
    public void m_172775_(boolean renderBlockOutline) {
        this.renderBlockOutline = renderBlockOutline;
    }
    /**
     * Null here; the game returns its loaded shader.
     */
    public static ShaderInstance m_172829_() { return null; }
    public static ShaderInstance getPositionColorShader() { return null; }
    public net.minecraft.client.renderer.LightTexture m_109154_() { return new net.minecraft.client.renderer.LightTexture(); }
    public static ShaderInstance m_172817_() {
        return null;
    }

    private final net.minecraft.client.Camera mainCamera = new net.minecraft.client.Camera();
    /** getMainCamera */
    public net.minecraft.client.Camera m_109153_() {
        return mainCamera;
    }
    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return null;
    }
    /** getNightVisionScale */
    public static float m_109108_(net.minecraft.world.entity.LivingEntity entity, float partialTick) {
        // Always 1 here; the game fades it as the effect nears its end.
        return 1.0F;
    }
}
