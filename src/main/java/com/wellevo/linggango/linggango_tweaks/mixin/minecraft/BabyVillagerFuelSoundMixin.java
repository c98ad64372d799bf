package com.wellevo.linggango.linggango_tweaks.mixin.minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Plays a sound when an Easy Villagers villager item holding a baby villager
 * is burned as furnace fuel.
 */
@Mixin(AbstractFurnaceBlockEntity.class)
public class BabyVillagerFuelSoundMixin {

	// Inject where the fuel-burn phase checks hasCraftingRemainingItem(); slot 1
	// (the fuel slot) still holds the burned item at that point.
	@Inject(
			method = "serverTick",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;hasCraftingRemainingItem()Z")
	)
	private static void onFuelBurned(@NonNull Level level, @NonNull BlockPos pos, BlockState state, @NonNull AbstractFurnaceBlockEntity furnace, CallbackInfo ci) {
		// Slot 1 is the fuel slot; an empty stack means nothing was burned, so there is nothing to
		// check.
		ItemStack fuel = furnace.m_8020_(1);
		if (fuel.m_41619_()) return;

		ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(fuel.m_41720_());
		// Only the Easy Villagers villager item qualifies; an unregistered item has no key and is
		// skipped.
		if (itemId == null || !itemId.toString().equals("easy_villagers:villager")) return;

		CompoundTag tag = fuel.m_41783_();
		if (tag == null || !tag.m_128441_("villager")) return;

		// Vanilla villagers store a negative Age while they are babies; a missing Age reads as 0
		// and counts as adult.
		int age = tag.m_128469_("villager").m_128451_("Age");
		if (age >= 0) return; // adult villager — no sound

		// Slightly raised, randomized pitch
		float pitch = 1.5F + level.f_46441_.m_188501_() * 0.3F;
		// A null player sends the sound to every nearby listener, including whoever inserted the
		// fuel.
		level.m_5594_(
				null,
				pos,
				SoundEvents.f_12506_,
				SoundSource.BLOCKS,
				1.0F,
				pitch
		);
	}
}
