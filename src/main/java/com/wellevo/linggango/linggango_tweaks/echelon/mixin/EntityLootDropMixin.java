package com.wellevo.linggango.linggango_tweaks.echelon.mixin;

import com.wellevo.linggango.linggango_tweaks.echelon.EchelonConfig;
import com.wellevo.linggango.linggango_tweaks.echelon.Profiles;
import com.wellevo.linggango.linggango_tweaks.echelon.tier.TierRegistry;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Wraps the consumer passed to {@link LootTable#m_287276_} in
 * {@code dropFromLootTable} of {@link LivingEntity}, so untiered drops may
 * receive a tier from the entity's drop profile.
 * <p>
 * Declared with {@code require = 0}, so a missing target does not fail.
 */
@Mixin(LivingEntity.class)
public abstract class EntityLootDropMixin {
    /**
     * The redirect replaces the vanilla call, so it must still call through exactly once with the
     * same params and seed. Otherwise the drops themselves would change.
     */
    @Redirect(method = "dropFromLootTable", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/storage/loot/LootTable;getRandomItems(Lnet/minecraft/world/level/storage/loot/LootParams;JLjava/util/function/Consumer;)V"), require = 0)
    private void echelon$wrapLootConsumer(LootTable table, LootParams params, long seed, Consumer<ItemStack> consumer) {
        // tier rolls use their own random derived from the loot seed, or a fresh seed when unseeded
        long tierSeed = seed != 0L ? seed : ThreadLocalRandom.current().nextLong();
        table.m_287276_(params, seed, echelon$wrap(consumer, RandomSource.m_216335_(tierSeed ^ 0x5EEDC0DEL)));
    }

    private Consumer<ItemStack> echelon$wrap(Consumer<ItemStack> original, RandomSource random) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Returning the original consumer unwrapped leaves drops untouched when the option is off
        // or the entity type has no profile.
        if (self.m_9236_().m_5776_() || !EchelonConfig.entityLootDropModifier()) {
            return original;
        }

        Profiles.Entry profile = Profiles.ENTITY_DROPS.get(BuiltInRegistries.f_256780_.m_7981_(self.m_6095_()));
        if (profile == null) {
            return original;
        }

        return stack -> {
            if (stack != null && !stack.m_41619_()) {
                CompoundTag root = stack.m_41737_("Tiered");
                // Stacks that already carry Tiered.Tier keep their tier and use no random roll.
                boolean alreadyTiered = root != null && root.m_128441_("Tier");
                // One roll per untiered, non-empty stack. The weights are consulted only when that
                // roll passes the profile chance.
                if (!alreadyTiered && random.m_188501_() < profile.chance()) {
                    TierRegistry.INSTANCE.applyTierWithWeights(stack, profile.weights(), random);
                }
            }
            // Every stack is passed on, tiered or not, including empty ones.
            original.accept(stack);
        };
    }
}
