package com.wellevo.linggango.linggango_tweaks.skill;

import com.wellevo.linggango.class_api.feature.ClassFeatures;
import com.wellevo.linggango.class_api.feature.ClassSkill;
import com.wellevo.linggango.class_api.feature.FeatureContext;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ranger's loose: focus stacks ({@link #STACKS}, up to {@link #MAX_STACKS}) are released by the
 * Focus skill; the next arrow the ranger fires carries them, pierces, and deals +15% damage per
 * stack.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RangerClass {

    public static final String ID = "ranger";

    /** Focus stacks held. */
    static final String STACKS = "lt_ranger_stacks";
    /** Stacks loosed, set on release and consumed by the shot. */
    private static final String LOOSE = "lt_ranger_loose";
    /** Max focus stacks. */
    static final int MAX_STACKS = 5;
    /** Bonus per focus stack. */
    static final float PER_STACK = 0.08F;
    /** Per-arrow marker persisted on the spawned projectile. */
    private static final String ARROW_LOOSE = "lt_loose";
    /** Extra damage multiplier per stack on the loosed shot. */
    private static final float LOOSE_PER_STACK = 0.15F;

    private RangerClass() {}

    static void register() {
        ClassFeatures.registerSkill(SkillManager.id("focus"), new Focus());
    }

    // -- the loosed arrow --

    @SubscribeEvent
    public static void onArrow(EntityJoinLevelEvent event) {
        // Only server-side arrows are handled.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof AbstractArrow arrow)) return;
        if (!(arrow.m_19749_() instanceof ServerPlayer shooter)) return;
        CompoundTag data = shooter.getPersistentData();
        int strength = data.m_128451_(LOOSE);
        // An arrow that already carries the marker is skipped, so a reload or rejoin of that arrow
        // does not take a second release.
        if (strength <= 0 || arrow.getPersistentData().m_128441_(ARROW_LOOSE)) return;
        data.m_128473_(LOOSE);                                      // one loosed shot per release
        arrow.getPersistentData().m_128405_(ARROW_LOOSE, strength);  // marker + burst
        // An arrow that already pierces more than 3 keeps its higher level.
        arrow.m_36767_((byte) Math.max(arrow.m_36796_(), 3));        // pierce level at least 3
        arrow.m_36762_(true);
        SkillManager.playCustomSound(shooter, "minecraft:item.crossbow.shoot", 1f, 0.6f);
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (!(event.getSource().m_7640_() instanceof AbstractArrow arrow)) return;
        int strength = arrow.getPersistentData().m_128451_(ARROW_LOOSE);
        if (strength <= 0) return;
        // Burst scales with the focus the release carried.
        event.setAmount(event.getAmount() * (1.0F + LOOSE_PER_STACK * strength));
    }

    // -- the loose --

    private static final class Focus implements ClassSkill {

        @Override
        public boolean activate(FeatureContext ctx) {
            ServerPlayer player = ctx.player();
            CompoundTag data = player.getPersistentData();
            int stacks = data.m_128451_(STACKS);
            // A release needs at least one stack and no loose still waiting, so an unfired release
            // is never overwritten.
            if (stacks <= 0 || data.m_128451_(LOOSE) > 0) return false;
            data.m_128405_(LOOSE, stacks);
            data.m_128405_(STACKS, 0);
            // Pitch rises with the stacks released: 5 stacks play at 1.3.
            SkillManager.playCustomSound(player, "minecraft:item.crossbow.loading_end", 1f, 0.8f + stacks * 0.1f);
            ctx.startCooldown();
            return true;
        }

        @Override
        public void unequip(FeatureContext ctx) {
            // Unequipping discards both held and loosed stacks, so a pending shot carries nothing.
            ctx.player().getPersistentData().m_128405_(STACKS, 0);
            ctx.player().getPersistentData().m_128473_(LOOSE);
        }

        @Override
        public boolean active(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128451_(LOOSE) > 0;
        }

        @Override
        public int stacks(FeatureContext ctx) {
            return ctx.player().getPersistentData().m_128451_(STACKS);
        }
    }
}
