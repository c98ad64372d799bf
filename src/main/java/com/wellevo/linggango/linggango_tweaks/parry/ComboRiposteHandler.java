package com.wellevo.linggango.linggango_tweaks.parry;

import com.wellevo.linggango.linggango_tweaks.skill.DeflectorClass;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Deathblow: a riposte dealt when a deflector-class player strikes an enemy that is
 * posture-broken ({@link ParryServerHandler#postureBreak()}). A non-boss at or below 30%
 * of its max health takes a finishing blow; otherwise the hit gains a bonus of 15% of the
 * target's max health. The posture-break is then spent so subsequent blows are normal.
 */
public class ComboRiposteHandler {

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new ComboRiposteHandler());
    }

    /** Tag of entities treated as bosses — anything tagged, or with a health pool above
     *  {@link #BOSS_HEALTH}, is never hit by the deathblow's finisher clause. */
    private static final TagKey<EntityType<?>> BOSSES =
            TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("forge", "bosses"));
    /**
     * A max health above this counts as a boss even without the tag.
     */
    private static final float BOSS_HEALTH = 150.0F;

    private static void deathblow(ServerPlayer player, LivingHurtEvent event) {
        if (!DeflectorClass.is(player)) return;
        var posture = ParryServerHandler.postureBreak();
        if (posture == null) return;

        var target = event.getEntity();
        // Only a target that currently carries the posture-break effect takes a deathblow.
        if (!target.m_21023_(posture)) return;

        float maxHp = target.m_21233_();
        boolean boss = target.m_6095_().m_204039_(BOSSES) || maxHp > BOSS_HEALTH;
        // Example: a 100-max-hp non-boss at 25 hp takes 25*4+64 = 164, replacing the hit's own
        // damage. At 40 hp the hit instead gains 15.
        if (boss || target.m_21223_() > maxHp * 0.3F) {
            // Heavy but not finishing: a bonus scaled by the target's max health.
            event.setAmount(event.getAmount() + maxHp * 0.15F);
        } else {
            // Finishing blow: a multiple of the target's current health plus a flat amount.
            event.setAmount(target.m_21223_() * 4.0F + 64.0F);
        }
        target.m_21195_(posture); // the bar is spent; the next hit starts fresh
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Damage is only applied on the server, so client-side hurt events are ignored.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getSource().m_7640_() instanceof ServerPlayer player)) return;
        // Damage from the parry shockwave does not trigger a deathblow, so the shockwave cannot
        // consume the break.
        if (ParryServerHandler.isShockwaveDamage()) return;
        deathblow(player, event);
    }
}
