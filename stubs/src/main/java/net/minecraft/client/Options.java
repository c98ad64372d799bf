// Stand-in for net.minecraft.client.Options: only what this project calls.
package net.minecraft.client;

/**
 * Holds default settings in plain fields and option holders; nothing is loaded from or saved to
 * disk.
 */
public class Options {
    /** keySwapOffhand */
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", 70, "key.categories.inventory");
    /** keyDrop */
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", 81, "key.categories.inventory");
    /** keyMappings: every mapping, the mod's own are added by Forge on registration */
    public KeyMapping[] f_92059_;
    /** renderDebug */
    public boolean f_92063_;
    /** renderFpsChart */
    public boolean f_92065_;
    private final java.util.Map<net.minecraft.sounds.SoundSource, Float> sourceVolumes = new java.util.EnumMap<>(net.minecraft.sounds.SoundSource.class);
    /** getSoundSourceVolume */
    public float m_92147_(net.minecraft.sounds.SoundSource source) {
        return sourceVolumes.getOrDefault(source, 1.0F);
    }
    /** setCameraType */
    public void m_92157_(CameraType type) {
        this.cameraType = type;
    }
    private final OptionInstance<AttackIndicatorStatus> attackIndicator = new OptionInstance<>(AttackIndicatorStatus.CROSSHAIR);
    /** attackIndicator */
    public OptionInstance<AttackIndicatorStatus> m_232120_() {
        return attackIndicator;
    }
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    /** fov */
    public OptionInstance<Integer> m_231837_() {
        return fov;
    }
    private final OptionInstance<Boolean> reducedDebugInfo = new OptionInstance<>(false);
    /** reducedDebugInfo */
    public OptionInstance<Boolean> m_231824_() {
        return reducedDebugInfo;
    }
    private final OptionInstance<Boolean> bobView = new OptionInstance<>(true);
    /** bobView */
    public OptionInstance<Boolean> m_231830_() {
        return bobView;
    }
    private final OptionInstance<Integer> framerateLimit = new OptionInstance<>(120);
    /** framerateLimit */
    public OptionInstance<Integer> m_232035_() {
        return framerateLimit;
    }
    private final OptionInstance<Boolean> enableVsync = new OptionInstance<>(true);
    /** enableVsync */
    public OptionInstance<Boolean> m_231817_() {
        return enableVsync;
    }
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5D);
    /** gamma */
    public OptionInstance<Double> m_231927_() {
        return gamma;
    }
    private final OptionInstance<GraphicsStatus> graphicsMode = new OptionInstance<>(GraphicsStatus.FANCY);
    /** graphicsMode */
    public OptionInstance<GraphicsStatus> m_232060_() {
        return graphicsMode;
    }
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    /**
     * Built unbound with an empty name and category, unlike the game's mappings, which each have a
     * name.
     */
    public final KeyMapping f_92089_ = new KeyMapping();

    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }

    public boolean f_92062_;

    {
        // Lists only these three mappings; the game lists all of its own and the mods'.
        f_92059_ = new KeyMapping[] {f_92089_, f_92093_, f_92094_};
    }
}
