package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * The Saint class: the Consecrate skill plus the Overflow and Holy Focus passives.
 *
 * Consecrate plants a holy zone where the Saint stands. While it lasts it heals players and smites hostiles
 * inside on a slow pulse, with the Saint as the damage source. When it ends, the Saint takes extra damage
 * for a short spent window. Overflow banks healing past full health and releases it as holy damage on
 * nearby foes. Holy Focus shortens holy-school spell cooldowns. Wearing the virtue ring switches Overflow
 * and Holy Focus to their virtue parameters.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SaintClass {

    public static final String ID = "saint";

    static final ResourceLocation OVERFLOW = SkillManager.id("overflow");
    static final ResourceLocation HOLY_FOCUS = SkillManager.id("holy_focus");

    private static final String STORED = "lt_" + ID + "_overflow";
    private static final String ZONE = "lt_" + ID + "_zone";
    private static final String SPENT = "lt_" + ID + "_spent";
    private static final String SPENT_AMOUNT = "lt_" + ID + "_spent_amount";

    private static final ResourceKey<DamageType> HOLY =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("irons_spellbooks", "holy_magic"));
    /** Covenant of the Seven's virtue ring. */
    private static final ResourceLocation VIRTUE_RING =
            new ResourceLocation("covenant_of_the_seven", "virtue_ring");

    private static final ResourceLocation SPELL_POWER = new ResourceLocation("irons_spellbooks", "spell_power");
    private static final ResourceLocation HOLY_POWER = new ResourceLocation("irons_spellbooks", "holy_spell_power");

    private SaintClass() {}

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("consecrate"), new Consecrate());
        ClassFeatures.registerPassive(OVERFLOW, new Overflow());
        ClassFeatures.registerPassive(HOLY_FOCUS, new ClassPassive() {});
        if (ModList.get().isLoaded("irons_spellbooks")) IronsHooks.register();
    }

    /** True while the virtue ring is worn as a curio; false when Curios isn't loaded or the ring isn't
     *  registered. */
    static boolean virtuous(Player player) {
        if (!ModList.get().isLoaded("curios")) return false;
        Item ring = ForgeRegistries.ITEMS.getValue(VIRTUE_RING);
        if (ring == null) return false;
        return CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(inv -> inv.findFirstCurio(ring)).isPresent();
    }

    /** Product of the player's spell power and holy spell power; a missing attribute counts as 1. */
    static float holyPower(Player player) {
        // With spell power 1.2 and holy power 1.5, the multiplier is 1.8.
        return (float) (value(player, SPELL_POWER) * value(player, HOLY_POWER));
    }

    private static double value(Player player, ResourceLocation id) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        // An unregistered attribute or one the player lacks gives 1, so the product is unchanged.
        return attribute == null || player.m_21051_(attribute) == null ? 1.0 : player.m_21133_(attribute);
    }

    /** Holy damage from the player to a target: clears the target's invulnerability ticks for the hit,
     *  restores the longer of the old and new timer, then shows holy particles. Falls back to magic damage
     *  when the holy damage type isn't registered. */
    static void smite(ServerPlayer player, LivingEntity target, float amount) {
        ServerLevel level = player.m_284548_();
        DamageSource source = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_203636_(HOLY).orElseGet(() -> level.m_9598_().m_175515_(Registries.f_268580_)
                        .m_246971_(DamageTypes.f_268515_)), player, player);
        // Invulnerability ticks are cleared so each smite lands even during another hit's
        // immunity, then the longer timer is restored so the smite never shortens it.
        int invulnerable = target.f_19802_;
        target.f_19802_ = 0;
        target.m_6469_(source, amount);
        target.f_19802_ = Math.max(target.f_19802_, invulnerable);
        level.m_8767_(ParticleTypes.f_123810_, target.m_20185_(),
                target.m_20227_(0.6), target.m_20189_(), 6, 0.25, 0.4, 0.25, 0.02);
    }

    /** Hostiles within the radius: living, attackable, untamed non-players that are either Enemy kinds or
     *  mobs targeting the saint. */
    static List<LivingEntity> foes(ServerPlayer player, Vec3 center, double radius) {
        return player.m_9236_().m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius),
                e -> e != player && e.m_6084_() && e.m_6097_() && !(e instanceof Player)
                        && !(e instanceof TamableAnimal pet && pet.m_21824_())
                        && (e instanceof Enemy || (e instanceof Mob mob && mob.m_5448_() == player))
                        && e.m_20182_().m_82557_(center) <= radius * radius);
    }

    /* Overflow: healing past max health is banked, capped at max health. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHeal(LivingHealEvent event) {
        // Runs at lowest priority and skips cancelled heals so only healing that goes through is
        // banked, after other handlers change the amount.
        if (!event.isCanceled() && event.getEntity() instanceof ServerPlayer player) {
            Optional<CompoundTag> params = ClassPassives.params(player, OVERFLOW);
            if (params.isEmpty()) return;
            // Only the part past max health is banked: at 18 of 20 health a 5 heal banks 3.
            float excess = player.m_21223_() + event.getAmount() - player.m_21233_();
            if (excess <= 0.0f) return;
            CompoundTag data = player.getPersistentData();
            // The bank is capped at max health, so repeated overheals at 20 max health never store
            // more than 20.
            data.m_128350_(STORED, Math.min(player.m_21233_(), data.m_128457_(STORED) + excess));
        }
    }

    /* After a consecration ends, the saint takes extra damage until the spent window runs out. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && player.getPersistentData().m_128454_(SPENT) > player.m_9236_().m_46467_()) {
            // The spent window applies to any damage the saint takes, not only damage from foes.
            event.setAmount(event.getAmount() * (1.0f + player.getPersistentData().m_128457_(SPENT_AMOUNT)));
        }
    }

    private static final class Overflow implements ClassPassive {
        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            // Overflow fires at most every 10 ticks.
            if (player.f_19797_ % 10 != 0) return;
            CompoundTag data = player.getPersistentData();
            float stored = data.m_128457_(STORED);
            // Banks under half a point are held until they grow.
            if (stored < 0.5f) return;
            // The bank is cleared before the foe check, so stored healing is lost when no foe is
            // in range.
            data.m_128473_(STORED);
            double radius = ClassPassives.number(ctx.params(), "radius", 6.0);
            float share = (float) ClassPassives.number(ctx.params(),
                    virtuous(player) ? "virtue_share" : "share", 1.0);
            List<LivingEntity> targets = foes(player, player.m_20182_(), radius);
            if (targets.isEmpty()) return;
            // Every target takes the full amount; it is not split. With 8 stored, share 1 and holy
            // power 1.5, each takes 12.
            float amount = stored * share * holyPower(player);
            // At most six foes are hit per release.
            for (LivingEntity target : targets.subList(0, Math.min(6, targets.size()))) {
                smite(player, target, amount);
            }
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 1.4f);
        }

        @Override
        public void unequip(FeatureContext ctx) {
            ctx.player().getPersistentData().m_128473_(STORED);
        }
    }

    private static final class Consecrate implements ClassSkill {
        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();
            // Only one zone may exist; activation fails and no cooldown starts while one is
            // active.
            if (data.m_128441_(ZONE)) return false;  // one zone at a time
            CompoundTag params = ctx.definition().skill().map(r -> r.params()).orElseGet(CompoundTag::new);
            CompoundTag zone = new CompoundTag();
            zone.m_128347_("x", player.m_20185_());
            zone.m_128347_("y", player.m_20186_());
            zone.m_128347_("z", player.m_20189_());
            // The end time is stored as absolute game time, so the zone lasts its tick count from
            // activation.
            zone.m_128356_("end", ctx.gameTime() + (long) ClassPassives.number(params, "ticks", 200.0));
            data.m_128365_(ZONE, zone);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.3f);
            ctx.startCooldown();
            return true;
        }

        @Override
        public void tick(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();
            if (!data.m_128441_(ZONE)) return;
            CompoundTag zone = data.m_128469_(ZONE);
            CompoundTag params = ctx.definition().skill().map(r -> r.params()).orElseGet(CompoundTag::new);
            Vec3 center = new Vec3(zone.m_128459_("x"), zone.m_128459_("y"), zone.m_128459_("z"));
            double radius = ClassPassives.number(params, "radius", 6.0);
            long now = ctx.gameTime();
            // Ending removes the zone first, so the next tick sees no zone and this block runs
            // once.
            if (now >= zone.m_128454_("end")) {
                data.m_128473_(ZONE);
                /* the zone has ended: start the spent window */
                data.m_128356_(SPENT, now + (long) ClassPassives.number(params, "spent_ticks", 100.0));
                // The spent amount is a fraction added to incoming damage: 0.15 makes a 10 hit
                // deal 11.5.
                data.m_128350_(SPENT_AMOUNT, (float) ClassPassives.number(params, "spent", 0.15));
                player.m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                        SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.3f);
                return;
            }
            ServerLevel level = player.m_284548_();
            /* the ring on the ground, then the heal and damage pulse */
            if (now % 5L == 0L) {
                for (int i = 0; i < 24; i++) {
                    // The added now term turns the ring each time it is drawn.
                    double angle = (Math.PI * 2.0 * i / 24) + now * 0.05;
                    level.m_8767_(ParticleTypes.f_123810_,
                            center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + 0.2,
                            center.f_82481_ + Math.sin(angle) * radius, 1, 0, 0.05, 0, 0);
                }
            }
            // The pulse runs every 20 ticks, one in four ring draws.
            if (now % 20L != 0L) return;
            float heal = (float) ClassPassives.number(params, "heal", 0.05);
            for (Player ally : level.m_6443_(Player.class, new AABB(center, center).m_82400_(radius),
                    p -> p.m_6084_() && p.m_20182_().m_82557_(center) <= radius * radius)) {
                // Heal is a fraction of each player's own max health: 0.05 of 20 is 1 point. Every
                // living player inside is healed, the saint included, which can feed Overflow.
                ally.m_5634_(ally.m_21233_() * heal);
                level.m_8767_(ParticleTypes.f_123750_, ally.m_20185_(), ally.m_20227_(1.1),
                        ally.m_20189_(), 1, 0.2, 0.1, 0.2, 0);
            }
            /* damage scales with the saint's holy power */
            float damage = (float) ClassPassives.number(params, "damage", 3.0) * holyPower(player);
            for (LivingEntity foe : foes(player, center, radius)) {
                smite(player, foe, damage);
            }
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_276532_, SoundSource.PLAYERS, 0.8f, 1.2f);
        }

        @Override
        public void unequip(FeatureContext ctx) { ctx.player().getPersistentData().m_128473_(ZONE); ctx.player().getPersistentData().m_128473_(SPENT); ctx.player().getPersistentData().m_128473_(SPENT_AMOUNT); }

        @Override
        public boolean active(FeatureContext ctx) { return ctx.player().getPersistentData().m_128441_(ZONE); }
    }

    /** Holy Focus: shortens cooldowns of holy-school spells. Registered only when Iron's Spellbooks is
     *  loaded. */
    private static final class IronsHooks {
        static void register() { MinecraftForge.EVENT_BUS.addListener(IronsHooks::cooldown); }

        static void cooldown(SpellCooldownAddedEvent.Pre event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                // Spells from other schools keep their cooldown.
                if (event.getSpell().getSchoolType() != SchoolRegistry.HOLY.get()) return;
                ClassPassives.params(player, SaintClass.HOLY_FOCUS).ifPresent(params -> {
                    double cut = ClassPassives.number(params,
                            SaintClass.virtuous(player) ? "virtue_reduction" : "reduction", 0.25);
                    // With the default 0.25, a 100 tick cooldown becomes 75; the result is rounded
                    // to whole ticks.
                    event.setEffectiveCooldown((int) Math.round(event.getEffectiveCooldown() * (1.0 - cut)));
                });
            }
        }
    }
}
