// Stand-in for com.wellevo.linggango.class_api.feature.FeatureContext: only what this project calls.
package com.wellevo.linggango.class_api.feature;

import com.wellevo.linggango.class_api.ClassDefinition;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** What a skill or passive is handed: the player, its class, the passive's params and the skill cooldown. */
public class FeatureContext {
    public void startCooldown(int ticks) { cooldownUntil = gameTime() + ticks; }
    private final ServerPlayer player;
    private final ClassDefinition definition;
    private final CompoundTag params;
    private long cooldownUntil;
    private int cooldownTicks;

    public FeatureContext(ServerPlayer player, ClassDefinition definition, CompoundTag params, int cooldownTicks) {
        this.player = player;
        this.definition = definition;
        this.params = params;
        this.cooldownTicks = cooldownTicks;
    }

    public ServerPlayer player() { return player; }
    public ClassDefinition definition() { return definition; }
    public CompoundTag params() { return params; }
    public long gameTime() { return player.m_9236_().m_46467_(); }
    public void startCooldown() { cooldownUntil = gameTime() + cooldownTicks; }
    public boolean coolingDown() { return gameTime() < cooldownUntil; }
}
