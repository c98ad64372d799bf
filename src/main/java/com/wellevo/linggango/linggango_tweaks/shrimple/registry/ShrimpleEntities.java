/*
 * Defers creation of the mod's entity types. ENTITIES is a Forge deferred register in the
 * linggango_tweaks namespace, and each field pairs a registry path with a supplier that builds its
 * EntityType only when registration fires. Each RegistryObject stays unresolved until then, so
 * code that reads one, such as the spawn eggs in ShrimpleItems, must wait for registration or hold
 * the handle itself.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.registry;

import com.wellevo.linggango.linggango_tweaks.dummy.SparringDummy;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.Crayfish;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.ManeaterShell;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.SlamBlock;
import com.wellevo.linggango.linggango_tweaks.shrimple.entity.WaterSpit;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Shrimple entity types; attributes and spawn rules are set in ShrimpleModEvents. */
public final class ShrimpleEntities {

    private ShrimpleEntities() {}

    /**
     * This register has to be attached to the mod event bus. Otherwise the suppliers never run and
     * get() on any field below fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "linggango_tweaks");

    /**
     * MONSTER puts crayfish in the hostile mob category, whose spawn cap it counts against. The
     * constructor reference is the factory the type calls to create each instance.
     */
    public static final RegistryObject<EntityType<Crayfish>> CRAYFISH = ENTITIES.register("crayfish",
            () -> EntityType.Builder.<Crayfish>m_20704_(Crayfish::new, MobCategory.MONSTER)
                    .m_20699_(1.0f, 0.6f).m_20702_(8)
                    .m_20712_("crayfish"));

    public static final RegistryObject<EntityType<ManeaterShell>> MANEATER = ENTITIES.register("maneater",
            () -> EntityType.Builder.<ManeaterShell>m_20704_(ManeaterShell::new, MobCategory.MONSTER)
                    .m_20699_(1.4f, 1.2f).m_20702_(8)
                    .m_20712_("maneater"));

    /** Fast straight-line projectile, so it is synced every tick. */
    public static final RegistryObject<EntityType<WaterSpit>> WATER_SPIT = ENTITIES.register("water_spit",
            () -> EntityType.Builder.<WaterSpit>m_20704_(WaterSpit::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f).m_20702_(10).m_20717_(1)
                    .m_20712_("water_spit"));

    public static final RegistryObject<EntityType<SlamBlock>> SLAM_BLOCK = ENTITIES.register("slam_block",
            () -> EntityType.Builder.<SlamBlock>m_20704_(SlamBlock::new, MobCategory.MISC)
                    .m_20699_(0.98f, 0.98f).m_20702_(10).m_20717_(1)
                    .m_20712_("slam_block"));

    /**
     * SparringDummy lives in another package but is registered here, so its id is
     * linggango_tweaks:sparring_dummy.
     */
    public static final RegistryObject<EntityType<SparringDummy>> SPARRING_DUMMY = ENTITIES.register("sparring_dummy",
            () -> EntityType.Builder.<SparringDummy>m_20704_(SparringDummy::new, MobCategory.MISC)
                    .m_20699_(0.75f, 2.0f).m_20702_(10)
                    .m_20712_("sparring_dummy"));
}
