package com.wellevo.linggango.linggango_tweaks.goety;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A lich's phylactery: the block a player places becomes their bound phylactery, and
 * {@link Reanimation} brings a dying lich back at it once per {@link #COOLDOWN_TICKS}.
 * The binding lives in the player's persisted data, so it survives death.
 */
public final class Phylactery {
    /** Ticks between two reanimations (20 minutes). */
    public static final long COOLDOWN_TICKS = 24000L;

    /**
     * The class relies on this sub-tag surviving death, so the name must not change.
     */
    static final String PERSISTED = "PlayerPersisted";
    static final String KEY = "lt_phylactery";
    static final String READY_AT = "lt_phylactery_ready";

    private Phylactery() {
    }

    /** Binds the player's phylactery to this block; a new one replaces the old. */
    public static void bind(Player player, BlockPos pos, ResourceKey<Level> dim) {
        CompoundTag data = persisted(player);
        CompoundTag bond = new CompoundTag();
        bond.m_128405_("x", pos.m_123341_());
        bond.m_128405_("y", pos.m_123342_());
        bond.m_128405_("z", pos.m_123343_());
        // The dimension is stored as its id string and read back by dimension().
        bond.m_128359_("dim", dim.m_135782_().toString());
        data.m_128365_(KEY, bond);
        player.getPersistentData().m_128365_(PERSISTED, data);
    }

    public static void unbind(Player player) {
        CompoundTag data = persisted(player);
        data.m_128473_(KEY);
        player.getPersistentData().m_128365_(PERSISTED, data);
    }

    /** The bound phylactery's position and dimension, or null when none is bound. */
    @Nullable
    public static CompoundTag bond(Player player) {
        CompoundTag data = persisted(player);
        // Callers must check for null before passing the result to pos() or dimension().
        return data.m_128441_(KEY) ? data.m_128469_(KEY) : null;
    }

    public static BlockPos pos(CompoundTag bond) {
        return new BlockPos(bond.m_128451_("x"), bond.m_128451_("y"), bond.m_128451_("z"));
    }

    public static ResourceKey<Level> dimension(CompoundTag bond) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(bond.m_128461_("dim")));
    }

    /** Ticks left until the phylactery can reanimate again; 0 or less means ready. */
    public static long cooldownLeft(Player player, long gameTime) {
        // With a ready time of 30000 and a game time of 25000, 5000 ticks are left.
        return persisted(player).m_128454_(READY_AT) - gameTime;
    }

    public static void startCooldown(Player player, long gameTime) {
        CompoundTag data = persisted(player);
        // Starting at game time 100000 makes the phylactery ready at 124000.
        data.m_128356_(READY_AT, gameTime + COOLDOWN_TICKS);
        player.getPersistentData().m_128365_(PERSISTED, data);
    }

    /**
     * What the skill station and stats screen show: {@code bound}, and when bound the position,
     * dimension id and ticks of cooldown left.
     */
    public static CompoundTag snapshot(ServerPlayer player) {
        CompoundTag out = new CompoundTag();
        CompoundTag bond = bond(player);
        out.m_128379_("bound", bond != null);
        if (bond != null) {
            out.m_128405_("x", bond.m_128451_("x"));
            out.m_128405_("y", bond.m_128451_("y"));
            out.m_128405_("z", bond.m_128451_("z"));
            out.m_128359_("dim", bond.m_128461_("dim"));
            // The cooldown is clamped so a passed cooldown shows 0, not a negative count.
            out.m_128356_("cooldown", Math.max(0L, cooldownLeft(player, player.m_9236_().m_46467_())));
        }
        return out;
    }

    /** PlayerPersisted is read as a copy-or-new tag, so every change is written back. */
    private static CompoundTag persisted(Player player) {
        return player.getPersistentData().m_128469_(PERSISTED);
    }

    /** The phylactery block: placing it binds it to the player who placed it. */
    public static class PhylacteryBlock extends Block {
        public PhylacteryBlock() {
            super(BlockBehaviour.Properties.m_284310_().m_60913_(5.0F, 1200.0F).m_60955_());
        }

        @Override
        public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
            super.m_6402_(level, pos, state, placer, stack);
            // Only a server-side placement by a player binds. Any other placer leaves the block
            // unbound.
            if (!(level instanceof ServerLevel) || !(placer instanceof ServerPlayer player)) {
                return;
            }
            // Placing another phylactery moves the bond here. The old block is left in the world
            // unbound.
            bind(player, pos, level.m_46472_());
            player.m_5661_(Component.m_237113_("Your soul is bound to this phylactery."), true);
        }
    }
}
