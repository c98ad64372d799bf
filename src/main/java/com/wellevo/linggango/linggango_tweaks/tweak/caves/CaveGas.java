/*
 * Finds and detonates flammable gas pockets. Three server-side triggers, each gated by the
 * GAS_POCKETS config, find a gas block and pass it to ignite: a periodic player check, a
 * light-emitting block placement, and a flint-and-steel or fire-charge right-click. ignite
 * flood-fills the connected gas, turns it to air and sets off a small blast at the start block. It
 * then uses Caves.schedule to queue, four ticks later, the entity scorch and the main blast at the
 * pocket's average position. FEATURES also registers a gas_pocket world-generation feature.
 */
package com.wellevo.linggango.linggango_tweaks.tweak.caves;

import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.jspecify.annotations.Nullable;

/**
 * Flammable gas pockets. Placing a light-emitting block near one, using flint
 * and steel or a fire charge beside it, or walking into it with a light source
 * in hand ignites the whole connected pocket: the gas burns away, scorches
 * nearby creatures (more so closer in) and explodes without breaking blocks.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CaveGas {

    /**
     * Caps how many gas blocks one ignition removes; the flood fill stops once this many are
     * collected, so gas beyond that stays in place.
     */
    private static final int MAX_BLOCKS = 256;
    /**
     * Gas farther than this from the start block is skipped and not expanded, even when it is
     * connected.
     */
    private static final int MAX_RANGE = 24;

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.f_256833_, "linggango_tweaks");
    public static final RegistryObject<GasPocketFeature> GAS_POCKET =
            FEATURES.register("gas_pocket", GasPocketFeature::new);

    private CaveGas() {}

    // ── Triggers ──────────────────────────────────────────────────────

    /**
     * Every 10 ticks, checks the feet block and then the block above for gas.
     * A light source in either hand ignites it; otherwise the player smells it.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;
        // Runs only in the END phase and only when the tick count is a multiple of 10, so each
        // player is checked once every 10 ticks.
        if (event.phase != TickEvent.Phase.END || player.f_19797_ % 10 != 0) return;
        if (!TweaksConfig.GAS_POCKETS.get()) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        BlockPos feet = player.m_20183_();
        // The feet block is tried first; if both it and the block above are gas, the feet block is
        // used.
        BlockPos feetGas = isGas(level, feet) ? feet : isGas(level, feet.m_7494_()) ? feet.m_7494_() : null;
        if (feetGas == null) return;
        // The return stops a player who has just ignited the pocket from also getting the smell
        // message.
        if (lit(player.m_21205_()) || lit(player.m_21206_())) {
            Caves.thought(player, "gas_ignite", 3);
            ignite(level, feetGas);
            return;
        }
        // Caves.say applies a 2400-tick cooldown for this key and stays silent if any thought was
        // shown in the last 200 ticks.
        if (!player.m_7500_() && !player.m_5833_()) Caves.say(player, "gas_smell", 4, 2400);
    }

    /** Whether the stack is a block item whose block emits light. */
    static boolean lit(ItemStack stack) {
        // Only the block's default state is checked, so a block that is dark in its default state
        // does not count even if other states glow.
        return stack.m_41720_() instanceof BlockItem bi
                && bi.m_40614_().m_49966_().m_60791_() > 0;
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!TweaksConfig.GAS_POCKETS.get()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (event.getPlacedBlock().getLightEmission(level, event.getPos()) <= 0) return;
        // Searches a 5×5×5 cube (radius 2) around the placed block; the first gas block in
        // iteration order becomes the start.
        BlockPos start = find(level, event.getPos(), 2);
        if (start == null) return;
        if (event.getEntity() instanceof Player igniter) Caves.thought(igniter, "gas_ignite", 3);
        ignite(level, start);
    }

    @SubscribeEvent
    public static void onUse(PlayerInteractEvent.RightClickBlock event) {
        if (!TweaksConfig.GAS_POCKETS.get()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        ItemStack stack = event.getItemStack();
        // Only flint and steel or fire charges
        if (!(stack.m_150930_(Items.f_42409_) || stack.m_150930_(Items.f_42613_))) return;
        // The search centres on the block beside the clicked face, where fire would appear, or on
        // the clicked block itself when no face is given.
        BlockPos at = event.getFace() == null ? event.getPos() : event.getPos().m_121945_(event.getFace());
        BlockPos start = find(level, at, 2);
        if (start == null) return;
        Caves.thought(event.getEntity(), "gas_ignite", 3);
        ignite(level, start);
    }

    // ── Detonation ────────────────────────────────────────────────────

    private static boolean isGas(LevelAccessor level, BlockPos pos) {
        return level.m_8055_(pos).m_60713_(LinggangoBlocks.CAVE_GAS.get());
    }

    private static @Nullable BlockPos find(LevelAccessor level, BlockPos center, int radius) {
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius),
                center.m_7918_(radius, radius, radius))) {
            // Returns the first gas block in the cube; null if there is none, which the callers
            // treat as nothing to ignite.
            if (isGas(level, p)) return p.m_7949_();
        }
        return null;
    }

    /** Burn out the connected pocket, then blast from its center. */
    public static void ignite(ServerLevel level, BlockPos start) {
        List<BlockPos> blocks = new ArrayList<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(start);
        // Marking the start as seen before the loop keeps a neighbour from queueing it a second
        // time.
        seen.add(start);

        while (!queue.isEmpty() && blocks.size() < MAX_BLOCKS) {
            BlockPos p = queue.poll();
            // Non-gas positions are dropped without queueing their neighbours, so the fill spreads
            // only through gas; if the start is no longer gas, the list stays empty.
            if (!isGas(level, p) || p.m_123333_(start) > MAX_RANGE) continue;
            blocks.add(p);
            for (Direction dir : Direction.values()) {
                BlockPos n = p.m_121945_(dir);
                if (seen.add(n)) queue.add(n);
            }
        }

        if (blocks.isEmpty()) return;

        double sx = 0, sy = 0, sz = 0;
        for (BlockPos p : blocks) {
            // Flag 2 sends the block change to clients.
            level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
            sx += p.m_123341_(); sy += p.m_123342_(); sz += p.m_123343_();
        }
        int n = blocks.size();
        // Average position plus half a block. For example, two blocks at x=0 and x=3 give 3/2 +
        // 0.5 = 2.0.
        Vec3 center = new Vec3(sx / n + 0.5, sy / n + 0.5, sz / n + 0.5);

        // Scatter flame particles through the pocket
        for (int i = 0; i < Math.min(n, 48); i++) {
            // Picks random pocket blocks, so one block may get several bursts while others get
            // none.
            BlockPos p = blocks.get(level.f_46441_.m_188503_(n));
            level.m_8767_(ParticleTypes.f_123744_,
                    p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5,
                    4, 0.4, 0.4, 0.4, 0.05);
        }

        // Blast strength scales with the pocket size
        float power = Math.min(5f, 2f + n / 30f);
        float scorch = Math.min(1f, n / 120f);
        // The first, small blast at the ignition point breaks no blocks
        // (ExplosionInteraction.NONE).
        level.m_255391_(null, start.m_123341_() + 0.5, start.m_123342_() + 0.5,
                start.m_123343_() + 0.5, 1.5f, false, Level.ExplosionInteraction.NONE);
        Caves.schedule(level, 4, () -> {
            // Four ticks later, entities within power + 3 of the centroid are scorched before the
            // main blast goes off there.
            scorch(level, center, power + 3.0, scorch);
            level.m_255391_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    power, false, Level.ExplosionInteraction.NONE);
        });
    }

    /** Hurts and sets fire to living entities in range, more so closer in. */
    private static void scorch(ServerLevel level, Vec3 center, double radius, float scale) {
        for (LivingEntity e : level.m_45976_(LivingEntity.class, new AABB(center, center).m_82400_(radius))) {
            double dist = e.m_20182_().m_82554_(center);
            // The box query returns a cube; this check trims it to a sphere.
            if (dist > radius) continue;
            float falloff = (float) (1.0 - dist / radius);
            // Damage is a fraction of e.m_21233_(). For example, with scale 0.5 at half the
            // radius, (0.2 + 0.125) × 0.5 = 0.1625 of it.
            e.m_6469_(level.m_269111_().m_269036_(null, null), e.m_21233_() * ((0.2f + 0.25f * scale) * falloff));
            e.m_20254_(4);
        }
    }
}
