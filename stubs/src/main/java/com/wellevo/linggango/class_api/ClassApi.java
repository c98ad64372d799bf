// Stand-in for com.wellevo.linggango.class_api.ClassApi: only what this project calls.
package com.wellevo.linggango.class_api;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.wellevo.linggango.class_api.feature.FeatureContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ClassApi {
    private static final Map<UUID, ClassDefinition> CLASSES = new HashMap<>();
    private static final Map<UUID, FeatureContext> SKILLS = new HashMap<>();
    private static final Map<UUID, SkillState> STATES = new HashMap<>();

    /** Gives the player a class (null clears it); what classOf and hasClass then read. */
    public static void setClass(Player player, ClassDefinition definition) {
        if (definition == null) CLASSES.remove(player.m_20148_());
        else CLASSES.put(player.m_20148_(), definition);
        SKILLS.remove(player.m_20148_());
    }

    public static Optional<ClassDefinition> classOf(Player player) {
        return Optional.ofNullable(CLASSES.get(player.m_20148_()));
    }

    /** The player's skill context (it holds the cooldown), or null without a class. */
    public static FeatureContext skill(ServerPlayer player) {
        ClassDefinition def = CLASSES.get(player.m_20148_());
        if (def == null) return null;
        return SKILLS.computeIfAbsent(player.m_20148_(), u -> new FeatureContext(player, def,
                def.skill().map(SkillDefinition::params).orElseGet(CompoundTag::new),
                def.skill().map(SkillDefinition::cooldown).orElse(0)));
    }

    public static SkillState skillState(Player player) {
        return STATES.getOrDefault(player.m_20148_(), SkillState.NONE);
    }

    /** Clears the player's class so a new one can be chosen; false when there is none to clear. */
    public static boolean respec(ServerPlayer player) {
        return CLASSES.remove(player.m_20148_()) != null;
    }

    public static boolean hasClass(Player player) {
        return CLASSES.containsKey(player.m_20148_());
    }
}
