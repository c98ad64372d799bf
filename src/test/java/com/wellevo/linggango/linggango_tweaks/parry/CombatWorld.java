/*
 * Supplies a server level for combat tests, in which the game time, the player list and the
 * registry access are fields or fixed values that the test controls. create() builds a private
 * Server. Its constructor makes the level and stores it as the overworld, so the server hands this
 * level back for the overworld key. player() adds each new player to the list the level reports,
 * and hit() turns an attacker into a damage source for posted events.
 */
package com.wellevo.linggango.linggango_tweaks.parry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

/** A server level for the combat tests: players on demand and a game time the test moves. */
public final class CombatWorld extends ServerLevel {
    public static final EntityType<ServerPlayer> PLAYER = new EntityType<>("minecraft:player", ServerPlayer::new);

    public final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Starts at 1000 and changes only when a test writes to it. The m_46467_ override returns this
     * field, so tests move the clock by adding to it.
     */
    public long time = 1000;

    private CombatWorld(MinecraftServer server) {
        super(server, Level.f_46428_, new LegacyRandomSource(7L));
    }

    public static CombatWorld create() {
        return new Server().level;
    }

    public ServerPlayer player() {
        // Each player joins the shared list at once, so a later hit or lookup through the level
        // sees every player made so far.
        ServerPlayer player = new ServerPlayer(PLAYER, this);
        players.add(player);
        return player;
    }

    /** A melee hit from {@code attacker}. */
    public static DamageSource hit(Entity attacker) {
        return new DamageSource(new Holder.Reference<>(null), attacker);
    }

    @Override public long m_46467_() { return time; }
    @Override public net.minecraft.core.RegistryAccess m_9598_() { return net.minecraft.core.RegistryAccess.f_243945_; }
    @Override public List<ServerPlayer> m_6907_() { return players; }

    static final class Server extends MinecraftServer {
        final CombatWorld level;

        Server() {
            super(Thread.currentThread(), null, null);
            level = new CombatWorld(this);
            overworld = level;
        }

        @Override
        public ServerLevel m_129880_(ResourceKey<Level> dimension) {
            // Any key other than the overworld gives null.
            return dimension == Level.f_46428_ ? level : null;
        }
    }
}
