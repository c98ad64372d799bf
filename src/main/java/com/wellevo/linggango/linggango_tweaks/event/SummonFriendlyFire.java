package com.wellevo.linggango.linggango_tweaks.event;

import java.util.ArrayDeque;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;

/**
 * Keeps summons from hurting their own owner.
 * <p>
 * At {@code HIGHEST} priority, a {@link LivingAttackEvent} on a player is cancelled when the damage comes
 * from one of that player's summons (by any ownership scheme), when it is credited to the player but dealt
 * directly by a Summonity entity, or when it arrives during one of that player's strike passes (opened by
 * {@link #begin(DamageSource)}) without being credited to the player.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class SummonFriendlyFire {

	private SummonFriendlyFire() {
	}

	/** Players whose strikes through their own summons are in progress, innermost first. */
	private static final ArrayDeque<Player> STRIKING = new ArrayDeque<>();

	/**
	 * Opens a strike pass if the credited attacker is a server-side player hitting through one of their own
	 * summons. Returns whether a pass was opened; each opened pass must be closed with {@link #end()}.
	 */
	public static boolean begin(final @NonNull DamageSource source) {
		final Entity direct = source.m_7640_();
		// Only indirect hits count: the player must be credited but not the direct entity, and
		// only on the server side.
		if (!(source.m_7639_() instanceof Player owner) || direct == null || direct == owner || owner.m_9236_().f_46443_) {
			return false;
		}
		if (!ownSummon(owner, source)) {
			return false;
		}
		STRIKING.push(owner);
		return true;
	}

	public static void end() {
		// Pops the innermost pass; with no open pass this does nothing.
		STRIKING.poll();
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onAttack(final @NonNull LivingAttackEvent event) {
		if (!(event.getEntity() instanceof final Player victim) || victim.m_9236_().f_46443_) {
			return;
		}
		final DamageSource source = event.getSource();
		final Entity direct = source.m_7640_();
		// During a pass, only damage credited to the striking player themselves gets through to
		// them.
		if (STRIKING.contains(victim) && source.m_7639_() != victim) {
			// Damage reaching a striking player during their pass and not credited to them is cancelled.
			event.setCanceled(true);
			return;
		}
		if (direct == null || direct == victim) {
			return;
		}
		if (ownSummon(victim, source) || (source.m_7639_() == victim && fromSummonity(direct))) {
			event.setCanceled(true);
		}
	}

	/** Whether the hit comes from one of this player's summons, by any ownership scheme. */
	private static boolean ownSummon(final @NonNull Player victim, final @NonNull DamageSource source) {
		final LivingEntity summon = SummonDamageEvent.summonOf(source);
		if (summon == null) {
			return false;
		}
		// Both ownership resolvers are consulted, so summons recognised by either one are covered.
		return SummonDamageEvent.ownerOf(summon, source) == victim || SummonBuffShare.ownerOf(summon) == victim;
	}

	/** Whether the entity's type is registered under the summonity namespace. */
	private static boolean fromSummonity(final @NonNull Entity direct) {
		final ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(direct.m_6095_());
		return key != null && "summonity".equals(key.m_135827_());
	}
}
