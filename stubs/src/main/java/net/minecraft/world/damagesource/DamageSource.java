// Stand-in for net.minecraft.world.damagesource.DamageSource: only what this project calls.
package net.minecraft.world.damagesource;

public class DamageSource {

    private net.minecraft.core.Holder<DamageType> type;

    private net.minecraft.world.entity.Entity directEntity;

    private net.minecraft.world.entity.Entity causingEntity;

    public DamageSource(net.minecraft.core.Holder<DamageType> type, net.minecraft.world.entity.Entity directEntity,
            net.minecraft.world.entity.Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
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
