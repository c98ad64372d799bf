/*
 * Every client tick, looks at each player in the client's level and asks Affinity which damage
 * kind that player's held item is imbued with at the current level time. For an imbued player it
 * spawns a kind-specific mote on one tick in three, and adds an accent particle on one of every
 * three of those. The local player, when the first branch of aura applies, gets the mote in front
 * of the camera; everyone else gets it beside the body. The static ticks counter is the only
 * state, and both onClientTick and aura use it to stagger the particles.
 */
package com.wellevo.linggango.linggango_tweaks.combat.status.client;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Client-side particles around players holding an imbued weapon.
 * Purely local and cosmetic; the server has no role here.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ImbueTrail {

    private ImbueTrail() {
    }

    /**
     * Dust colour for the BLOOD accent, mostly red with a little blue, at scale 1.0; every other
     * kind uses a stock particle type.
     */
    private static final DustParticleOptions BLOOD = new DustParticleOptions(new Vector3f(0.6f, 0.03f, 0.08f), 1.0f);
    /**
     * Advances only on ticks that pass the early checks in onClientTick; with each player's
     * m_19879_ value it spreads players across the three-tick cycle.
     */
    private static int ticks;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client tick events fire in both phases; acting only at END keeps the work and the
        // counter to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // Returning here, before ticks advances, keeps the counter still while there is no level
        // or local player, or while the m_91104_ check holds.
        if (level == null || mc.f_91074_ == null || mc.m_91104_()) return;
        ticks++;
        long now = level.m_46467_();
        // The camera position is read once per tick and shared by the cutoff test for every
        // player.
        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        for (Player player : level.m_6907_()) {
            // A player failing the m_20145_ check, or whose m_20238_ value against the camera
            // exceeds 2304, gets no particles.
            if (player.m_20145_() || player.m_20238_(camPos) > 2304) continue;
            DamageKind kind = Affinity.imbuementOf(player.m_21205_(), now);
            // Null means no imbuement. The modulo staggers players: with ticks 7 and m_19879_ 5
            // the sum 12 divides by 3, so that player emits now and again at ticks 10, while one
            // with value 6 emits at ticks 9.
            if (kind == null || (ticks + player.m_19879_()) % 3 != 0) continue;
            aura(mc, level, player, kind);
        }
    }

    /**
     * Picks a spot, spawns the kind's mote there with a slight random sideways drift and a fixed
     * upward speed of 0.012, and sometimes adds the accent at the same spot.
     */
    private static void aura(Minecraft mc, ClientLevel level, Player player, DamageKind kind) {
        RandomSource r = level.m_213780_();
        Vec3 pos;
        // 1st-person: drift motes in front of the view.
        if (player == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_()) {
            Camera cam = mc.f_91063_.m_109153_();
            Vec3 forward = new Vec3(cam.m_253058_());
            Vec3 right = new Vec3(cam.m_252775_());
            Vec3 up = new Vec3(cam.m_253028_());
            // Offsets from the camera: 0.9 along the view, about half a block along the negated
            // right vector, and a little below, with random jitter from r on the side and up
            // offsets.
            pos = cam.m_90583_()
                    .m_82549_(forward.m_82490_(0.9))
                    .m_82549_(right.m_82490_(-0.5 - r.m_188500_() * 0.2))
                    .m_82549_(up.m_82490_(-0.3 + r.m_188500_() * 0.25));
        } else {
            // One mote rising along the sword-arm side of the body.
            float yaw = player.f_20883_ * 0.017453292F;
            Vec3 forward = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
            Vec3 right = new Vec3(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw)); // player's right elbow side
            // One draw drives both height and reach, so motes higher on the body also sit further
            // forward: with rise 0.5 the mote is at 0.625 of m_20206_, 0.45 ahead and 0.38 to the
            // side.
            double rise = r.m_188500_();
            pos = player.m_20182_()
                    .m_82520_(0, player.m_20206_() * (0.45 + 0.35 * rise), 0)
                    .m_82549_(right.m_82490_(0.38))
                    .m_82549_(forward.m_82490_(0.2 + 0.5 * rise));
        }
        // The mote type is looked up per kind, so every DamageKind that can be returned needs an
        // entry in STATUS_MOTE.
        level.m_7106_(LinggangoParticles.STATUS_MOTE.get(kind).get(),
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                r.m_188583_() * 0.005,
                0.012,
                r.m_188583_() * 0.005);
        // aura runs for a given player only on ticks three apart, so ticks / 3 rises by one per
        // call and this test passes on every third call, about once in nine ticks.
        if ((ticks / 3 + player.m_19879_()) % 3 == 0) {
            ParticleOptions accent = accent(kind);
            // BLOOD accents get a downward vertical speed of 0.05; all other kinds drift up at
            // 0.01.
            level.m_7106_(accent,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    0, kind == DamageKind.BLOOD ? -0.05 : 0.01, 0);
        }
    }

    /** The per-kind dressing mixed into the aura. */
    public static ParticleOptions accent(DamageKind kind) {
        // Kinds without a case here fall to the default particle type.
        return switch (kind) {
            case FIRE -> ParticleTypes.f_175834_;
            case FROST -> ParticleTypes.f_175821_;
            case LIGHTNING -> ParticleTypes.f_175830_;
            case HOLY -> ParticleTypes.f_123810_;
            case DARK -> ParticleTypes.f_123762_;
            case BLOOD -> BLOOD;
            case NATURE -> ParticleTypes.f_175833_;
            case ARCANE -> ParticleTypes.f_123771_;
            default -> ParticleTypes.f_123797_;
        };
    }
}
