/*
 * Wears down players who stand unsheltered in the End during an erasure's storm phase, and keeps
 * each client told which erasure phase it is in. Once a second the server tick walks every player
 * in the End. For each one it sends any phase change, ticks the anomalies, then raises or lowers a
 * per-player exposure count that sets the level of a harmful effect and, every few seconds,
 * damages equipment. The EXPOSURE and SENT maps hold this per-player state; both the tick and
 * logout prune them so that players who leave or go offline are reset.
 */
package com.wellevo.linggango.linggango_tweaks.invasion;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.network.ErasurePhasePacket;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jspecify.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Erosion {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "linggango_tweaks");
    public static final RegistryObject<MobEffect> EROSION = EFFECTS.register("erosion", ErosionEffect::new);

    /**
     * Levels run 1 to MAX_LEVEL and map to amplifiers 0 to 3.
     */
    private static final int MAX_LEVEL = 4;
    private static final double HEALTH_PER_LEVEL = -0.08;
    /**
     * This is 120 ticks against a once-a-second refresh, so the effect lasts past several checks
     * but lapses soon after the refreshes stop, for example when the player leaves the End.
     */
    private static final int EFFECT_TICKS = 120;
    private static final int WEAR_EVERY_SECONDS = 5;
    private static final int RECOVERY_PER_SECOND = 2;

    //current seconds exposed, per player
    private static final Map<UUID, Integer> EXPOSURE = new ConcurrentHashMap<>();
    //the last phase code sent to each client, absent for 0
    private static final Map<UUID, Integer> SENT = new ConcurrentHashMap<>();

    private Erosion() {}

    public static void register(IEventBus modEventBus) {
        EFFECTS.register(modEventBus);
    }

    //any block with collision within reach above the head counts as shelter
    public static boolean sheltered(ServerLevel level, ServerPlayer player) {
        int reach = TweaksConfig.EROSION_SHELTER_BLOCKS.get();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // The scan covers the column from two above the player's y up to reach+1 above it, capped
        // by the level's limit; with reach 3 at y 64 it checks 66, 67 and 68.
        int top = Math.min(level.m_151558_() - 1, player.m_146904_() + 1 + reach);
        for (int y = player.m_146904_() + 2; y <= top; y++) {
            cursor.m_122178_(player.m_146903_(), y, player.m_146907_());
            BlockState state = level.m_8055_(cursor);
            if (!state.m_60812_(level, cursor).m_83281_()) return true;
        }
        return false;
    }

    private static int levelFor(int exposure) {
        int grace = TweaksConfig.EROSION_GRACE_SECONDS.get();
        if (exposure <= grace) return 0;
        int step = Math.max(1, TweaksConfig.EROSION_STEP_SECONDS.get());
        // With grace 10 and step 15, exposures up to 10 give 0, 11 to 25 give 1 and 26 gives 2,
        // capped at 4. Step is forced to at least 1 so a zero setting cannot divide by zero.
        return Math.min(MAX_LEVEL, 1 + (exposure - grace - 1) / step);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        // This work runs only on ticks divisible by 20, and the tick count divided by 20 is passed
        // on as the second.
        if (server.m_129921_() % 20 != 0) return;
        ServerLevel end = server.m_129880_(Level.f_46430_);
        if (end == null) return;
        // Returns early when nobody is in the End and no per-player state is left to clean up.
        if (end.m_6907_().isEmpty() && EXPOSURE.isEmpty() && SENT.isEmpty()) return;

        for (ServerPlayer player : end.m_6907_())
            tick(end, player, server.m_129921_() / 20L);

        if (!EXPOSURE.isEmpty())
            EXPOSURE.keySet().removeIf(id -> {
                ServerPlayer found = server.m_6846_().m_11259_(id);
                return found == null || found.m_9236_() != end;
            });

        //when they leave the end, tell the client the phase is clear again
        if (!SENT.isEmpty()) SENT.keySet().removeIf(id -> {
            ServerPlayer found = server.m_6846_().m_11259_(id);
            if (found == null) { Anomalies.forget(id); return true; }
            if (found.m_9236_() == end) return false;
            send(found, 0);
            Anomalies.clear(found);
            return true;
        });
    }

    private static void send(ServerPlayer player, int code) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ErasurePhasePacket(code));
    }

    //zero clears the client, one more than the enum ordinal is an active phase
    private static int code(Invasion.@Nullable Phase phase) {
        // WARNING, ONSET and STORM become 1, 2 and 3.
        return phase == null ? 0 : phase.ordinal() + 1;
    }

    private static void tick(ServerLevel end, ServerPlayer player, long second) {
        int code = code(Invasions.phaseOf(player));
        // SENT never stores 0, so a missing entry and a cleared phase compare equal and nothing is
        // sent again.
        if (SENT.getOrDefault(player.m_20148_(), 0) != code) {
            send(player, code);
            Anomalies.phaseChanged(end, player, code);
            if (code == 0) SENT.remove(player.m_20148_());
            else SENT.put(player.m_20148_(), code);
        }

        //anomalies tick for everyone in the end, sheltered or not
        Anomalies.tick(end, player, second);

        int before = EXPOSURE.getOrDefault(player.m_20148_(), 0);
        //spectators, creative players and peaceful players are never worn down
        boolean eligible = !player.m_5833_() && !player.m_7500_() && !Invasions.peaceful(player);
        //only the storm phase exposes, and only without shelter
        boolean exposed = eligible && Invasions.phaseOf(player) == Invasion.Phase.STORM && !sheltered(end, player);
        // Each exposed second adds 1 and each other second removes 2, floored at 0; 30 seconds of
        // exposure followed by 3 sheltered seconds leaves 24.
        int now = exposed ? before + 1 : Math.max(0, before - RECOVERY_PER_SECOND);
        if (!eligible) now = 0;

        // Removing zero counts keeps the map empty when nobody is exposed, which the early return
        // in onServerTick relies on.
        if (now == 0) EXPOSURE.remove(player.m_20148_());
        else EXPOSURE.put(player.m_20148_(), now);

        int level = levelFor(now);
        MobEffectInstance current = player.m_21124_(EROSION.get());
        // The amplifier plus one gives the level on the same scale as levelFor.
        int active = current == null ? 0 : current.m_19564_() + 1;

        if (level == 0) {
            if (current != null) player.m_21195_(EROSION.get());
            return;
        }

        if (level != active) {
            // The old instance is removed first so the new amplifier replaces it whether the level
            // rises or falls.
            if (current != null) player.m_21195_(EROSION.get());
            player.m_7292_(new MobEffectInstance(EROSION.get(), EFFECT_TICKS, level - 1, false, false, true));
            // The warning and sound play only when the effect first appears, not on each step up.
            if (active == 0) {
                player.m_5661_(Component.m_237115_("linggango_tweaks.erosion.warn"), true);
                end.m_5594_(null, player.m_20183_(), SoundEvents.f_215766_, SoundSource.PLAYERS, 1F, 0.5F);
            }
        } else {
            //refresh so the effect does not run out between checks
            player.m_7292_(new MobEffectInstance(EROSION.get(), EFFECT_TICKS, level - 1, false, false, true));
        }

        // Wear fires when the running count reaches a multiple of 5, such as 5, 10 and 15, and
        // only while exposed.
        if (exposed && now % WEAR_EVERY_SECONDS == 0) wear(player);
    }

    private static void wear(ServerPlayer player) {
        for (ItemStack stack : player.m_150109_().f_35975_) {
            if (stack.m_41619_() || !stack.m_41763_()) continue;
            // Damage stops one short of the maximum, so this wear alone never breaks an item.
            if (stack.m_41773_() < stack.m_41776_() - 1) stack.m_41721_(stack.m_41773_() + 1);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing all three records stops a returning player from getting a stale count or a
        // stale phase code.
        EXPOSURE.remove(event.getEntity().m_20148_());
        SENT.remove(event.getEntity().m_20148_());
        Anomalies.forget(event.getEntity().m_20148_());
    }

    private static final class ErosionEffect extends MobEffect {
        ErosionEffect() {
            super(MobEffectCategory.HARMFUL, 0xE6E8F2);
            // The fixed UUID identifies the modifier. The effect scales its -0.08 MULTIPLY_TOTAL
            // amount by level, so level 4 gives -0.32.
            m_19472_(Attributes.f_22276_, "7c3a1e52-9b0d-4f6a-8d21-5a4e0c9b7f13",
                    HEALTH_PER_LEVEL, AttributeModifier.Operation.MULTIPLY_TOTAL);
        }

        @Override
        public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
            super.m_6386_(entity, attributes, amplifier);
            // After the parent applies the modifiers, a current value above the lowered cap is
            // pulled down to it.
            if (entity.m_21223_() > entity.m_21233_()) entity.m_21153_(entity.m_21233_());
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            //the effect itself does nothing per tick, wear runs on its own clock
            return false;
        }
    }
}
