package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.ClassApi;
import com.wellevo.linggango.class_api.ClassDefinition;
import com.wellevo.linggango.class_api.PassiveDefinition;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** Reading equipped-passive params back out of the player's class. */
public final class ClassPassives {

    private ClassPassives() {}

    /** Params of an equipped passive by id, or empty when the player's class lacks it. */
    public static Optional<CompoundTag> params(Player player, ResourceLocation id) {
        Optional<ClassDefinition> definition = ClassApi.classOf(player);
        if (definition.isEmpty()) return Optional.empty();
        for (PassiveDefinition passive : definition.get().passives()) {
            // First passive with a matching id wins; passives without an id are skipped.
            if (passive.id().isPresent() && passive.id().get().equals(id)) {
                return Optional.of(passive.params());
            }
        }
        return Optional.empty();
    }

    /**
     * True exactly when params finds the passive in the player's class.
     */
    public static boolean has(Player player, ResourceLocation id) {
        return params(player, id).isPresent();
    }

    /** Number param with fallback; 99 matches any numeric tag type. */
    public static double number(CompoundTag params, String key, double fallback) {
        // Any numeric tag type is read as a double; a missing key or a non-numeric tag yields the
        // fallback.
        return params.m_128425_(key, 99) ? params.m_128459_(key) : fallback;
    }
}
