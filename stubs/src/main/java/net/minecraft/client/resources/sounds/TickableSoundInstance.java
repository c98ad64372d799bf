// Stand-in for net.minecraft.client.resources.sounds.TickableSoundInstance: only what this project calls.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    /** isStopped */
    boolean m_7801_();

    /** tick */
    void m_7788_();
}
