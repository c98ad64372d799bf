/*
 * Narrows the target mod's isAnimal check so that hostile creatures count as not animals, unless
 * the config lists their entity type. The injection runs before the original body and either
 * returns early, leaving the original logic to decide, or forces false.
 */
package com.wellevo.linggango.linggango_tweaks.mixin.covenant;

import net.llenzzz.covenant_of_the_seven.config.CommonConfig;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.llenzzz.covenant_of_the_seven.util.ModUtils", remap = false)
abstract class VirtueAnimalTweak {

	@Inject(
			method      = "isAnimal",
			at          = @At("HEAD"),
			cancellable = true,
			remap       = false
	)
	private static void linggango$hostilesAreNotAnimals(
			LivingEntity livingEntity, CallbackInfoReturnable<Boolean> cir
	) {
		// Entities explicitly listed in the config pass through untouched.
		ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(livingEntity.m_6095_());

		// The config list is checked against the registry id in string form; a null key skips this
		// exemption.
		if (id != null && CommonConfig.INCLUDED_ANIMALS.get().contains(id.toString())) {
			return;
		}

		// Any one test is enough to mark the entity hostile: it implements Enemy, its type's
		// category is MONSTER, or it is a Mob whose m_5448_() value is a Player.
		boolean hostile = livingEntity instanceof Enemy
				|| livingEntity.m_6095_().m_20674_() == MobCategory.MONSTER
				|| (livingEntity instanceof Mob mob && mob.m_5448_() instanceof Player);

		// Entities that are not hostile fall through unchanged, so the original isAnimal result
		// stands for them.
		if (hostile) cir.setReturnValue(false);
	}

}
