// Stand-in for net.minecraft.client.renderer.RenderType: only what this project calls.
package net.minecraft.client.renderer;

public class RenderType extends RenderStateShard {
    /**
     * Ignores the texture and returns the shared cutout type; the game's builds a type bound to
     * that texture.
     */
    public static RenderType m_110497_(net.minecraft.resources.ResourceLocation texture) { return m_110457_(); }
    /** debugFilledBox */
    public static RenderType m_269313_() {
        return new RenderType();
    }
    private static final RenderType CUTOUT = new RenderType();
    /** cutout */
    public static RenderType m_110457_() {
        return CUTOUT;
    }
    private com.mojang.blaze3d.vertex.VertexFormat format = new com.mojang.blaze3d.vertex.VertexFormat();

    public RenderType() {
        super("render_type", () -> {}, () -> {});
    }

    /**
     * Keeps only name, format and runnables; mode, buffer size and both flags are dropped, unlike
     * the game, which stores them.
     */
    public RenderType(String name, com.mojang.blaze3d.vertex.VertexFormat format, com.mojang.blaze3d.vertex.VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
    }

    /** format */
    public com.mojang.blaze3d.vertex.VertexFormat m_110508_() {
        return format;
    }

    /** create */
    public static RenderType m_173215_(String name, com.mojang.blaze3d.vertex.VertexFormat format, com.mojang.blaze3d.vertex.VertexFormat.Mode mode,
            int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static final class CompositeRenderType extends RenderType {
        /** state */
        public final CompositeState f_110511_;

        CompositeRenderType(String name, com.mojang.blaze3d.vertex.VertexFormat format, com.mojang.blaze3d.vertex.VertexFormat.Mode mode,
                int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
            this.f_110511_ = state;
        }
    }

    private static final RenderType LIGHTNING = new RenderType();

    /** lightning */
    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    public static final class CompositeState {
        /** textureState */
        public final RenderStateShard.EmptyTextureStateShard f_110576_;

        CompositeState(RenderStateShard.EmptyTextureStateShard texture) {
            this.f_110576_ = texture;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private RenderStateShard.EmptyTextureStateShard texture = new RenderStateShard.EmptyTextureStateShard(() -> {}, () -> {});

            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(RenderStateShard.DepthTestStateShard depth) {
                return this;
            }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(RenderStateShard.ShaderStateShard shader) {
                return this;
            }

            /** setTextureState */
            public CompositeStateBuilder m_173290_(RenderStateShard.EmptyTextureStateShard texture) {
                this.texture = texture;
                return this;
            }

            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(RenderStateShard.TransparencyStateShard transparency) {
                return this;
            }

            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(RenderStateShard.WriteMaskStateShard mask) {
                return this;
            }

            /** setCullState */
            public CompositeStateBuilder m_110661_(RenderStateShard.CullStateShard cull) {
                return this;
            }

            /** setOutputState */
            public CompositeStateBuilder m_110675_(RenderStateShard.OutputStateShard output) {
                return this;
            }

            /** createCompositeState */
            public CompositeState m_110691_(boolean outline) {
                // Keeps only the texture shard; the other states set on the builder and the
                // outline flag are dropped, while the game keeps all of them.
                return new CompositeState(texture);
            }
        }
    }

    /** gui */
    public static RenderType m_285907_() {
        return new RenderType();
    }
    /**
     * A fresh type that ignores the texture; the game binds it.
     */
    public static RenderType m_110452_(net.minecraft.resources.ResourceLocation texture) {
        return new RenderType();
    }

    public static RenderType m_110464_(net.minecraft.resources.ResourceLocation texture) {
        return new RenderType();
    }

    /**
     * Null here, where the game returns a render type.
     */
    public static RenderType m_286086_() {
        return null;
    }

    private static final RenderType SOLID = new RenderType();
    private static final RenderType CUTOUT_MIPPED = new RenderType();
    /** solid */
    public static RenderType m_110451_() {
        return SOLID;
    }
    /** cutoutMipped */
    public static RenderType m_110463_() {
        return CUTOUT_MIPPED;
    }
}
