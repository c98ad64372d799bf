/*
 * Turns a falling player's hit into a perfect hit, on the server only. The attacker must be
 * airborne and falling, outside a 600-tick per-player cooldown, and win a random roll against the
 * configured chance. A perfect hit multiplies the damage, pushes the target along the attacker's
 * look direction and sends a packet to that player. COOLDOWN_MAP keeps each player's last
 * perfect-hit tick by UUID and is emptied on logout and when the server stops.
 */
package com.wellevo.linggango.linggango_tweaks.parry;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.network.PerfectHitPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public class PerfectHitCombatHandler {

    /**
     * Entries are written only when a perfect hit fires, so failed rolls never start the cooldown.
     */
    private static final Map<UUID, Long> COOLDOWN_MAP = new HashMap<>();
    private static final long COOLDOWN_TICKS = 600L;

    @SubscribeEvent
    public static void onPlayerLogOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // 玩家下线时，将其从冷却表中移除
        COOLDOWN_MAP.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        COOLDOWN_MAP.clear();
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // 仅在服务端处理
        if (event.getEntity().m_9236_().f_46443_) return;
        if (event.getSource().m_7640_() instanceof Player player) {

            // =============== 条件 1：下落中攻击 ===============
            // player.f_19789_ > 0.0F 代表正在累积下落距离
            // !player.m_6147_() 排除攀爬
            // !player.m_20069_() 排除在水中
            boolean isFalling = !player.m_20096_()
                    && player.f_19789_ > 0.0F
                    && !player.m_6147_()
                    && !player.m_20069_();

            if (isFalling) {
                // =============== 条件 2：冷却已过 ===============
                long currentTime = player.m_9236_().m_46467_();
                // A player with no entry counts from tick 0. With a last hit at 1000, a hit at
                // 1500 gives 500 < 600 and no proc, while a hit at 1600 passes.
                long lastHitTime = COOLDOWN_MAP.getOrDefault(player.m_20148_(), 0L);

                if (currentTime - lastHitTime >= COOLDOWN_TICKS) {
                    // =============== 判定概率 ===============
                    double chance = TweaksConfig.PERFECT_HIT_CHANCE.get();
                    if (player.m_217043_().m_188501_() < chance) {

                        // 更新该 UUID 的记录时间
                        COOLDOWN_MAP.put(player.m_20148_(), currentTime);

                        // =============== 按配置倍率放大伤害 ===============
                        float originalDamage = event.getAmount();
                        float multiplier = TweaksConfig.PERFECT_HIT_DAMAGE_MULT.get().floatValue();
                        event.setAmount(originalDamage * multiplier);

                        LivingEntity target = event.getEntity();
                        float kbMult = TweaksConfig.PERFECT_HIT_KNOCKBACK_MULT.get().floatValue();
                        // Only the horizontal look components are scaled by kbMult, and the lift
                        // is a fixed 0.5. With kbMult 1.5 and look (0.6, y, 0.8), the target gains
                        // (0.9, 0.5, 1.2) on top of its current motion.
                        Vec3 lookDir = player.m_20154_().m_82541_();

                        // 沿玩家视线方向给目标附加速度，并标记需要同步
                        target.f_19812_ = true; // 开启同步标记
                        target.m_20256_(target.m_20184_().m_82520_(lookDir.f_82479_ * kbMult, 0.5D, lookDir.f_82481_ * kbMult));

                        // Only the attacking player is notified, and only when it is a
                        // ServerPlayer.
                        if (player instanceof ServerPlayer serverPlayer) {
                            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new PerfectHitPacket());
                        }
                    }
                }
            }
        }
    }
}
