// Stand-in for net.minecraft.client.multiplayer.ServerData: only what this project calls.
package net.minecraft.client.multiplayer;

public class ServerData {
    /** name */
    public String f_105362_;
    /** ip */
    public String f_105363_;
    /** status */
    public net.minecraft.network.chat.Component f_105364_;

    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
    }
}
