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
    /** The summoner when this mob is a minion, else null. */
    public Object asMinion;
    public boolean minion;
    private Object configCache;
    public void setConfigCache(Object config) {
        this.configCache = config;
    }
    public double dropRate = 1.0D;
    public boolean noDrop;
    public boolean isInitialized() { return level > 0 || !traits.isEmpty(); }
    public boolean isSummoned() { return false; }
    public static final Holder HOLDER = new Holder();

    public final Map<MobTrait, Integer> traits = new LinkedHashMap<>();
    private int level;

    public void deinit() {
        traits.clear();
        level = 0;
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
    /** init with a collector callback: the collector's bonus levels are added to the mob's level */
    public void init(net.minecraft.world.level.Level level, LivingEntity mob, BiConsumer<Object, dev.xkmc.l2hostility.content.logic.MobDifficultyCollector> onInit) {
        // Here init only adds the collector's bonus to the stored level and picks no traits; the
        // library's init works out the mob's level and assigns its traits.
        dev.xkmc.l2hostility.content.logic.MobDifficultyCollector collector = new dev.xkmc.l2hostility.content.logic.MobDifficultyCollector();
        onInit.accept(level, collector);
        this.level += collector.getBonusLevel();
    }
}
