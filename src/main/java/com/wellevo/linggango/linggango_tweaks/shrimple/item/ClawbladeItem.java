/*
 * Defines a heavy melee blade and its falling slam. Ordinary hits use fixed main-hand attributes
 * and push the target back. A left-click while falling hands off to ClawbladeSlam once canSlam
 * allows it. getSlamFallPower combines downward speed and fall distance into a capped power, and
 * getSlamRadius turns that power into the slam's radius. The item also registers a looping
 * GeckoLib idle animation and a custom client renderer.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.wellevo.linggango.linggango_tweaks.shrimple.AreaAttack;
import com.wellevo.linggango.linggango_tweaks.shrimple.client.SwampBusterRenderer;
import com.wellevo.linggango.linggango_tweaks.shrimple.registry.ShrimpleItems;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ClawbladeItem extends Item implements GeoItem {
	/**
	 * Offset that ClawbladeSlam passes to AreaAttack.box together with the slam radius.
	 */
	public static final Vec3 SLAM_OFFSET = new Vec3(0, -2, 0);
	public static final double ARTHROPOD_BONUS = 0.30D;
	public static final float SLAM_DAMAGE = 5.0F;
	/**
	 * The durability cost is applied per slam, and the cooldown is in ticks (60 ticks is 3
	 * seconds).
	 */
	public static final int SLAM_DURABILITY_COST = 50;
	public static final int SLAM_COOLDOWN = 60;

	private final Multimap<Attribute, AttributeModifier> defaultModifiers;
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public ClawbladeItem(Properties properties) {
		super(properties.rarity(Rarity.EPIC));
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
		// With the player's base damage of 1 this adds up to 15. With base attack speed 4, the
		// -3.75 leaves 0.25 attacks per second, so one full charge takes 4 seconds.
		builder.put(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_UUID, "Tool modifier", 14.0D, AttributeModifier.Operation.ADDITION));
		builder.put(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_UUID, "Tool modifier", -3.75D, AttributeModifier.Operation.ADDITION));
		this.defaultModifiers = builder.build();
	}

	@Override
	public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
		// These modifiers apply only while the blade is in the main hand.
		return slot == EquipmentSlot.MAINHAND ? this.defaultModifiers : super.getDefaultAttributeModifiers(slot);
	}

	public double getSlamFallPower(Player player) {
		// Despite its name, this local holds the downward speed, and it is 0 while the player is
		// rising.
		double fallDistance = Math.max(0.0D, -player.getDeltaMovement().y);
		// For example, a vertical speed of -0.8 gives 2.4 and a fallDistance of 10 gives 3.5. The
		// larger value, 3.5, is kept, and the result is capped at 4.
		return Math.min(4.0D, Math.max(fallDistance * 3.0D, player.fallDistance * 0.35D));
	}

	public double getSlamRadius(Player player) {
		// The power lies between 0 and 4, so the radius runs from 4 to 8. A power of 3.5 gives
		// 7.5.
		return Mth.clamp(4.0D + getSlamFallPower(player), 4.0D, 8.0D);
	}

	public boolean canSlam(Player player) {
		// All four conditions must hold. The server-side condition is what keeps ClawbladeSlam's
		// cast to ServerLevel valid.
		return player.fallDistance > 0.0F
				&& !player.onGround()
				&& !player.level().isClientSide
				&& !player.getCooldowns().isOnCooldown(ShrimpleItems.CLAWBLADE.get());
	}

	@Override
	public Rarity getRarity(ItemStack stack) {
		return Rarity.EPIC;
	}

	@Override
	public boolean canAttackBlock(BlockState state, Level level, BlockPos pos, Player player) {
		// Attacking a block with the blade never breaks it.
		return false;
	}

	@Override
	public boolean canDisableShield(ItemStack stack, ItemStack shield, LivingEntity entity, LivingEntity attacker) {
		return true;
	}

	@Override
	public AABB getSweepHitBox(@NotNull ItemStack stack, @NotNull Player player, @NotNull Entity target) {
		// The sweep box is just the target's own box, which limits the sweep to the struck entity.
		return target.getBoundingBox();
	}

	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		super.onLeftClickEntity(stack, player, entity);
		// On a slam, a living target is knocked back first, and then the area attack, wave,
		// durability cost and cooldown follow.
		if (player.getMainHandItem().getItem() instanceof ClawbladeItem && canSlam(player)) {
			if (entity instanceof LivingEntity target) {
				AreaAttack.knockbackAwayFrom(target, player.getX(), player.getZ(), 1.5D);
			}
			ClawbladeSlam.perform(this, player, stack);
		}
		// Returning true cancels the normal attack, so the vanilla hit proceeds only at full
		// charge.
		return player.getAttackStrengthScale(0.5F) < 1.0F;
	}

	@Override
	public boolean hurtEnemy(ItemStack stack, LivingEntity hurtEntity, LivingEntity attacker) {
		super.hurtEnemy(stack, hurtEntity, attacker);
		// Every landed hit pushes the target away horizontally from the attacker with strength
		// 1.5.
		AreaAttack.knockbackAwayFrom(hurtEntity, attacker.getX(), attacker.getZ(), 1.5D);
		return true;
	}

	@Override
	public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
		if (entity instanceof Player player) {
			// Returning true cancels the swing, so the swing is hidden while the weapon is still
			// charging after an attack.
			return player.getAttackStrengthScale(0.0F) < 1.0F && player.attackStrengthTicker > 0;
		}
		return false;
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			// One renderer is created per extension instance and is reused for every render call.
			private final SwampBusterRenderer renderer = new SwampBusterRenderer();

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The controller has a transition time of 0 ticks, so animation changes snap immediately.
		controllers.add(new AnimationController<>(this, "controller", 0, state -> this.predicate(state)));
	}

	private static final RawAnimation IDLE_ANIM = RawAnimation.begin().thenLoop("idle");

	private <T extends ClawbladeItem> PlayState predicate(AnimationState<T> event) {
		// The predicate ignores the animation state and always keeps the idle loop playing.
		return event.setAndContinue(IDLE_ANIM);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
