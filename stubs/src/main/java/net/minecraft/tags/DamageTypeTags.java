// Stand-in for net.minecraft.tags.DamageTypeTags: only what this project calls.
package net.minecraft.tags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;

public class DamageTypeTags {
    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268490_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("bypasses_invulnerability"));
    /**
     * This tag and the next three take their field names as paths. Minecraft's damage-type tags
     * have descriptive paths, so these four match no tag in Minecraft data.
     */
    public static final TagKey<DamageType> f_268731_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("f_268731_"));
    public static final TagKey<DamageType> f_268725_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("f_268725_"));
    public static final TagKey<DamageType> f_268549_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("f_268549_"));
    public static final TagKey<DamageType> f_268419_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("f_268419_"));

    public static final TagKey<DamageType> f_268524_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("is_projectile"));
    public static final TagKey<DamageType> f_268738_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("bypasses_armor"));

    public static final TagKey<DamageType> f_268745_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("is_fire"));

    public static final TagKey<DamageType> f_268415_ = TagKey.m_203882_(ResourceKey.<DamageType>m_135788_(new ResourceLocation("damage_type")), new ResourceLocation("is_explosion"));
}
