package com.wellevo.linggango.linggango_tweaks.combat.status;

import com.wellevo.linggango.linggango_tweaks.roll.RollTuning;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Status effects applied by elemental bursts. Their combat reactions live in Status; these
 * classes only hold state, movement modifiers and damage over time.
 */
public final class StatusEffects {
    private StatusEffects() {
    }

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "linggango_tweaks");

    /** Damage over time, doubled while moving. */
    public static final RegistryObject<MobEffect> BLEEDING =
            EFFECTS.register("bleeding", () -> new Dot(0xB0101E, 10, 0.005f, true));
    /** Fire damage taken is increased. */
    public static final RegistryObject<MobEffect> SCORCHED =
            plain("scorched", 0xFF6A1E);
    /** Slowed; all damage taken is increased. */
    public static final RegistryObject<MobEffect> FROSTBITE =
            EFFECTS.register("frostbite", () -> new Plain(0x86DCFF)
                    .m_19472_(Attributes.f_22279_, "6f2b1d0e-4a1c-4d3e-9b71-3c52f0a1e801", -0.40D,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** Cannot move. */
    public static final RegistryObject<MobEffect> STUNNED =
            EFFECTS.register("stunned", () -> new Held(0xFFE14D)
                    .m_19472_(Attributes.f_22279_, "6f2b1d0e-4a1c-4d3e-9b71-3c52f0a1e802", -1.0D,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** Cannot be healed for the duration. */
    public static final RegistryObject<MobEffect> JUDGED =
            plain("judged", 0xFFF0A0);
    /** Deals less damage; damage taken under it echoes back when it expires. */
    public static final RegistryObject<MobEffect> DREAD =
            plain("dread", 0x5B3FA0);
    /** Held in place. */
    public static final RegistryObject<MobEffect> ROOTED =
            EFFECTS.register("rooted", () -> new Held(0x4E8A2E)
                    .m_19472_(Attributes.f_22279_, "6f2b1d0e-4a1c-4d3e-9b71-3c52f0a1e803", -1.0D,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** Heavily slowed. */
    public static final RegistryObject<MobEffect> WINDED =
            EFFECTS.register("winded", () -> new Plain(0x8A7560)
                    .m_19472_(Attributes.f_22279_, "6f2b1d0e-4a1c-4d3e-9b71-3c52f0a1e804", -0.85D,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** Slow damage over time. */
    public static final RegistryObject<MobEffect> ROT =
            EFFECTS.register("rot", () -> new Dot(0x6B8E23, 20, 0.01f, false));
    /** Elemental damage taken is increased. */
    public static final RegistryObject<MobEffect> UNRAVELLED =
            plain("unravelled", 0xE384FF);

    /** Incurable state effect. */
    public static final RegistryObject<MobEffect> CHAOS_SPENT = incurable("chaos_spent", 0xB15CE8);

    /** Incurable state effect. */
    public static final RegistryObject<MobEffect> PARADOX_CHARGE = incurable("paradox_charge", 0xD9A8FF);

    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }

    /** A plain effect with no curative items, so items such as milk cannot remove it. */
    private static RegistryObject<MobEffect> incurable(String path, int color) {
        return EFFECTS.register(path, () -> new Plain(color) {
            @Override
            public List<ItemStack> getCurativeItems() {
                return new ArrayList<>();
            }
        });
    }

    private static RegistryObject<MobEffect> plain(String path, int color) {
        return EFFECTS.register(path, () -> new Plain(color));
    }

    /** Harmful effect with no tick behaviour: pure state. */
    static class Plain extends MobEffect {
        Plain(int color) {
            super(MobEffectCategory.HARMFUL, color);
        }
    }

    /** Pins in place: state effect plus a pathfinding stop for mobs every tick. */
    static final class Held extends Plain {
        Held(int color) {
            super(color);
        }

        /**
         * Ticks every tick so mob paths are cleared continuously while held.
         */
        @Override
        public boolean m_6584_(int duration, int amplifier) {
            return true;
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity instanceof Mob mob && !entity.m_9236_().m_5776_()) {
                mob.m_21573_().m_26573_();
            }
        }
    }

    /** Deals a share of max health as status damage every few ticks. */
    static final class Dot extends Plain {
        private final int every;
        private final float share; // fraction of max health per pulse
        private final boolean moving;

        Dot(int color, int every, float share, boolean moving) {
            super(color);
            this.every = every;
            this.share = share;
            this.moving = moving;
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            // Pulses when remaining duration is a multiple of every; bleeding's 10 gives two
            // pulses a second, rot's 20 gives one.
            return duration % every == 0;
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_9236_().m_5776_()) {
                return;
            }
            float damage = entity.m_21233_() * share
                    * (RollTuning.boss(entity) ? 0.34f : 1f);
            // Horizontal speed squared above 0.0004, which is 0.02 blocks per tick.
            if (moving && entity.m_20184_().m_165925_() > 0.0004D) {
                damage *= 2.0f; // moving doubles the damage
            }
            // Each pulse deals at least half a point, so low-health targets still take damage.
            Status.pain(entity, entity.m_21232_(), Math.max(0.5f, damage));
            StatusFx.tick(entity, this == StatusEffects.BLEEDING.get());
        }
    }
}
