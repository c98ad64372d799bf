package com.wellevo.linggango.linggango_tweaks.tweak.brutality;

import net.goo.brutality.entity.capabilities.EntityCapabilities;
import net.goo.brutality.event.LivingEntityEventHandler;
import net.goo.brutality.network.ClientboundSyncCapabilitiesPacket;
import net.goo.brutality.network.PacketHandler;
import net.goo.brutality.registry.BrutalityCapabilities;
import net.goo.brutality.registry.BrutalityModItems;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Pain Catalyst Tweak
 * <p>
 * While a Pain Catalyst is equipped, every hit the player takes grants extra rage
 * proportional to the damage, capped per hit. Runs at {@link EventPriority#LOWEST}
 * so the final damage amount is used. After granting rage, the rage trigger is
 * checked and the capability is synced to clients.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PainCatalystTweak {

    // ==========================================
    // TUNING PARAMETERS
    // ==========================================

    /** Base rage granted per point of damage taken (before per-hit ceiling). */
    private static final float RAGE_PER_DAMAGE = 0.25F;

    /** Cap on the rage granted from a single hit, regardless of damage. */
    private static final float MAX_RAGE_PER_HIT = 6.0F;

    // ==========================================
    // EVENT HANDLER
    // ==========================================

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only the server changes rage; the client-side world is skipped so the gain is never
        // applied twice.
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) {
            return;
        }
        // Zero or negative damage, such as from an earlier handler cancelling out the hit, grants
        // no rage.
        if (event.getAmount() <= 0) return;

        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
        if (curios == null) return;

        // The bonus applies only while at least one Pain Catalyst is worn in a Curios slot.
        if (curios.findFirstCurio(BrutalityModItems.PAIN_CATALYST.get()).isEmpty()) return;

        EntityCapabilities.PlayerRageCap rage = player.getCapability(BrutalityCapabilities.PLAYER_RAGE_CAP).resolve().orElse(null);
        if (rage == null) return;

        // Worked example: 10 damage gives 2.5 rage, while 40 damage would give 10 and is capped to
        // 6.
        float gain = Math.min(event.getAmount() * RAGE_PER_DAMAGE, MAX_RAGE_PER_HIT);
        rage.incrementRage(gain);

        // The trigger check runs after the increment so this hit's rage can push the player over
        // the threshold.
        LivingEntityEventHandler.tryTriggerRage(player, curios, rage);
        // Rage changed on the server, so every client is sent the new value.
        PacketHandler.sendToAllClients(new ClientboundSyncCapabilitiesPacket(player.m_19879_(), player));
    }

}
