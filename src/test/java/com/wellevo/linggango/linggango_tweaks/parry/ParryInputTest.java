/*
 * Drives a parry from the key press to its effects. press() installs a client view for the
 * parrier, presses G and posts a client tick, after which the server data shows the parry raised.
 * Each test then moves the combat world's clock and posts a LivingAttackEvent. It checks the
 * cancel, the ParrySkills counters, the Exposed effect on the attacker and the particles the view
 * recorded. leave() clears the client level, the client player and the channel's client player
 * after each test, so the next press starts fresh.
 */
package com.wellevo.linggango.linggango_tweaks.parry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.wellevo.linggango.linggango_tweaks.TestMod;
import com.wellevo.linggango.linggango_tweaks.combat.Exposed;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;
import com.wellevo.linggango.linggango_tweaks.skill.ParrySkills;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The parry key raises a parry through the packet; a hit in its window is parried, with what that sets off. */
class ParryInputTest {

    /** The client's view: the parrier's local player under the server player's id, and the particles spawned. */
    static final class View extends ClientLevel {
        /**
         * Every particle the client level spawns is added here in spawn order, so tests can check
         * which burst played and what came first.
         */
        final List<ParticleOptions> particles = new ArrayList<>();
        final int parrierId;
        LocalPlayer self;

        View(int parrierId) {
            super(Level.f_46428_, new LegacyRandomSource(3L));
            this.parrierId = parrierId;
        }

        /**
         * Only the parrier's id resolves, to the local player. Any other id gives null.
         */
        @Override public Entity m_6815_(int id) { return id == parrierId ? self : null; }
        @Override public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {
            particles.add(p);
        }
    }

    @BeforeAll
    static void start() {
        TestMod.start();
    }

    @AfterEach
    void leave() {
        Minecraft.m_91087_().f_91073_ = null;
        Minecraft.m_91087_().f_91074_ = null;
        SimpleChannel.setClientPlayer(null);
    }

    private static View press(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        View view = new View(player.m_19879_());
        mc.f_91073_ = view;
        view.self = new LocalPlayer(null, view);
        mc.f_91074_ = view.self;
        // The channel takes this server player as the sender of the press's packet. The first test
        // checks afterwards that parryStartTick equals world.time.
        SimpleChannel.setClientPlayer(player);
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_G));
        // Pressing the key alone sets nothing the tests can see. The parry's start tick is set by
        // the time this posted client tick returns.
        TestMod.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        return view;
    }

    @Test
    void parryKeyRaisesTheParryAndAHitInItsWindowSetsOffItsHooksAndTheBurst() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ServerPlayer attacker = world.player();

        View view = press(player);
        ParryServerHandler.PlayerParryData data = ParryServerHandler.playerDataMap.get(player.m_20148_());
        assertEquals(world.time, data.parryStartTick, "the packet raised the parry");

        // Two ticks after the start places the hit in the active window, which grades tier 2. That
        // tier is why PARRY_RAY is expected along with the crescent.
        world.time += 2;
        LivingAttackEvent hit = TestMod.post(new LivingAttackEvent(player, CombatWorld.hit(attacker), 6f));

        assertTrue(hit.isCanceled());
        assertEquals(1, ParrySkills.parries(player), "lesson progress counts the parry");
        assertEquals(0, ParrySkills.perfect(player));
        assertNotNull(attacker.m_21124_(Exposed.EXPOSED.get()), "the attacker is left exposed");
        assertEquals(LinggangoParticles.PARRY_CRESCENT.get(), view.particles.get(0), "the burst shows on the client");
        assertTrue(view.particles.contains(LinggangoParticles.PARRY_RAY.get()), "a tier 2 parry bursts in full");
    }

    @Test
    void aGracedParryFlashesOnlyAndAPerfectOneExtendsMikiri() {
        CombatWorld world = CombatWorld.create();
        ServerPlayer player = world.player();
        ServerPlayer attacker = world.player();
        View view = press(player);
        world.time += 1 + 4; // after the active window, inside the success window
        TestMod.post(new LivingAttackEvent(player, CombatWorld.hit(attacker), 6f));
        // A graced parry spawns only the crescent, so the list holds exactly one particle.
        assertEquals(List.of(LinggangoParticles.PARRY_CRESCENT.get()), view.particles);

        // A mikiri end 50 ticks ahead shows that a tier 3 parried() call pushes it out by
        // MIKIRI_EXTEND_TICKS and counts a perfect parry.
        player.getPersistentData().m_128356_("lt_mikiri_end", world.time + 50);
        ParryServerHandler.parried(player, attacker, 6f, 3);
        assertEquals(world.time + 50 + ParryServerHandler.MIKIRI_EXTEND_TICKS,
                player.getPersistentData().m_128454_("lt_mikiri_end"));
        assertEquals(1, ParrySkills.perfect(player));
    }
}
