// Stand-in for net.minecraft.world.damagesource.DamageSource: only what this project calls.
package net.minecraft.world.damagesource;

/**
 * Damage type plus direct and causing entities, with no source position.
 */
public class DamageSource {
    public DamageSource(net.minecraft.core.Holder<DamageType> type) { this(type, (net.minecraft.world.entity.Entity) null); }
    /**
     * Always the generic death message, where the game builds it from the type's message id and
     * the entities involved.
     */
    public net.minecraft.network.chat.Component m_6157_(net.minecraft.world.entity.LivingEntity killed) { return net.minecraft.network.chat.Component.m_237115_("death.attack.generic"); }

    private net.minecraft.core.Holder<DamageType> type;

    private net.minecraft.world.entity.Entity directEntity;

    private net.minecraft.world.entity.Entity causingEntity;

    public DamageSource(net.minecraft.core.Holder<DamageType> type, net.minecraft.world.entity.Entity directEntity,
            net.minecraft.world.entity.Entity causingEntity) {
        // A source always has a type; without one given, a plain untagged one.
        this.type = type != null ? type : new net.minecraft.core.Holder.Reference<>(new DamageType());
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(net.minecraft.core.Holder<DamageType> type, net.minecraft.world.entity.Entity entity) {
        this(type, entity, entity);
    }

    public net.minecraft.world.entity.Entity m_7640_() {
        return directEntity;
    }

    public net.minecraft.world.entity.Entity m_7639_() {
        return causingEntity;
    }

    public boolean m_269533_(net.minecraft.tags.TagKey<DamageType> tag) {
        return type != null && type.m_203656_(tag);
    }

    public boolean m_276093_(net.minecraft.resources.ResourceKey<DamageType> key) {
        return type != null && type.m_203565_(key);
    }

    /** typeHolder */
    public net.minecraft.core.Holder<DamageType> m_269150_() {
        return type;
    }
}
