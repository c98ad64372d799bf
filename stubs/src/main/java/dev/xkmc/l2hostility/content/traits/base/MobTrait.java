// Stand-in for dev.xkmc.l2hostility.content.traits.base.MobTrait: only what this project calls.
package dev.xkmc.l2hostility.content.traits.base;

import dev.xkmc.l2hostility.content.config.TraitConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;

public class MobTrait {
    public net.minecraft.world.item.Item m_5456_() { return null; }
    private final String id;
    private final int color;
    private final TraitConfig config = new TraitConfig();

    public MobTrait(String id, int color) {
        this.id = id;
        this.color = color;
    }

    public String getID() {
        return id;
    }

    public boolean isBanned() {
        return false;
    }

    public MutableComponent getDesc() {
        return Component.m_237115_("trait." + id.replace(':', '.'));
    }

    public int getColor() {
        return color;
    }

    /**
     * Fixed at 1 here; L2Hostility reads the cap from trait config.
     */
    public int getMaxLevel() {
        return 1;
    }

    public TraitConfig getConfig() {
        return config;
    }

    public boolean allow(LivingEntity entity) {
        return true;
    }
}
