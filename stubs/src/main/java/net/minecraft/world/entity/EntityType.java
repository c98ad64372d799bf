// Stand-in for net.minecraft.world.entity.EntityType: only what this project calls.
package net.minecraft.world.entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.tags.TagKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** getKey */
    public static net.minecraft.resources.ResourceLocation m_20613_(EntityType<?> type) {
        return net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type);
    }
    /**
     * Returns the bare registry key such as "minecraft:zombie", unlike the game, whose description
     * id is the translation key "entity.minecraft.zombie".
     */
    public String m_147048_() { return String.valueOf(net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(this)); }
    private static final Map<String, EntityType<?>> BY_ID = new HashMap<>();

    /** ARROW */
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> f_20548_ = new EntityType<>("minecraft:arrow", net.minecraft.world.entity.projectile.Arrow::new);
    public static final EntityType<LightningBolt> f_20465_ = new EntityType<>("minecraft:lightning_bolt", LightningBolt::new);

    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
        BY_ID.put(id, this);
    }

    public static Optional<EntityType<?>> m_20632_(String id) {
        // Only an exact id string stored by a constructor matches here, so "arrow" without its
        // namespace gives empty, unlike the game, which parses the id and assumes "minecraft".
        return Optional.ofNullable(BY_ID.get(id));
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    /**
     * Types made straight through the constructor keep this 0.6 by 1.8 size, unlike the game's own
     * sizes, such as its smaller arrow.
     */
    private float width = 0.6F;
    private float height = 1.8F;
    private final net.minecraft.core.Holder.Reference<EntityType<?>> builtInRegistryHolder = new net.minecraft.core.Holder.Reference<>(this);

    /** is(TagKey): the tags bound to this type's holder. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder.m_203656_(tag);
    }

    /** builtInRegistryHolder */
    public net.minecraft.core.Holder.Reference<EntityType<?>> m_204041_() {
        return builtInRegistryHolder;
    }
    /** getAABB */
    public AABB m_20585_(double x, double y, double z) {
        float half = this.width / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + this.height, z + half);
    }
    /** getSpawnAABB */
    public AABB getSpawnAABB(double x, double y, double z) {
        return m_20585_(x, y, z);
    }
    /** getDimensions */
    public EntityDimensions m_20680_() {
        return new EntityDimensions(this.width, this.height);
    }
    /** create(Level) */
    public T create(Level level) {
        return m_20615_(level);
    }
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) {
            // The range is ignored here, unlike the game's builder, which stores it on the built
            // type.
            return this;
        }

        /** updateInterval */
        public Builder<T> m_20717_(int interval) {
            // The interval is ignored here, unlike the game's builder, which stores it on the
            // built type.
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            EntityType<T> type = new EntityType<>(id, this.factory::m_20721_);
            type.width = this.width;
            type.height = this.height;
            return type;
        }
    }

    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = new EntityType<>("minecraft:player", (type, level) -> null);

    public net.minecraft.network.chat.Component m_20676_() {
        return net.minecraft.network.chat.Component.m_237115_("entity." + String.valueOf(this).replace(':', '.'));
    }

    public MobCategory m_20674_() {
        // Always MISC, unlike the game, which returns the category given to the builder, which
        // this stub's build drops.
        return MobCategory.MISC;
    }
    /** FIREBALL */
    public static final EntityType<net.minecraft.world.entity.projectile.LargeFireball> f_20463_ = new EntityType<>("minecraft:fireball", net.minecraft.world.entity.projectile.LargeFireball::new);
    /** ENDERMAN */
    public static final EntityType<net.minecraft.world.entity.monster.EnderMan> f_20566_ = new EntityType<>("minecraft:enderman", net.minecraft.world.entity.monster.EnderMan::new);
    /** WITHER, WITHER_SKELETON: the vanilla boss and its adds, named by the mod's shipped boss data */
    public static final EntityType<net.minecraft.world.entity.monster.Monster> f_20496_ = new EntityType<>("minecraft:wither", (type, level) -> new net.minecraft.world.entity.monster.Monster(type, level) {});
    public static final EntityType<net.minecraft.world.entity.monster.Monster> f_20497_ = new EntityType<>("minecraft:wither_skeleton", (type, level) -> new net.minecraft.world.entity.monster.Monster(type, level) {});
    /** BLOCK_DISPLAY */
    public static final EntityType<Display.BlockDisplay> f_268573_ = new EntityType<>("minecraft:block_display", Display.BlockDisplay::new);
    /** spawn: creates the entity at the position and adds it to the level */
    public T m_262496_(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        // Yaw is fixed at zero and finalizeSpawn is never called, unlike the game, which picks a
        // random yaw and finalizes mobs before adding them.
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }
    /** getKey, plain name */
    public static net.minecraft.resources.ResourceLocation getKey(EntityType<?> type) {
        return m_20613_(type);
    }
    /** is(tag), plain name */
    public boolean is(TagKey<EntityType<?>> tag) {
        return m_204039_(tag);
    }
}
