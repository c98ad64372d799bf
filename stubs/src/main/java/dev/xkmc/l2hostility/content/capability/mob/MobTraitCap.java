// Stand-in for dev.xkmc.l2hostility.content.capability.mob.MobTraitCap: only what this project calls.
package dev.xkmc.l2hostility.content.capability.mob;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobTraitCap {
    public static final Holder HOLDER = new Holder();

    private final Map<MobTrait, Integer> traits = new LinkedHashMap<>();
    private int level;

    public void deinit() {
        traits.clear();
        level = 0;
    }

    public void init(ServerLevel level, LivingEntity mob, BiConsumer<Integer, Object> onTrait) {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(LivingEntity mob, int level) {
        this.level = level;
    }

    public int getTraitLevel(MobTrait trait) {
        return traits.getOrDefault(trait, 0);
    }

    public void setTrait(MobTrait trait, int level) {
        traits.put(trait, level);
    }

    /** One capability per living entity. */
    public static final class Holder {
        private final Map<LivingEntity, MobTraitCap> caps = new WeakHashMap<>();

        public boolean isProper(LivingEntity entity) {
            return entity != null;
        }

        public MobTraitCap get(LivingEntity entity) {
            return caps.computeIfAbsent(entity, e -> new MobTraitCap());
        }
    }
}
