package com.wellevo.linggango.linggango_tweaks.event;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Mirrors the non-additive {@code ars_nouveau:ars_nouveau.perk.max_mana} modifiers found on a player's worn
 * armor onto {@code irons_spellbooks:max_mana}, as a single multiply-total modifier.
 *
 * <p>Synchronization compares against the current modifier and only swaps it when the summed value
 * actually changed.</p>
 *
 * <p>The stable {@link #ID} keeps the bridged modifier unique, so repeated syncs replace it rather than
 * stacking it.</p>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArsThreadManaBridge {
    /**
     * Fixed UUID so each sync finds and removes the previous bridged modifier instead of adding a
     * second one.
     */
    private static final UUID ID = UUID.fromString("7a3c9d21-5e8f-4b16-a0c4-2d9e6f1b8a53");

    private static final ResourceLocation ARS_MAX_MANA =
        new ResourceLocation("ars_nouveau", "ars_nouveau.perk.max_mana");
    private static final ResourceLocation IRONS_MAX_MANA =
        new ResourceLocation("irons_spellbooks", "max_mana");

    private static final EquipmentSlot[] ARMOR = new EquipmentSlot[] {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private ArsThreadManaBridge() {}

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Hand slots never carry the armor modifiers summed in sync, so their changes are ignored.
        if (event.getSlot().m_20743_() != EquipmentSlot.Type.ARMOR) return;
        if (!(event.getEntity() instanceof Player player)) return;
        sync(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Login and respawn rebuild the attribute map without an equipment change event, so the
        // modifier is recomputed here.
        sync(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        sync(event.getEntity());
    }

    private static void sync(Player player) {
        // Attribute modifiers are only changed on the logical server, where the values are
        // authoritative.
        if (player.m_9236_().m_5776_()) return;

        Attribute arsAttr = ForgeRegistries.ATTRIBUTES.getValue(ARS_MAX_MANA);
        Attribute ironsAttr = ForgeRegistries.ATTRIBUTES.getValue(IRONS_MAX_MANA);
        // Either mod missing → nothing to bridge.
        if (arsAttr == null || ironsAttr == null) return;

        AttributeInstance target = player.m_21051_(ironsAttr);
        // A player whose attribute map lacks the Irons attribute has nothing to receive the
        // bridged value.
        if (target == null) return;

        // Sum every non-additive Ars modifier on every worn armor piece.
        double percent = 0;
        for (EquipmentSlot slot : ARMOR) {
            // Only modifiers the worn item grants for that same slot count; Ars ADDITION modifiers
            // are skipped because a flat amount would be wrong as a multiplier.
            for (AttributeModifier mod : player.m_6844_(slot).m_41638_(slot).get(arsAttr)) {
                if (mod.m_22217_() != AttributeModifier.Operation.ADDITION) {
                    percent += mod.m_22218_();
                }
            }
        }

        // Don't churn the attribute when the value hasn't moved.
        AttributeModifier existing = target.m_22111_(ID);
        // Exact double comparison is fine here because the sum is rebuilt in the same slot order
        // each time, so an unchanged loadout yields the same value.
        if (existing != null && existing.m_22218_() == percent) return;

        // Removing first keeps at most one bridged modifier; when the sum drops to zero nothing is
        // re-added, so an empty armor set leaves no modifier behind.
        target.m_22120_(ID);
        if (percent != 0) {
            target.m_22125_(new AttributeModifier(ID, "Ars thread mana",
                    percent, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }
}
