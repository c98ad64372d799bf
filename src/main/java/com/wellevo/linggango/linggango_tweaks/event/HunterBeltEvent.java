/*
 * Multiplies hurt-event damage dealt through a summon by the training value of its player owner's
 * hunter belt, and spreads one point of relic experience to that belt. The handler filters in
 * order: the f_46443_ and mod-presence checks, player-owned TamableAnimal attackers, then
 * SummonDamageEvent resolving the summon and owner, before the nested Relics class applies the
 * change.
 */
package com.wellevo.linggango.linggango_tweaks.event;

import it.hurts.sskirillss.relics.init.ItemRegistry;
import it.hurts.sskirillss.relics.items.relics.base.IRelicItem;
import it.hurts.sskirillss.relics.utils.EntityUtils;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public class HunterBeltEvent {
  /**
   * Null until the first hurt event asks, then holds the ModList answer for the class's lifetime.
   */
  private static @Nullable Boolean relicsLoaded;

  @SubscribeEvent
  public static void onSummonHurt(@NonNull LivingHurtEvent event) {
    if (event.getEntity().m_9236_().f_46443_ || !relicsLoaded()) {
      return;
    }

    DamageSource source = event.getSource();
    // Attacks from a player's tamed pet are left unchanged by this handler.
    if (source.m_7639_() instanceof TamableAnimal pet && pet.m_269323_() instanceof Player) {
      return;
    }

    LivingEntity summon = SummonDamageEvent.summonOf(source);
    if (summon == null) {
      return;
    }

    Player owner = SummonDamageEvent.ownerOf(summon, source);
    // Also skips the case where the resolved owner is the summon itself.
    if (owner == null || owner == summon) {
      return;
    }

    Relics.train(event, owner);
  }

  private static boolean relicsLoaded() {
    if (relicsLoaded == null) {
      relicsLoaded = ModList.get().isLoaded("relics");
    }
    return relicsLoaded;
  }

  // Nested so the Relics classes are only loaded once the mod is known to be present.
  private static final class Relics {
    static void train(@NonNull LivingHurtEvent event, @NonNull Player owner) {
      var belt = EntityUtils.findEquippedCurio(owner, ItemRegistry.HUNTER_BELT.get());
      // If the returned stack's item is not an IRelicItem, the event is left unchanged.
      if (belt.m_41720_() instanceof IRelicItem relic) {
        relic.spreadExperience(owner, belt, 1);
        // For example, 10 damage with an ability value of 1.5 becomes 15.
        event.setAmount(event.getAmount() * (float) relic.getAbilityValue(belt, "training", "damage"));
      }
    }
  }
}
