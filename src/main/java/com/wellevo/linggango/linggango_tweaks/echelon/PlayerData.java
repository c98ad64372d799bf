package com.wellevo.linggango.linggango_tweaks.echelon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Accessors for the compounds Echelon stores under the player's {@code PlayerPersisted}
 * persistent-data tag.
 */
public final class PlayerData {

    private PlayerData() {
    }

    /** The {@code PlayerPersisted} root compound, created on first access. */
    public static CompoundTag persisted(Player player) {
        // PlayerPersisted is the key Forge copies to the new player on respawn, so data kept under
        // it survives death.
        CompoundTag data = player.getPersistentData();
        // 10 is the NBT compound tag type
        if (!data.m_128425_("PlayerPersisted", 10)) {
            // Any non-compound value already stored under the key is replaced by an empty
            // compound.
            data.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return data.m_128469_("PlayerPersisted");
    }

    /** A named child compound under {@code PlayerPersisted}, created on first access. */
    public static CompoundTag child(Player player, String key) {
        CompoundTag root = persisted(player);
        // Same rule as the root: a non-compound value under key is replaced by an empty compound.
        if (!root.m_128425_(key, 10)) {
            root.m_128365_(key, new CompoundTag());
        }
        return root.m_128469_(key);
    }
}
