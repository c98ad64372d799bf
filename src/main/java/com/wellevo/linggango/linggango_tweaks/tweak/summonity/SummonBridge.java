/*
 * Links summons from several mods to Summonity's minion attributes, and is active only when both
 * Summonity and Iron's Spellbooks are loaded. Owner lookup checks, in order, Iron's summons,
 * Goety's IOwned, BoundUndead, Opposing Force summonables and composite_material entities, with
 * the last two reached through reflection. onHurt scales damage dealt by a player's summon by the
 * owner's minion_damage value, with Summonity's unarmed multiplier divided out and a configured
 * cap applied. Every 10 ticks, onServantTick turns each summon toward the entity whose UUID is
 * stored under FOCUS in the owner's data, and extraServantSlots reports minion_slots above base.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.summonity;

import com.Polarice3.Goety.api.entities.IOwned;
import com.Polarice3.Goety.utils.MobUtil;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.goety.BoundUndead;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class SummonBridge {
    // UUID of Summonity's unarmed minion-damage modifier, whose multiplier is divided back out here.
    private static final UUID SUMMONITY_UNARMED_ID = UUID.fromString("cd0117dc-a97d-4f87-9c48-816c4338b5de");

    /**
     * Key in the owner's persistent data whose value onServantTick reads as a UUID.
     */
    private static final String FOCUS = "SummonityFocusTarget";

    // 48 blocks, squared.
    private static final double FOCUS_RANGE_SQR = 48 * 48;

    // ClassValue, not HashMap: a plain map keyed by class would pin the class (and its classloader).
    private static final ClassValue<Optional<Method>> COMPOSITE_OWNER = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            try {
                return Optional.of(type.getMethod("getOwner"));
            } catch (NoSuchMethodException | SecurityException e) {
                return Optional.empty();
            }
        }
    };

    private static Attribute minionDamage;
    private static Attribute minionSlots;

    /**
     * Set only by register; extraServantSlots reports 0 while it is false.
     */
    private static boolean loaded;
    private static Class<?> ofSummonType;
    private static Method ofFromSummon;
    private static boolean ofResolved;

    private SummonBridge() {
    }

    public static void register() {
        if (!ModList.get().isLoaded("summonity") || !ModList.get().isLoaded("irons_spellbooks")) return;
        loaded = true;
        // At LOW priority the multiplier applies to the amount left after normal-priority
        // listeners have changed it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, SummonBridge::onHurt);
        MinecraftForge.EVENT_BUS.addListener(SummonBridge::onServantTick);
    }

    private static void onHurt(LivingHurtEvent event) {
        if (!TweaksConfig.SUMMON_BRIDGE.get() || event.getAmount() <= 0.0F) return;

        Player owner = summonOwner(event.getSource().m_7639_());
        if (owner == null) owner = summonOwner(event.getSource().m_7640_()); // servant arrows etc.
        if (owner == null) return;

        double multiplier = Math.min(minionDamageWithoutUnarmedPenalty(owner),
                TweaksConfig.SUMMON_BRIDGE_MAX_MULTIPLIER.get());
        // The negated comparison also rejects NaN. Example: a value of 1.5 under a cap of 3 turns
        // 4 damage into 6.
        if (!(multiplier > 0.0) || multiplier == 1.0) return;
        event.setAmount((float) (event.getAmount() * multiplier));
    }

    private static Player summonOwner(Entity entity) {
        // Players never count as summons, so their own attacks are not scaled.
        if (!(entity instanceof LivingEntity) || entity instanceof Player) return null;

        if (entity instanceof IMagicSummon summon) {
            return summon.getSummoner() instanceof Player owner ? owner : null;
        }
        return servantOwner(entity);
    }

    /** The player who owns {@code entity} through any of the supported summon frameworks. */
    public static Player servantOwner(Entity entity) {
        if (entity == null) return null;
        if (entity instanceof IOwned servant) {
            return servant.getTrueOwner() instanceof Player owner ? owner : null;
        }
        // Bound undead are checked before the reflective lookups.
        if (entity instanceof Mob bound && BoundUndead.bound(bound)) {
            return BoundUndead.owner(bound);
        }
        Player owner = opposingForceOwner(entity);
        return owner != null ? owner : compositeOwner(entity);
    }

    private static Player compositeOwner(Entity entity) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id == null || !id.m_135827_().equals("composite_material")) return null;
        Method getter = COMPOSITE_OWNER.get(entity.getClass()).orElse(null);
        if (getter == null) return null;
        try {
            return getter.invoke(entity) instanceof Player owner ? owner : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static Player opposingForceOwner(Entity entity) {
        if (!ofResolved) {
            // The flag is set before the lookup, so a missing class is not searched for again and
            // ofSummonType stays null.
            ofResolved = true;
            try {
                ofSummonType = Class.forName("com.unusualmodding.opposing_force.entity.base.SummonableMonster");
                ofFromSummon = ofSummonType.getMethod("isFromSummon");
            } catch (ReflectiveOperationException e) {
                ofSummonType = null;
            }
        }
        if (ofSummonType == null || !ofSummonType.isInstance(entity) || !(entity instanceof OwnableEntity ownable)) return null;
        try {
            // Only monsters whose isFromSummon returns true count as owned.
            return Boolean.TRUE.equals(ofFromSummon.invoke(entity)) && ownable.m_269323_() instanceof Player owner ? owner : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void onServantTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Staggered so each entity is checked once every 10 ticks.
        if ((entity.f_19797_ + entity.m_19879_()) % 10 != 0) return;
        if (!(entity instanceof Mob servant) || !(servant.m_9236_() instanceof ServerLevel level)) return;
        if (!TweaksConfig.SUMMON_BRIDGE.get()) return;

        Player owner = summonOwner(servant);
        if (owner == null) return;

        CompoundTag data = owner.getPersistentData();
        if (!data.m_128403_(FOCUS)) return;

        UUID target = data.m_128342_(FOCUS);
        if (!(level.m_8791_(target) instanceof LivingEntity focus) || !focus.m_6084_()) return;
        // Nothing changes when the servant already targets the focus, or when the focus is the
        // owner.
        if (focus == servant.m_5448_() || focus == owner) return;
        if (servant.m_20280_(focus) > FOCUS_RANGE_SQR || MobUtil.areAllies(servant, focus)) return;

        servant.m_6710_(focus);
    }

    /** Extra summon capacity from Summonity's minion_slots attribute above its base value. */
    public static int extraServantSlots(LivingEntity caster) {
        if (!loaded || !(caster instanceof Player player) || !TweaksConfig.SUMMON_BRIDGE.get()) return 0;
        // The attribute is fetched lazily; if it is not registered, the lookup is repeated on each
        // call.
        if (minionSlots == null) minionSlots = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("summonity", "minion_slots"));
        AttributeInstance instance = minionSlots == null ? null : player.m_21051_(minionSlots);
        // Only whole slots above base count: a value of 5.7 over a base of 3 gives 2, and a value
        // below base gives 0.
        return instance == null ? 0 : Math.max(0, (int) Math.floor(instance.m_22135_() - instance.m_22115_()));
    }

    private static double minionDamageWithoutUnarmedPenalty(Player owner) {
        if (minionDamage == null) minionDamage = ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("summonity", "minion_damage"));
        AttributeInstance instance = minionDamage == null ? null : owner.m_21051_(minionDamage);
        // A multiplier of 1.0 leaves damage unchanged in onHurt.
        if (instance == null) return 1.0;

        double value = instance.m_22135_();
        AttributeModifier unarmed = (instance.m_22111_(SUMMONITY_UNARMED_ID));
        if (unarmed != null && unarmed.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
            // For a MULTIPLY_TOTAL amount of -0.5 the factor is 0.5, so a value of 0.6 becomes
            // 1.2. A factor of zero or less is skipped, which avoids dividing by zero or flipping
            // the sign.
            double factor = 1.0 + unarmed.m_22218_();
            if (factor > 0.0) value /= factor;
        }
        return value;
    }
}
