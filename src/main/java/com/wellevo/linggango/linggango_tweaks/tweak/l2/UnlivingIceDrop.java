/*
 * Adds a hard ice drop on drowned deaths through a Forge event listener that reads the drowned's
 * frozen amount at the moment of death. Entities other than Drowned, and levels with f_46443_ set,
 * are ignored, and the item is fetched from the registry again on every qualifying death.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.l2;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Drops hard ice from a drowned that dies while at least 85% frozen, unless the killing
 * damage is itself tagged as freezing.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class UnlivingIceDrop {

    private static final ResourceLocation HARD_ICE = new ResourceLocation("l2complements", "hard_ice");

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Drowned drowned) || drowned.m_9236_().f_46443_) {
            return;
        }
        // Example: 0.85 passes and 0.84 returns, since only values below the threshold are
        // rejected.
        if (drowned.m_146889_() < 0.85F) {
            return;
        }
        if (event.getSource().m_269533_(DamageTypeTags.f_268419_)) {
            return;
        }
        Item ice = ForgeRegistries.ITEMS.getValue(HARD_ICE);
        // With l2complements absent, the lookup gives null or Items.f_41852_, and no drop happens.
        if (ice == null || ice == Items.f_41852_) {
            return;
        }
        drowned.m_19998_(ice);
    }

    private UnlivingIceDrop() {
    }
}
