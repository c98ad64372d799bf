// Stand-in for net.minecraft.client.Options: only what this project calls.
package net.minecraft.client;

public class Options {
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() {
        return cameraType;
    }

    public final KeyMapping f_92089_ = new KeyMapping();

    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }

    public boolean f_92062_;
}
