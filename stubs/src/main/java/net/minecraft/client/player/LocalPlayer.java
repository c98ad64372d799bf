// Stand-in for net.minecraft.client.player.LocalPlayer: only what this project calls.
package net.minecraft.client.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    /** connection */
    public net.minecraft.client.multiplayer.ClientPacketListener f_108617_ = new net.minecraft.client.multiplayer.ClientPacketListener();
    public Input f_108618_ = new Input();
    public LocalPlayer(EntityType<? extends LocalPlayer> type, Level level) {
        super(type, level);
    }
    /** getWaterVision */
    public float m_108639_() {
        // Fixed at 1, even underwater.
        return 1.0F;
    }
    /** drop(fullStack): asks the server to drop the selected item */
    public boolean m_108700_(boolean fullStack) {
        return false;
    }
}
