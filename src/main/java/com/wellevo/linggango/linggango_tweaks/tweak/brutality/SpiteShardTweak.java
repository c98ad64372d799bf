package com.wellevo.linggango.linggango_tweaks.tweak.brutality;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.goo.brutality.network.ClientboundSyncCapabilitiesPacket;
import net.goo.brutality.network.PacketHandler;
import net.goo.brutality.registry.BrutalityCapabilities;
import net.goo.brutality.registry.BrutalityModItems;
import net.goo.brutality.registry.ModAttributes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Spite Shard Tweak
 * <p>
 * Restricts the Spite Shard's passive rage generation to combat-only.
 * <ol>
 *   <li><b>Snapshot:</b> one tick before each 20-tick boundary, the wearer's rage is
 *       recorded.</li>
 *   <li><b>Mob Aggro Check:</b> on the boundary tick, if no mob within 16 blocks is
 *       targeting the player, any rage gained since the snapshot is reverted.</li>
 *   <li><b>Max rage nerf:</b> while the Spite Shard's MAX_RAGE modifier is present, a
 *       transient correction of {@code MAX_RAGE_NERF} is applied to MAX_RAGE.</li>
 * </ol>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpiteShardTweak {

    /**
     * The UUID of the Spite Shard's own MAX_RAGE modifier, whose presence switches the correction
     * on.
     */
    private static final UUID SPITE_SHARD_MAX_RAGE_UUID = UUID.fromString("e2bc1e9c-5cde-4de1-8e3a-60d97d6673d8");
    /**
     * The correction's own UUID, which must differ from the source UUID so removing it leaves the
     * item's modifier in place.
     */
    private static final UUID NERF_CORRECTION_UUID = UUID.fromString("f4bc1e9c-5cde-4de1-8e3a-60d97d6673d9");
    private static final double MAX_RAGE_NERF = -25.0D;

    /**
     * Rage snapshot per player, taken one tick before each 20-tick boundary.
     */
    private static final HashMap<UUID, Float> PRE_TICK_RAGE = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_()) return;

        Player player = event.player;

        // --- Max Rage Attribute Nerf ---
        handleAttributeNerf(player);

        // Only ticks 19 and 0 of each 20-tick cycle matter, unless a snapshot is still pending for
        // this player.
        if (player.f_19797_ % 20 != 19 && player.f_19797_ % 20 != 0 && !PRE_TICK_RAGE.containsKey(player.m_20148_()))
            return;

        // --- Locating Spite Shard ---
        boolean hasSpiteShard = CuriosApi.getCuriosHelper()
            .findFirstCurio(player, stack -> stack.m_150930_(BrutalityModItems.SPITE_SHARD.get()))
            .isPresent();

        // Removing the shard drops any pending snapshot, so a later boundary tick cannot revert
        // rage using a stale value.
        if (!hasSpiteShard) {
            PRE_TICK_RAGE.remove(player.m_20148_());
            return;
        }

        // Worked example: at tick 39 the rage is snapshotted, and at tick 40 any gain is judged.
        if (player.f_19797_ % 20 == 19) {
            player.getCapability(BrutalityCapabilities.PLAYER_RAGE_CAP)
                .ifPresent(cap -> PRE_TICK_RAGE.put(player.m_20148_(), cap.rageValue()));
        } else if (player.f_19797_ % 20 == 0) {
            // Any gain between tick 19 and tick 0, including the shard's passive gain, is reverted
            // unless the player is in combat.
            denyOutOfCombatGain(player);
        }
    }

    private static void handleAttributeNerf(Player player) {
        AttributeInstance maxRageAttr = player.m_21051_(ModAttributes.MAX_RAGE.get());
        if (maxRageAttr == null) return;

        AttributeModifier existingCorrection = maxRageAttr.m_22111_(NERF_CORRECTION_UUID);
        boolean hasSpiteShard = maxRageAttr.m_22111_(SPITE_SHARD_MAX_RAGE_UUID) != null;

        if (hasSpiteShard) {
            if (existingCorrection == null) {
                maxRageAttr.m_22118_(new AttributeModifier(
                    NERF_CORRECTION_UUID, "Spite Shard Nerf",
                    MAX_RAGE_NERF, AttributeModifier.Operation.ADDITION
                ));
            }
        } else {
            if (existingCorrection != null) maxRageAttr.m_22120_(NERF_CORRECTION_UUID);
        }
    }

    private static void denyOutOfCombatGain(Player player) {
        // The snapshot is consumed here, so each snapshot is used at most once.
        Float oldRage = PRE_TICK_RAGE.remove(player.m_20148_());
        // With no snapshot, for example when the shard was equipped on a boundary tick, nothing is
        // reverted.
        if (oldRage == null) return;

        // Check for actively aggro'd mobs around player that count as combat
        List<Mob> aggroEntities = player.m_9236_().m_45971_(
            Mob.class,
            TargetingConditions.m_148353_().m_26888_(e -> e instanceof Mob mob && mob.m_5448_() == player),
            player,
            player.m_20191_().m_82400_(16.0)
        );

        // Any mob within 16 blocks of the bounding box that targets this player counts as combat.
        if (!aggroEntities.isEmpty()) return;

        player.getCapability(BrutalityCapabilities.PLAYER_RAGE_CAP).ifPresent(cap -> {
            // Only a gain is undone; rage that fell since the snapshot is left as it is.
            if (cap.rageValue() > oldRage) {
                cap.setRageValue(oldRage);
                // The client is sent the reset value only when the rage actually changed.
                PacketHandler.sendToAllClients(
                    new ClientboundSyncCapabilitiesPacket(player.m_19879_(), player)
                );
            }
        });
    }
}
