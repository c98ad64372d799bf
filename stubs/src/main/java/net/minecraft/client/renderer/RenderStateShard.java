// Stand-in for net.minecraft.client.renderer.RenderStateShard: only what this project calls.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /** NO_CULL */
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    /** COLOR_DEPTH_WRITE */
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** COLOR_WRITE */
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    /** TRANSLUCENT_TARGET */
    protected static final OutputStateShard f_110127_ = new OutputStateShard("translucent_target", () -> {}, () -> {});
    /** LIGHTNING_TRANSPARENCY */
    protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency", () -> {}, () -> {});
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});

    protected final String f_110133_;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.f_110133_ = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public static class DepthTestStateShard extends RenderStateShard {
        /**
         * Ignores the name and depth function; the game's shard sets that depth test when applied.
         */
        public DepthTestStateShard(String name, int function) {
            super("depth_test", () -> {}, () -> {});
        }
    }

    public static class CullStateShard extends RenderStateShard {
        /**
         * Ignores the flag; the game's shard turns face culling off or on.
         */
        public CullStateShard(boolean cull) {
            super("cull", () -> {}, () -> {});
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        /**
         * Ignores both flags; the game's shard sets the color and depth write masks.
         */
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask_state", () -> {}, () -> {});
        }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final java.util.Optional<Supplier<ShaderInstance>> shader;

        /**
         * Keeps the supplier but never installs it, unlike the game, which makes it the active
         * shader.
         */
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> {}, () -> {});
            this.shader = java.util.Optional.of(shader);
        }
    }

    public static class EmptyTextureStateShard extends RenderStateShard {
        public EmptyTextureStateShard(Runnable setupState, Runnable clearState) {
            super("texture", setupState, clearState);
        }

        /** cutoutTexture */
        public java.util.Optional<ResourceLocation> m_142706_() {
            return java.util.Optional.empty();
        }
    }

    public static class TextureStateShard extends EmptyTextureStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super(() -> {}, () -> {});
            this.texture = texture;
        }

        @Override
        public java.util.Optional<ResourceLocation> m_142706_() {
            return java.util.Optional.of(texture);
        }
    }
}
