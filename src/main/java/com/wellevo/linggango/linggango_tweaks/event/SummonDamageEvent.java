package com.wellevo.linggango.linggango_tweaks.event;

import com.wellevo.linggango.linggango_tweaks.echelon.apex.ApexSummons;
import com.wellevo.linggango.linggango_tweaks.goety.BoundUndead;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public class SummonDamageEvent {

	private static final ResourceLocation SUMMON_DAMAGE = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "summon_damage");
	// Iron's summon_damage attribute, looked up lazily from the registry by id; null when not registered.
	private static @Nullable Attribute attribute;
	private static boolean attributeResolved;
	private static @Nullable Boolean ironsLoaded;

	@SubscribeEvent
	public static void onSummonHurt(final @NonNull LivingHurtEvent event) {
		if (event.getEntity().m_9236_().f_46443_) {
			return;
		}
		final DamageSource source = event.getSource();
		final LivingEntity summon = summonOf(source);
		if (summon == null) {
			return; // sources from summons only.
		}
		final Player owner = ownerOf(summon, source);
		// The owner check against the summon guards against an entity being credited as its own
		// owner.
		if (owner == null || owner == summon) {
			return; // ownerless summons keep vanilla damage.
		}
		float amount = event.getAmount();
		// Scale by the owner's summon damage attribute; Iron's magic summons are skipped.
		final Attribute summonDamage = attribute();
		// The Iron's check comes first so the nested class referencing IMagicSummon is loaded only
		// when that mod is present.
		if (summonDamage != null && !(ironsLoaded() && IronsSummons.isMagicSummon(summon))) {
			final AttributeInstance instance = owner.m_21051_(summonDamage);
			if (instance != null) {
				// The multiplier is clamped at zero, so a negative attribute value cancels the
				// damage instead of turning it negative; e.g. 6 damage with a value of 1.5 becomes
				// 9.
				amount *= Math.max(0f, (float) instance.m_22135_());
			}
		}
		// Apex summon adjustment; the amount is only written back when it changed.
		amount = ApexSummons.summonHit(owner, event.getEntity(), amount);
		if (amount != event.getAmount()) {
			event.setAmount(amount);
		}
	}

	/**
	 * The non-player living entity behind a hit: the direct attacker, a projectile's owner, or else the
	 * credited entity.
	 */
	static @Nullable LivingEntity summonOf(final @NonNull DamageSource source) {
		@Nullable Entity attacker = source.m_7640_();
		// Projectiles are followed to their shooter so arrows fired by a summon count as the
		// summon's hits.
		if (attacker instanceof Projectile projectile) {
			attacker = projectile.m_19749_();
		}
		// Falls back to the credited entity when the direct entity is not living, such as an
		// ownerless projectile.
		if (!(attacker instanceof LivingEntity)) {
			attacker = source.m_7639_();
		}
		if (attacker instanceof LivingEntity living && !(living instanceof Player)) {
			return living;
		}
		return null;
	}

	/**
	 * Who the summon serves: the credited attacker if it is a player, else its vanilla owner, else the
	 * master of a bound undead.
	 */
	static @Nullable Player ownerOf(final @NonNull LivingEntity summon, final @NonNull DamageSource source) {
		// A player credited as attacker wins over any other ownership scheme.
		if (source.m_7639_() instanceof Player attacker && attacker != summon) {
			return attacker;
		}
		if (summon instanceof final OwnableEntity ownable && ownable.m_269323_() instanceof final Player owner) {
			return owner;
		}
		if (summon instanceof Mob mob && BoundUndead.bound(mob)) {
			return BoundUndead.owner(mob);
		}
		return null;
	}

	private static @Nullable Attribute attribute() {
		if (!attributeResolved) {
			attributeResolved = true;
			// A missing registry entry is cached as null and is not looked up again.
			attribute = ForgeRegistries.ATTRIBUTES.getValue(SUMMON_DAMAGE);
		}
		return attribute;
	}

	private static boolean ironsLoaded() {
		if (ironsLoaded == null) {
			ironsLoaded = ModList.get().isLoaded("irons_spellbooks");
		}
		return ironsLoaded;
	}

	/**
	 * Keeps the {@link IMagicSummon} reference in its own class, so it is only loaded once
	 * {@link #ironsLoaded()} has confirmed Iron's Spellbooks is present.
	 */
	private static final class IronsSummons {
		static boolean isMagicSummon(final LivingEntity entity) {
			return entity instanceof IMagicSummon;
		}
	}
}
