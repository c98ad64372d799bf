package com.wellevo.linggango.linggango_tweaks.ring;

import com.wellevo.linggango.linggango_tweaks.combat.status.StatusEffects;
import com.wellevo.linggango.linggango_tweaks.config.TweaksConfig;
import com.wellevo.linggango.linggango_tweaks.invasion.DifficultyTier;
import com.wellevo.linggango.linggango_tweaks.network.ChaosAuraPacket;
import com.wellevo.linggango.linggango_tweaks.network.ChaosSigilPacket;
import com.wellevo.linggango.linggango_tweaks.network.NetworkHandler;
import com.wellevo.linggango.linggango_tweaks.registry.LinggangoParticles;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.event.CurioAttributeModifierEvent;

/**
 * The cursed ring and the virtue ring worn together by a player who has made a mana choice.
 *
 * <ul>
 *   <li><b>Paradox Charge</b> &nbsp;&middot;&nbsp; the part of incoming damage absorbed by armor is
 *       stored as charge (capped at max health); the next direct hit the wearer deals adds it.
 *       Charge left unspent for {@link #CHARGE_HOLD} ticks backfires on the wearer for half.</li>
 *   <li><b>Lethal blow</b> &nbsp;&middot;&nbsp; once per {@link #SURGE_COOLDOWN} ticks death is
 *       cancelled, with visual lightning, a ground sigil and a shockwave against nearby hostiles.</li>
 * </ul>
 *
 * <p>Cosmetic: players with a mana choice get a gradient title before their name and tablist entry.</p>
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks")
public final class ChaosRings {

    /** The lowest {@link DifficultyTier} at which {@link #allowed} holds. */
    public static final int CHAOS_TIER = 3;
    /** Ticks before the cheat-death can fire again. Stored per player in the persisted tag, so it survives death. */
    public static final int SURGE_COOLDOWN = 12000;

    public static final int COLOR = 0xB15CE8;

    /* ---- Cheat-death ---- */
    private static final String SURGE_KEY = "linggango_chaos_surge";
    private static final double SURGE_RADIUS = 6.0D;
    private static final float SURGE_DAMAGE = 12.0F;
    private static final Component SURGED = Component.m_237113_("Chaos refuses your death.")
            .m_130938_(s -> s.m_178520_(COLOR));

    /* ---- Paradox Charge ---- */
    public static final int CHARGE_HOLD = 160;
    private static final Component BACKFIRE = Component.m_237113_("The paradox turns inward.")
            .m_130938_(s -> s.m_178520_(COLOR));

    /** Paradox Charge ledger: stored amount (capped at max health) and the tick it was last added to. */
    private static final class Charge { float amount; int since; }
    /**
     * Weak keys let a player's ledger go once the player object is unreachable. A respawned player
     * is a new object, so charge does not carry over death.
     */
    private static final Map<Player, Charge> CHARGE = new WeakHashMap<>();

    /* ---- Cosmetic ---- */
    public static final int NAME_COLOR = 0xD9A8FF;

    /* ---- Client mirror: who currently carries the chaos mark (server-driven via ChaosAuraPacket) ---- */
    public static final Set<UUID> CLIENT_DUAL = ConcurrentHashMap.newKeySet();

    private ChaosRings() {}

    /** Whether the server's difficulty tier has reached the chaos tier. */
    public static boolean allowed(MinecraftServer server) {
        return DifficultyTier.current(server) >= CHAOS_TIER;
    }

    /** Client-side counterpart of {@link #allowed}. */
    public static boolean clientAllowed(RegistryAccess access) {
        return DifficultyTier.client(access) >= CHAOS_TIER;
    }

    /** Marked and wearing both rings. */
    public static boolean dual(Player player) {
        return marked(player) && ManaChoice.hasBothRings(player);
    }

    /** Has made a mana choice; on the client this is read from the synced mirror. */
    public static boolean marked(Player player) {
        return player.m_9236_().m_5776_() ? CLIENT_DUAL.contains(player.m_20148_())
                : !ManaChoice.of(player).isEmpty();
    }

    /** Refreshes the player's names and sends their mark to themselves and their trackers. */
    public static void chosen(ServerPlayer player) {
        player.refreshDisplayName();
        player.refreshTabListName();
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ChaosAuraPacket(player.m_20148_(), marked(player)));
    }

    /** Spawns chaos mote particles. */
    private static void burst(ServerLevel level, double x, double y, double z, int count, double spread, double speed) {
        level.m_8767_(LinggangoParticles.CHAOS_MOTE.get(), x, y, z, count, spread, spread, spread, speed);
    }

    /* ======================== Mana-choice gate ======================== */

    /**
     * Once its wearer has made a mana choice, the cursed ring no longer grants them armor or
     * armor toughness.
     */
    @SubscribeEvent
    public static void onCurioAttributes(CurioAttributeModifierEvent event) {
        if (!(event.getSlotContext().entity() instanceof Player wearer) || ManaChoice.of(wearer).isEmpty()) return;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
        if (id != null && id.toString().equals(TweaksConfig.RING_CURSED_ID.get())) {
            event.removeAttribute(Attributes.f_22284_);
            event.removeAttribute(Attributes.f_22285_);
        }
    }

    /* ======================== Paradox Charge ======================== */

    /**
     * Both worn: hits taken store charge, and direct hits dealt to another entity unleash it.
     * Lowest priority, so the final amount of the hit is used.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent event) {
        // Zero or negative hits neither store nor unleash charge, so a cancelled or fully negated
        // hit leaves the ledger untouched.
        if (event.getAmount() <= 0) return;

        // Damage that bypasses armor stores nothing, since armor absorbed none of it; the wearer
        // must be dual, not just marked.
        if (event.getEntity() instanceof ServerPlayer target
                && !event.getSource().m_269533_(DamageTypeTags.f_268490_)
                && dual(target)) {
            // Storing runs before unleashing, so a player hurting another charged player only adds
            // to their own ledger through the second branch.
            store(target, event.getAmount());
        }
        // Only a hit dealt in person counts: the direct and causing entity must both be the
        // striker, so projectiles and other indirect hits keep the charge. Hurting oneself never
        // spends it.
        if (event.getSource().m_7639_() instanceof ServerPlayer striker
                && event.getSource().m_7640_() == striker && event.getEntity() != striker
                && dual(striker)) {
            unleash(striker, event);
        }
    }

    /** Adds the part of the hit absorbed by armor to the player's charge. */
    private static void store(ServerPlayer player, float amount) {
        // Blocked is the hit minus what armor and toughness let through. For example, 10 damage
        // reduced to 6 stores 4.
        float blocked = amount - CombatRules.m_19272_(
                amount, player.m_21230_(), (float) player.m_21133_(Attributes.f_22285_));
        if (blocked <= 0) return;
        Charge charge = CHARGE.computeIfAbsent(player, p -> new Charge());
        // The cap is re-read from current max health on every add, so charge never exceeds it even
        // after max health drops. A new hit adds to the old total rather than replacing it.
        charge.amount = Math.min(player.m_21233_(), charge.amount + blocked);
        // Each stored hit restarts the backfire countdown from this tick.
        charge.since = player.f_19797_;
        // The status effect lasts CHARGE_HOLD ticks and only displays the countdown; backfire is
        // decided by the ledger's tick, not by the effect.
        player.m_7292_(new MobEffectInstance(StatusEffects.PARADOX_CHARGE.get(), CHARGE_HOLD, 0, false, false, true));
        player.m_5661_(Component.m_237113_("Paradox Charge: " + Math.round(charge.amount))
                .m_130938_(s -> s.m_178520_(COLOR)), true);
    }

    /** Spends the stored charge on the current hit. */
    private static void unleash(ServerPlayer striker, LivingHurtEvent event) {
        // The charge is removed before it is checked, so it is spent exactly once even if the
        // boost turns out to be zero.
        Charge charge = CHARGE.remove(striker);
        if (charge == null || charge.amount <= 0) return;

        // Raising the amount at LOWEST priority adds the charge after all other handlers have
        // changed the hit.
        event.setAmount(event.getAmount() + charge.amount);
        striker.m_21195_(StatusEffects.PARADOX_CHARGE.get());
        LivingEntity victim = event.getEntity();
        burst(striker.m_284548_(), victim.m_20185_(), victim.m_20227_(0.5D), victim.m_20189_(), 36, 0.35D, 0.18D);
        striker.m_284548_().m_5594_(null, victim.m_20183_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2F, 0.6F);
        striker.m_5661_(Component.m_237113_("Unleashed " + Math.round(charge.amount))
                .m_130938_(s -> s.m_178520_(COLOR)), true);
    }

    /** Charge left unspent for {@link #CHARGE_HOLD} ticks hurts its holder. */
    private static void backfire(ServerPlayer player) {
        Charge charge = CHARGE.get(player);
        // Waits a full CHARGE_HOLD ticks after the last add. For example, charge added at tick
        // 1000 backfires on the first end-of-tick at or after 1160.
        if (charge == null || player.f_19797_ - charge.since < CHARGE_HOLD) return;
        // Removed before the self-damage, so the hurt event raised by that damage finds no charge
        // and cannot recurse into the ledger.
        CHARGE.remove(player);
        player.m_21195_(StatusEffects.PARADOX_CHARGE.get());
        burst(player.m_284548_(), player.m_20185_(), player.m_20227_(0.5D), player.m_20189_(), 30, 0.25D, 0.04D);
        player.m_284548_().m_5594_(null, player.m_20183_(),
                SoundEvents.f_144242_, SoundSource.PLAYERS, 1.2F, 0.5F);
        player.m_5661_(BACKFIRE, true);
        // The holder takes half the stored amount. For example, 14 stored charge deals 7 damage.
        player.m_6469_(player.m_269291_().m_269425_(), charge.amount / 2); // half, not all
    }

    /* ======================== Cheat-death ======================== */

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        // Damage tagged to bypass invulnerability is never cancelled; only dual wearers are saved.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)
                || !dual(player)) return;

        CompoundTag persisted = player.getPersistentData().m_128469_("PlayerPersisted");
        long now = player.m_9236_().m_46467_();
        // A missing key reads as 0, so a player who has never surged is never on cooldown.
        if (now < persisted.m_128454_(SURGE_KEY)) return; // still on cooldown
        // Game time is used, so the cooldown keeps running while the player is offline.
        persisted.m_128356_(SURGE_KEY, now + SURGE_COOLDOWN);
        player.getPersistentData().m_128365_("PlayerPersisted", persisted); // write back in case the tag was just created


        // Cancelling keeps the player alive; health is then set to 1 and the player is put out of
        // fire.
        event.setCanceled(true);
        player.m_21153_(1.0F);
        player.m_20095_();

        /* Brief full damage resistance. */
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 4, false, false, true));
        /* Shows the cooldown. */
        player.m_7292_(new MobEffectInstance(StatusEffects.CHAOS_SPENT.get(), SURGE_COOLDOWN, 0, false, false, true));
        player.m_5661_(SURGED, true);

        /* Lightning and particles. */
        ServerLevel level = player.m_284548_();
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_20219_(player.m_20182_());
            bolt.m_20874_(true); // visual only
            level.m_7967_(bolt);
        }
        burst(level, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 90, 0.6D, 0.32D);


        /* Sigil on the ground below the player. */
        Vec3 feet = player.m_20182_().m_82520_(0.0D, 0.1D, 0.0D); // ray down from just above the feet to find the floor
        HitResult ground = level.m_45547_(new ClipContext(feet, feet.m_82492_(0, 4.0D, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double sigilY = ground.m_6662_() == HitResult.Type.BLOCK
                ? ground.m_82450_().f_82480_ : player.m_20186_();
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ChaosSigilPacket(player.m_20185_(), sigilY, player.m_20189_()));


        /* Shockwave: damage and knock back nearby hostiles. */
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(SURGE_RADIUS),
                entity -> entity.m_6084_() && (entity instanceof Enemy // hostile mobs
                        || entity instanceof Mob mob && mob.m_5448_() == player))) { // or mobs targeting the player

            entity.m_6469_(player.m_269291_().m_269104_(player, player), SURGE_DAMAGE);
            // The push is horizontal and normalised to a speed of 1.6. An entity standing exactly
            // on the player's position gives a zero vector to normalise.
            Vec3 push = entity.m_20182_().m_82546_(player.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_().m_82490_(1.6D);
            entity.m_5997_(push.f_82479_, 0.6D, push.f_82481_);
            // Marks the velocity as changed so the knockback is sent to clients.
            entity.f_19864_ = true;
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // The respawned player gets the remaining cooldown as an effect, because effects do not
        // survive death. The check uses the persisted game-time key.
        if (event.getEntity() instanceof ServerPlayer player && dual(player)) {
            // Carry the remaining cooldown over as the effect
            long left = player.getPersistentData().m_128469_("PlayerPersisted").m_128454_(SURGE_KEY)
                    - player.m_9236_().m_46467_();
            if (left > 0) {
                // The remaining time is below SURGE_COOLDOWN, so the cast to int cannot overflow.
                player.m_7292_(new MobEffectInstance(StatusEffects.CHAOS_SPENT.get(), (int) left, 0, false, false, true));
            }
        }
    }

    /* ======================== Cosmetic brand ======================== */

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) chosen(player);
    }

    /** Sends a newly tracked player's mark to the tracking player. */
    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Each newly tracked player's mark is sent to the tracker so its client mirror stays in
        // step.
        if (event.getTarget() instanceof ServerPlayer chosen && event.getEntity() instanceof ServerPlayer gaper) {
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> gaper),
                    new ChaosAuraPacket(chosen.m_20148_(), marked(chosen)));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Backfire is checked once per tick, on the server, in the END phase.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            backfire(player);
        }
    }

    private static final int[] TITLE_GRADIENT = {0xE0455A, 0xC850A1, 0xB15CE8, 0xD08E9B, 0xF0C14E};

    private static Component title(String word) {
        MutableComponent title = Component.m_237119_();
        for (int i = 0; i < word.length(); i++) {
            // Spreads the five colours across the word, first letter to first colour and last
            // letter to last colour. With 13 letters, letter i gets index i*4/12. The max keeps
            // one-letter words from dividing by zero.
            final int color = TITLE_GRADIENT[i * (TITLE_GRADIENT.length - 1) / Math.max(1, word.length() - 1)];
            title.m_7220_(Component.m_237113_(String.valueOf(word.charAt(i))).m_130938_(s -> s.m_178520_(color)));
        }
        return title.m_7220_(Component.m_237113_(" » ").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Gradient title shown before marked players' names. */
    private static final Component TITLE = title("Chaos-Touched");

    /** Prefixes a marked player's name with the title. */
    @SubscribeEvent
    public static void onName(PlayerEvent.NameFormat event) {
        Player player = event.getEntity();
        if (marked(player)) {
            event.setDisplayname(Component.m_237119_().m_7220_(TITLE).m_7220_(
                    event.getDisplayname().m_6881_().m_130938_(s -> s.m_178520_(NAME_COLOR))));
        }
    }

    @SubscribeEvent
    public static void onTabName(PlayerEvent.TabListNameFormat event) {
        Player player = event.getEntity();
        // Only on the server, where marked reads the persisted choice.
        if (!player.m_9236_().m_5776_() && marked(player)) {
            event.setDisplayName(player.m_5446_());
        }
    }
}
