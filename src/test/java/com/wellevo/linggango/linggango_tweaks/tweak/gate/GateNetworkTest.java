package com.wellevo.linggango.linggango_tweaks.tweak.gate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.wellevo.linggango.linggango_tweaks.tweak.Tweaks;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class GateNetworkTest {

    @Test
    void theUnlockMaskTravelsAsAVarIntAndLandsInTheClientState() {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        new GateNetwork.MaskPacket(0b1011).toBytes(buf);
        GateNetwork.MaskPacket read = new GateNetwork.MaskPacket(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, null);
        read.handle(() -> context);
        assertEquals(0b1011, GateClientState.mask());
    }

    @Test
    void withNoGatesConfiguredNothingIsLocked() {
        ServerPlayer player = Tweaks.player();
        assertNull(Gates.lockFor(player, new ItemStack(Tweaks.item("minecraft:netherite_sword"))));
        assertNull(Gates.lockFor(null, new ItemStack(Tweaks.item("minecraft:netherite_sword"))));
    }
}
