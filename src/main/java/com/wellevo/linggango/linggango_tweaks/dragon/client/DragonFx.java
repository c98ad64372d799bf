package com.wellevo.linggango.linggango_tweaks.dragon.client;

import com.wellevo.linggango.linggango_tweaks.arts.client.GroundScars;
import com.wellevo.linggango.linggango_tweaks.dragon.MovePhase;
import com.wellevo.linggango.linggango_tweaks.parry.client.CameraShakeManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client dispatch for the dragon's effect packets and its boss bar.
 *
 * Camera shake, the engagement flag, phase sync and ground scars are handled here; every other kind
 * is passed on to {@link DragonVfx}. The dragon's boss event is held back until the server reports
 * the dragon engaged.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DragonFx {
    /** Set by the server while the dragon is engaged in the fight. */
    private static boolean engaged;

    private DragonFx() {}

    /** A dragon effect from the wire. */
    public static void handle(int kind, double x, double y, double z, float a, float b, float c, int ticks, int id, int ref) {
        // Kind numbers must match the ones the server sends; any unlisted kind goes to the effect
        // list.
        switch (kind) {
            case 2 -> CameraShakeManager.startShake(ticks, a); // camera shake
            case 5 -> engaged = a > 0; // engagement flag
            // Here x carries the entity id, y the phase index and ticks the start tick, truncated
            // to ints.
            case 6 -> sync((int) x, (int) y, ticks); // phase sync
            case 9 -> GroundScars.shape((int) c, new Vec3(x, y, z), b, a, id, 8, 0.5f, ticks, 2); // ground scar
            default -> DragonVfx.add(kind, x, y, z, a, b, c, ticks, id, ref);
        }
    }

    /** Sync an engaged phase; a stale id simply fails the instanceof and is dropped. */
    private static void sync(int entityId, int phaseType, int startTick) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // The phase index is range-checked before lookup, so a bad packet cannot reach the phase
        // registry.
        if (level == null || phaseType < 0 || phaseType >= EnderDragonPhase.m_31406_()) {
            return;
        }
        if (level.m_6815_(entityId) instanceof EnderDragon dragon
                && dragon.m_31157_().m_31418_(EnderDragonPhase.m_31398_(phaseType)) instanceof MovePhase move) {
            move.sync(startTick);
        }
    }

    /**
     * Whether a boss event counts on this client. Only the ender dragon's is restrained, until it is
     * engaged; every other boss counts as it always has.
     */
    public static boolean music(BossEvent event) {
        // Bars without a translatable name, or with another key, always count; only the dragon's
        // waits on the engagement flag.
        if (event.m_18861_().m_214077_() instanceof TranslatableContents text) {
            if (!"entity.minecraft.ender_dragon".equals(text.m_237508_())) {
                return true;
            }
            return engaged;
        }
        return true;
    }

    /**
     * The flag is client-wide, so it is cleared on logout and on respawn to keep a new session
     * from starting engaged.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        engaged = false;
    }

    @SubscribeEvent
    public static void onRespawn(ClientPlayerNetworkEvent.Clone event) {
        engaged = false;
    }
}
