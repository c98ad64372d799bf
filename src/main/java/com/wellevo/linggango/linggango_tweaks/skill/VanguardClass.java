package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassPassive;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;
import com.wellevo.linggango.linggango_tweaks.combat.Exposed;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.common.Mod;

/**
 * THE VANGUARD — feature definitions: the Challenge skill plus the momentum
 * passive.
 *
 * <p>Challenge exposes every hostile mob near the warrior, along with any mob
 * already targeting them, and makes each of them target the warrior.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VanguardClass {

    /**
     * The id says "warrior" though the class is named Vanguard; other code matches on this string.
     */
    public static final String ID = "warrior";

    private VanguardClass() {}

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("challenge"), new Challenge());
        // momentum's work happens in onHurt; the passive only clears its state on unequip
        ClassFeatures.registerPassive(MOMENTUM, new ClassPassive() {
            @Override public void unequip(FeatureContext ctx) {
                CompoundTag data = ctx.player().getPersistentData();
                // All three momentum keys go together, otherwise a re-equip could resume an old
                // chain.
                data.m_128473_(TARGET); data.m_128473_(STACKS); data.m_128473_(LAST);
            }
        });
    }

    /**
     * Challenge: in a radius, every hostile mob (and every mob already targeting
     * the warrior) becomes exposed and is made to target the warrior. With nothing
     * in reach the cast does nothing and starts no cooldown.
     */
    private static final class Challenge implements ClassSkill {
        @Override public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            net.minecraft.nbt.CompoundTag params = ctx.definition().skill()
                    .map(s -> s.params()).orElseGet(net.minecraft.nbt.CompoundTag::new);
            // Params come from the skill definition; missing keys fall back to radius 8 and 120
            // exposed ticks.
            double radius = com.wellevo.linggango.linggango_tweaks.skill.ClassPassives
                    .number(params, "radius", 8);
            int exposedTicks = (int) com.wellevo.linggango.linggango_tweaks.skill.ClassPassives
                    .number(params, "exposed_ticks", 120);
            int hit = 0;
            // Filter: not the caster, alive, not a player, not a tamed pet; hostile, or a mob
            // already targeting the caster.
            for (LivingEntity e : player.m_9236_().m_6443_(LivingEntity.class,
                    player.m_20191_().m_82400_(radius),
                    t -> t != player && t.m_6084_() && !(t instanceof Player)
                            && !(t instanceof TamableAnimal pet && pet.m_21824_()) // tamed pets spared
                            && (t instanceof Enemy || (t instanceof Mob m
                            && m.m_5448_() == player/*neutrals already targeting the warrior count*/)))) {
                Exposed.expose(player, e, exposedTicks, 0);
                // Retargeting only applies to Mob; other living entities are exposed but not
                // redirected.
                if (e instanceof Mob m) m.m_6710_(player); // the room comes at the warrior
                hit++;
            }
            // Returning before startCooldown means a miss keeps the skill ready.
            if (hit == 0) return false; // nothing in reach: no cooldown, no cost
            SkillManager.playCustomSound(player, "minecraft:item.goat_horn.sound.0", 1, 1.1f);
            ctx.startCooldown();
            return true;
        }
    }

    // ===== momentum: consecutive hits on the SAME mob snowball damage =======
    //
    // Each direct melee hit on the same target within the window adds a stack;
    // every stack adds +per_hit damage, applied multiplicatively, up to max.

    /** the passive id — also where onHurt reads its params */
    static final net.minecraft.resources.ResourceLocation MOMENTUM =
            com.wellevo.linggango.linggango_tweaks.skill.SkillManager.id("momentum");
    private static final String TARGET = "lt_momentum_target";
    private static final String STACKS = "lt_momentum_stacks";
    private static final String LAST = "lt_momentum_last";

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        // Requires the player to be both causer and direct source, so projectiles and indirect
        // damage do not build momentum.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)
                || event.getSource().m_7640_() != player) return;
        var params = com.wellevo.linggango.linggango_tweaks.skill.ClassPassives.params(player, MOMENTUM);
        // No momentum params means the player lacks the passive; the event is left untouched.
        if (params.isEmpty()) return;
        double perHit = com.wellevo.linggango.linggango_tweaks.skill.ClassPassives.number(params.get(), "per_hit", 0.06);
        int max = (int) com.wellevo.linggango.linggango_tweaks.skill.ClassPassives.number(params.get(), "max", 5);
        int window = (int) com.wellevo.linggango.linggango_tweaks.skill.ClassPassives.number(params.get(), "window", 60);
        net.minecraft.world.entity.LivingEntity target = event.getEntity();
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // Chain needs the same entity id and a gap of at most window ticks; e.g. last hit at 1000,
        // now 1060, window 60 still chains.
        boolean chain = data.m_128451_(TARGET) == target.m_19879_()
                && now - data.m_128454_(LAST) <= window;
        // A broken chain resets to zero, so its first hit gets no bonus and starts at one stack.
        int stacks = chain ? data.m_128451_(STACKS) : 0;
        if (stacks > 0) {
            // Uses stacks before this hit; at 3 stacks and per_hit 0.06 damage is multiplied by
            // 1.18.
            event.setAmount(event.getAmount() * (float) (1.0 + perHit * stacks));
            // a soft rising tick — the snowball's audible heartbeat, only the attacker hears it
            com.wellevo.linggango.linggango_tweaks.skill.SkillManager.playPrivateSound(
                    player, "minecraft:block.note_block.hat", 0.4f, 0.9f + stacks * 0.12f);
        }
        data.m_128405_(TARGET, target.m_19879_());
        // Capped at max, so the multiplier tops out at 1 + per_hit * max (1.30 with defaults).
        data.m_128405_(STACKS, Math.min(max, stacks + 1));
        // Game time, so the window is measured in world ticks.
        data.m_128356_(LAST, now);
    }

}
