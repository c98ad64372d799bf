/*
 * Keeps each online player's art state on the server, in a map keyed by UUID, created on first use
 * with the cooldown loaded from the player's persistent NBT. Input packets reach onInput, which
 * records the client's aim point, forwards releases to the running art, or starts a new art after
 * access, rank and cooldown checks. Every end-phase player tick counts the cooldown down, steps
 * the running art and resolves a pending shield counter, which shield blocks open. Cooldown and
 * max reach the owner through sync, and art events go to the owner, watchers or both. Logout,
 * clone and the once-a-second save write the cooldown back to NBT.
 */
package com.wellevo.linggango.linggango_tweaks.arts;

import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.skill.ArtSkills;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player art state: the global cooldown (every art is one movement and one cooldown
 * — using one blocks the rest, and pressing during a run starts nothing), the active art
 * run, the shield-counter window, hyper armour checks. {@code server side}.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WeaponArts {

    /**
     * Codes carried in the action byte of C2SArtPacket; ACTION_AIM only refreshes the stored aim
     * point.
     */
    public static final int ACTION_PRESS = 0;
    public static final int ACTION_RELEASE = 1;
    public static final int ACTION_AIM = 2;

    /**
     * Codes sent as the type of S2CArtEventPacket; EV_END carries 1 for a refused press and 0 for
     * a finished run.
     */
    public static final int EV_START = 0;
    public static final int EV_CLIP = 1;
    public static final int EV_MOVE = 2;
    public static final int EV_END = 3;
    public static final int EV_SHAKE = 4;
    public static final int EV_FX = 5;

    /**
     * Codes passed as the argument of an EV_FX event, as onShieldBlock does with FX_SHIELD_FLASH.
     */
    public static final int FX_RING = 0;
    public static final int FX_BURST = 1;
    public static final int FX_THROW = 2;
    public static final int FX_SLASH = 3;
    public static final int FX_SHIELD_FLASH = 4;
    public static final int FX_STREAK = 5;
    public static final int FX_SIGIL = 6;
    public static final int FX_PILLAR = 7;
    public static final int FX_SPIRAL = 8;
    public static final int FX_PLATE = 9;
    public static final int FX_VRING = 10;
    public static final int FX_SCAR = 11;

    public static final int SCAR_DISC = 0;
    public static final int SCAR_LINE = 1;
    public static final int SCAR_ARC = 2;
    public static final int SCAR_FAN = 3;
    public static final int SCAR_STAR = 4;

    private WeaponArts() {
    }

    /**
     * Both in ticks: a shield block leaves 10 ticks to fire the counter, and a fired counter keeps
     * a new window from opening for 40 ticks.
     */
    static final int COUNTER_WINDOW = 10;
    static final int COUNTER_COOLDOWN = 40;

    /**
     * cooldown is ticks left and max, never below 1, is the full length synced with it;
     * counterUntil and counterReady are game times; aim and aimAt hold the last accepted aim point
     * and the game time it arrived.
     */
    static final class Data {
        int cooldown;
        int max = 1;
        @Nullable ArtMoves.Run run;
        /**
         * Entity id of the attacker to counter; -1 means no window is open.
         */
        int counterTarget = -1;
        long counterUntil;
        long counterReady;
        @Nullable Vec3 aim;
        long aimAt;
    }

    /**
     * aimFrom ignores an aim point older than 10 ticks; AIM_MAX_SQR is 128 squared and is compared
     * against a squared distance, bounding accepted aim points to 128 blocks.
     */
    private static final int AIM_FRESH_TICKS = 10;
    private static final double AIM_MAX_SQR = 128.0 * 128.0;

    /**
     * Entries live from the first data call until logout; hyperArmour reads the map without
     * creating one.
     */
    private static final Map<UUID, Data> DATA = new HashMap<>();

    static Data data(ServerPlayer player) {
        // Built lazily: cooldown comes from the saved value and max from the same value clamped to
        // 1, so a player saved with 35 ticks left gets 35 of 35, and one with nothing saved gets 0
        // of 1.
        return DATA.computeIfAbsent(player.m_20148_(), id -> {
            Data d = new Data();
            d.cooldown = persisted(player).m_128451_(SAVE);
            d.max = Math.max(1, d.cooldown);
            return d;
        });
    }

    private static final String SAVE = "lt_art_cooldown";

    /** the player's persistent NBT, under the per-player dictionary */
    private static CompoundTag persisted(Player player) {
        CompoundTag root = player.getPersistentData();
        // Creates the sub-tag when absent, so the returned compound is the stored one and writes
        // to it are kept.
        if (!root.m_128441_(Player.PERSISTED_NBT_TAG)) {
            root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    /**
     * The strike kind for {@code stack}: an imbuement overrides the base element; null
     * when it has neither.
     */
    @Nullable
    public static DamageKind kindOf(ItemStack stack, long gameTime) {
        DamageKind imbued = Affinity.imbuementOf(stack, gameTime);
        return imbued != null ? imbued : Affinity.elementOf(stack);
    }

    // ---- input ----------------------------------------------------------------------------

    static void onInput(ServerPlayer player, int action, Vec3 aim) {
        Data d = data(player);
        // The aim point is stored for every action, press and release included, but only within
        // 128 blocks; a farther point is dropped and the previous aim stays.
        if (aim.m_82557_(player.m_146892_()) < AIM_MAX_SQR) {
            d.aim = aim;
            d.aimAt = player.m_9236_().m_46467_();
        }
        if (action == ACTION_AIM) return;
        if (action == ACTION_RELEASE) {
            // Release reaches only a running art; with none it does nothing.
            if (d.run != null) d.run.release();
            return;
        }
        // press: one art at a time, gated on cooldown + level
        if (d.run != null) return;
        Art art = Art.active(player);
        int level = art == null ? 0 : ArtSkills.rank(player, art);
        // blocked press: tell the owner and resync the cooldown
        if (!hasAccess(player) || art == null || level < 1 || (d.cooldown > 0 && !player.m_150110_().f_35937_)) {
            owner(player, EV_END, 1, null);
            sync(player, d);
            return;
        }
        // Taken from the m_21205_ stack at the current game time and may be null, in which case
        // the events carry -1.
        DamageKind kind = kindOf(player.m_21205_(), player.m_9236_().m_46467_());
        // The cooldown is set and synced before the run starts, so the full length counts from the
        // press.
        setCooldown(player, art.cooldownTicks);
        d.run = ArtMoves.start(art, player, level, kind);
        ArtSkills.recordUse(player);
        others(player, EV_START, art.ordinal(), kind); // everyone watching the motion
    }

    /** direction from {@code from} to the client's recent aim point; falls back to the view direction */
    static Vec3 aimFrom(ServerPlayer player, Vec3 from) {
        Data d = data(player);
        // The view direction is used once the aim is older than 10 ticks: an aim that arrived at
        // tick 100 is used through tick 110 and ignored from 111.
        if (d.aim == null || player.m_9236_().m_46467_() - d.aimAt > AIM_FRESH_TICKS) return player.m_20154_();
        Vec3 toAim = d.aim.m_82546_(from);
        // The result is not normalized: its length is the distance to the aim point, and a point
        // under one block away falls back to the view direction.
        return toAim.m_82556_() < 1.0 ? player.m_20154_() : toAim;
    }

    private static boolean hasAccess(ServerPlayer player) {
        return player.m_6084_()
                && !player.m_5833_()
                && !player.m_5803_()
                && !player.m_20159_();
    }

    static void setCooldown(ServerPlayer player, int ticks) {
        Data d = data(player);
        // Negative ticks clamp to 0 and max never drops below 1, so setting 0 syncs as 0 of 1.
        d.cooldown = Math.max(0, ticks);
        d.max = Math.max(1, ticks);
        sync(player, d);
    }

    static void sync(ServerPlayer player, Data data) {
        ArtNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new ArtNetwork.S2CArtSyncPacket(data.cooldown, data.max));
    }

    // ---- art events for the clients -----------------------------------------------------------------------

    /** to the acting player only; {@code type} an EV_* code, {@code arg} its argument */
    static void owner(ServerPlayer player, int type, int arg, @Nullable DamageKind kind, float... values) {
        // A null kind is encoded as -1, the packet's marker for no damage kind; all and others do
        // the same.
        ArtNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ArtNetwork.S2CArtEventPacket(
                type, player.m_19879_(), arg, kind == null ? -1 : kind.ordinal(), values));
    }

    /** to the entity itself and everyone tracking it */
    static void all(LivingEntity entity, int type, int arg, @Nullable DamageKind kind, float... values) {
        ArtNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), new ArtNetwork.S2CArtEventPacket(
                type, entity.m_19879_(), arg, kind == null ? -1 : kind.ordinal(), values));
    }

    /** to everyone tracking the player, but not the player */
    static void others(ServerPlayer player, int type, int arg, @Nullable DamageKind kind, float... values) {
        // The acting player is left out, so the EV_START from onInput reaches watchers only.
        ArtNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> player), new ArtNetwork.S2CArtEventPacket(
                type, player.m_19879_(), arg, kind == null ? -1 : kind.ordinal(), values));
    }

    /** whether the player's running art currently grants hyper armour */
    private static boolean hyperArmour(Player player) {
        // Uses get rather than data so a knockback check never creates an entry.
        Data d = DATA.get(player.m_20148_());
        return d != null && d.run != null && d.run.hyperArmour();
    }

    private static void finishRun(ServerPlayer player, Data data) {
        ArtMoves.Run run = data.run;
        // The field is cleared before end runs, so anything end triggers already sees no active
        // art; EV_END then goes out with argument 0.
        data.run = null;
        if (run != null) run.end();
        owner(player, EV_END, 0, null);
    }

    // ---- events ---------------------------------------------------------------------------

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Works once per server tick per player, at the end phase only; client-side player ticks
        // return here.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        Data data = data(player);
        long now = player.m_9236_().m_46467_();

        if (data.cooldown > 0) data.cooldown--;

        if (data.run != null) {
            // A run ends through finishRun when step returns false or the player is no longer
            // m_6084_.
            if (!player.m_6084_() || !data.run.step()) finishRun(player, data);
        }

        if (data.counterTarget >= 0) {
            // The window closes once the game time passes counterUntil or the player stops being
            // m_6084_.
            if (now > data.counterUntil || !player.m_6084_()) {
                data.counterTarget = -1;
            } else if (!player.m_21254_() && data.run == null) {
                LivingEntity attacker = player.m_9236_().m_6815_(data.counterTarget) instanceof LivingEntity living ? living : null;
                data.counterTarget = -1;
                if (attacker != null && attacker.m_6084_()) {
                    data.counterReady = now + COUNTER_COOLDOWN;
                    ArtMoves.counter(player, attacker, ArtSkills.rank(player, Art.SHIELD));
                }
            }
        }

        // persist the cooldown once a second
        if (now % 20 == 0) persisted(player).m_128405_(SAVE, data.cooldown);
    }

    /** a shield block against a close direct attacker opens the counter window */
    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        LivingEntity blocker = event.getEntity();
        // Returns where m_5776_ is true, so only the other side sends effects and opens windows.
        if (blocker.m_9236_().m_5776_()) return;
        // shield flash for everyone watching, the blocker included
        all(blocker, EV_FX, FX_SHIELD_FLASH, null);
        if (!(blocker instanceof ServerPlayer player)) return;
        if (ArtSkills.rank(player, Art.SHIELD) < 1) return;
        // only direct hits by a living attacker count
        if (!(event.getDamageSource().m_7639_() instanceof LivingEntity attacker)
                || event.getDamageSource().m_7640_() != attacker) return;
        // The attacker must be closer than reach plus one block: with reach 3, distances under 4
        // count.
        if (attacker.m_20270_(player) >= player.getEntityReach() + 1.0) return;
        Data data = data(player);
        long now = player.m_9236_().m_46467_();
        // A later block inside an open window overwrites the target and restarts the 10 ticks.
        if (now < data.counterReady) return;
        data.counterTarget = attacker.m_19879_();
        data.counterUntil = now + COUNTER_WINDOW;
    }

    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && hyperArmour(player)) {
            // Cancels every knockback while the running art reports hyper armour.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // data loads the saved cooldown if needed, and sync sends it to the owner.
        if (event.getEntity() instanceof ServerPlayer player) sync(player, data(player));
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player, data(player));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // With the entry removed, the next data call rebuilds it from NBT; a running art is
        // dropped without its end call.
        Data data = DATA.remove(event.getEntity().m_20148_());
        if (data != null) persisted(event.getEntity()).m_128405_(SAVE, data.cooldown);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Data old = DATA.get(player.m_20148_());
        if (old != null) {
            // The Data stays under the same UUID, so the cooldown carries over. The run is dropped
            // without end or EV_END, the counter window is closed, and the cooldown is written to
            // this entity's persisted tag.
            old.run = null; // drop any running art
            old.counterTarget = -1;
            persisted(player).m_128405_(SAVE, old.cooldown);
        }
    }
}
