// Stand-in for net.minecraft.network.protocol.game.ClientboundSetExperiencePacket: only what this project calls.
package net.minecraft.network.protocol.game;

public class ClientboundSetExperiencePacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    private final float experienceProgress;
    private final int totalExperience;
    private final int experienceLevel;

    public ClientboundSetExperiencePacket(float experienceProgress, int totalExperience, int experienceLevel) {
        this.experienceProgress = experienceProgress;
        this.totalExperience = totalExperience;
        this.experienceLevel = experienceLevel;
    }

    /** getExperienceLevel */
    public int m_133148_() { return experienceLevel; }
}
