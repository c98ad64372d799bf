// Stand-in for net.goo.brutality.network.PacketHandler: keeps the packets sent; only what this project calls.
package net.goo.brutality.network;

import java.util.ArrayList;
import java.util.List;

public class PacketHandler {
    public static final List<Object> SENT = new ArrayList<>();

    public static <MSG> void sendToAllClients(MSG message) {
        SENT.add(message);
    }
}
