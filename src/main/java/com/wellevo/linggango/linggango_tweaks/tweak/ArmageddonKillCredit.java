package com.wellevo.linggango.linggango_tweaks.tweak;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Credits unowned damage dealt from Armageddon Mod's procedures to the
 * nearest player. A non-player victim hit by generic damage with no attacker,
 * while an Armageddon procedure is on the call stack, has the hit cancelled
 * and the same amount re-dealt with the nearest player as attacker.
 *
 * <p>Also makes dropped Armageddon items invulnerable and gives ownerless
 * Evoker fangs summoned by an Armageddon procedure the nearest player as
 * owner.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArmageddonKillCredit {
    /** Package of Armageddon Mod's procedure classes. */
    private static final String PROCEDURES = "net.mcreator.armageddonmod.procedures.";

    /**
     * Walks the current thread's stack to check whether an Armageddon procedure is running further
     * up the call chain.
     */
    private static final StackWalker WALKER = StackWalker.getInstance();

    /** Search radius for the player who gets the credit. */
    private static final double RANGE = 8.0;

    /**
     * Registry namespace of Armageddon Mod's items.
     */
    private static final String ARMAGEDDON = "armageddon_mod";

    /**
     * Runs at highest priority so the unowned hit is cancelled before lower-priority listeners act
     * on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();

        // Only non-player victims on the server side are handled.
        if (victim instanceof Player || victim.m_9236_().f_46443_) {
            return;
        }

        // A hit that already has an attacker is left alone.
        if (source.m_7639_() != null || !source.m_276093_(DamageTypes.f_268433_) || !fromProcedure()) {
            return;
        }

        // Takes the nearest player within RANGE of the victim, or null when none is that close.
        Player player = victim.m_9236_().m_45930_(victim, RANGE);
        if (player == null) {
            return;
        }

        // Cancelling first and then re-dealing does not loop, because the new source has an
        // attacker and fails the check above.
        event.setCanceled(true);
        // Re-deal the same damage with the player as its attacker.
        victim.m_6469_(new DamageSource(victim.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268433_), player), event.getAmount());
    }

    /**
     * Makes dropped Armageddon items invulnerable and gives ownerless fangs
     * spawned by an Armageddon procedure the nearest player as owner.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Client-side joins are ignored.
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (event.getEntity() instanceof ItemEntity dropped) {
            // Checks the registry namespace of the dropped stack's item against Armageddon's.
            if(ARMAGEDDON.equals(ForgeRegistries.ITEMS.getKey(dropped.m_32055_().m_41720_()).m_135827_())) {
                dropped.m_20331_(true);
            }
            // Item entities return here whatever their namespace, so they never reach the fangs
            // check.
            return;
        }
        // Fangs loaded from disk are skipped, since no procedure is on the stack for them.
        if (event.loadedFromDisk()) {
            return;
        }
        if (event.getEntity() instanceof EvokerFangs fangs
                && fangs.m_19749_() == null && fromProcedure()) {
            Player player = event.getLevel()
                    .m_45930_(fangs, RANGE);
            if (player != null) {
                fangs.m_36938_(player);
            }
        }
    }

    /**
     * True when any frame on the current stack belongs to a class in the procedures package.
     */
    private static boolean fromProcedure() {
        return WALKER.walk(frames -> frames.anyMatch(frame ->
                frame.getClassName().startsWith(PROCEDURES)));
    }

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private ArmageddonKillCredit() {}
}
