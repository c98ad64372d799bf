package com.wellevo.linggango.linggango_tweaks.combat.client;

import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.wellevo.linggango.linggango_tweaks.parry.HitstopHandler;
import com.wellevo.linggango.linggango_tweaks.parry.client.CameraShakeManager;
import com.wellevo.linggango.linggango_tweaks.parry.client.ParryMarkRenderer;

import dev.kosmx.playerAnim.api.IPlayer;
import dev.kosmx.playerAnim.api.layered.AnimationStack;

import java.util.List;
import java.util.Map;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.client.BetterCombatClientEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side hitstop. On a melee hit the local player's animation stack is held at a fixed
 * partial tick for a few ticks, the struck living entities are frozen for the same duration and
 * the camera shakes. The hold also stays on while the local player is frozen by a parry.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HitFeel {

    private static final int DEFAULT_TICKS = 2;
    private static final int CRIT_BONUS_TICKS = 2;
    /**
     * Parry-frozen players keep animating for this many ticks before the hold starts; the check is
     * strictly greater than.
     */
    private static final int PARRY_FREEZE_DELAY_TICKS = 2;
    /**
     * Categories not listed here, and a null category, fall back to DEFAULT_TICKS. A zero entry
     * skips hitstop entirely unless a critical hit lifts it above zero.
     */
    private static final Map<String, Integer> CATEGORY_TICKS = Map.ofEntries(
            Map.entry("dagger", 0), Map.entry("claw", 0), Map.entry("fist", 0),
            Map.entry("sickle", 0), Map.entry("soul_knife", 0), Map.entry("wand", 0),
            Map.entry("rapier", 1),
            Map.entry("sword", 2), Map.entry("cutlass", 2), Map.entry("katana", 2),
            Map.entry("coral_blade", 2), Map.entry("twin_blade", 2),
            Map.entry("spear", 2), Map.entry("trident", 2), Map.entry("staff", 2),
            Map.entry("pickaxe", 2),
            Map.entry("axe", 3), Map.entry("mace", 3), Map.entry("glaive", 3),
            Map.entry("scythe", 3), Map.entry("battlestaff", 3),
            Map.entry("lance", 3),
            Map.entry("claymore", 4), Map.entry("heavy_axe", 4),
            Map.entry("double_axe", 4), Map.entry("halberd", 4),
            Map.entry("hammer", 5), Map.entry("anchor", 5)
    );

    private static int freezeLeft;
    /**
     * NaN means no partial tick has been captured for the current hold; the next render of the
     * held stack fills it in.
     */
    private static float frozenPartial = Float.NaN;
    private static boolean parryHold;
    private static AnimationStack localStack;

    private HitFeel() {
    }

    public static void init() {
        if (ModList.get().isLoaded("bettercombat")) {
            BetterCombatHook.register();
        }
    }

    public static boolean freezes(AnimationStack stack) {
        // Only the local player's stack is ever held; other players' stacks animate freely.
        return (freezeLeft > 0 || parryHold) && stack == localStack;
    }

    public static float partial(AnimationStack stack, float live) {
        // Same condition as freezes, so a stack that reports frozen always gets a fixed partial
        // here.
        if ((freezeLeft > 0 || parryHold) && stack == localStack) {
            if (Float.isNaN(frozenPartial)) {
                frozenPartial = live;
            }
            return frozenPartial;
        }
        return live;
    }

    /**
     * Holds the local animation for at least the given number of ticks. A new hold captures a
     * fresh partial tick on its first render.
     */
    public static void freeze(int ticks) {
        if (ticks <= 0) return;
        // Only a hold that starts from idle drops the old partial; extending a running hold keeps
        // the captured pose, so it does not jump.
        if (freezeLeft <= 0 && !parryHold) frozenPartial = Float.NaN;
        // Takes the longer of the two holds rather than adding them: a 2-tick hit during 3
        // remaining ticks leaves 3.
        freezeLeft = Math.max(freezeLeft, ticks);
    }

    public static void hit(Entity target, int ticks, float shake) {
        if (ticks <= 0) return;

        freeze(ticks);
        // Dead entities are skipped, and a null entity from a failed id lookup fails the
        // instanceof test.
        if (target instanceof LivingEntity living && living.m_6084_()) HitstopHandler.freeze(living, ticks);
        // The shake outlasts the freeze by one tick.
        if (shake > 0f) CameraShakeManager.startShake(ticks + 1, shake);
    }

    /**
     * Applies a combat effect sent by the server. Kinds: 0 hit, 1 exposed mark, 2 riposte,
     * 3 critical hit. The entity is looked up by id in the client level.
     */
    public static void onFx(int kind, int entityId, int ticks, float strength) {
        Minecraft mc = Minecraft.m_91087_();
        // Effects that arrive with no level or player loaded are dropped.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // May be null if the entity is not loaded on this client; hit tolerates that, and the mark
        // calls take only the id.
        Entity entity = mc.f_91073_.m_6815_(entityId);
        switch (kind) {
            case 0 -> hit(entity, ticks, strength);
            case 1 -> ParryMarkRenderer.markExposed(entityId, ticks);
            case 2 -> {
                ParryMarkRenderer.markRiposte(entityId, ticks);
                mc.f_91074_.m_5496_(SoundEvents.f_276532_, 1.0f, 1.8f);
                mc.f_91074_.m_5496_(SoundEvents.f_12516_, 0.7f, 1.6f);
                CameraShakeManager.startShake(3, 0.25f);
            }
            case 3 -> {
                hit(entity, ticks, strength);
                // Critical hit: the hitstop plus a low-pitched cue.
                mc.f_91074_.m_5496_(SoundEvents.f_12314_, 0.6f, 0.6f);
            }
            default -> {
            }
        }
    }

    private static int ticksFor(String category) {
        // Example: an axe gives 3, a crit axe 5, and an unknown category 2.
        return category == null ? DEFAULT_TICKS : CATEGORY_TICKS.getOrDefault(category, DEFAULT_TICKS);
    }

    private static boolean crit(LocalPlayer player) {
        // Positive fall distance while airborne and not climbing, in water, blinded, riding or
        // sprinting counts as a crit.
        return player.f_19789_ > 0f
                && !player.m_20096_()
                && !player.m_6147_()
                && !player.m_20069_()
                && !player.m_21023_(MobEffects.f_19610_)
                && !player.m_20159_()
                && !player.m_20142_();
    }

    /**
     * A Better Combat swing landed. Freezes the local animation and every living target for the
     * same number of ticks, chosen by weapon category and extended on a critical hit, and shakes
     * the camera harder for longer holds.
     */
    static void onMeleeHit(LocalPlayer player, String category, List<Entity> targets) {
        // A swing that hit nothing gives no hitstop or shake.
        if (!DisplayClientConfig.meleeHitstop() || targets.isEmpty()) return;

        int ticks = ticksFor(category);
        boolean crit = crit(player);
        if (crit) ticks += CRIT_BONUS_TICKS;
        // Reached only by a zero-tick category without a crit, such as a plain dagger swing.
        if (ticks <= 0) return;

        freeze(ticks);
        for (Entity target : targets) {
            if (target instanceof LivingEntity living && living.m_6084_()) HitstopHandler.freeze(living, ticks);
        }
        // Shake strength steps with hold length: 1 tick gives 0.25, 2 to 3 give 0.45, 4 or more
        // give 0.75.
        CameraShakeManager.startShake(ticks + 1, ticks <= 1 ? 0.25f : ticks <= 3 ? 0.45f : 0.75f);
    }

    /**
     * Better Combat hooks live in their own class so its types are only loaded when the mod is
     * present.
     */
    private static final class BetterCombatHook {
        static void register() {
            BetterCombatClientEvents.ATTACK_HIT.register((player, hand, targets, cursor) ->
                    HitFeel.onMeleeHit(player, category(hand), targets));
        }

        private static String category(AttackHand hand) {
            // A hand without attributes yields null, which ticksFor maps to the default.
            return hand == null || hand.attributes() == null ? null : hand.attributes().category();
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the start, so the countdown is not applied twice.
        if (event.phase != TickEvent.Phase.START) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Skipped while paused, so holds do not run out behind the pause screen.
        if (player == null || mc.m_91104_()) return;

        // Refresh the local animation-stack reference; without Player Animator there is nothing to hold.
        localStack = player instanceof IPlayer animated ? animated.getAnimationStack() : null;

        // Captured before the countdown so the end of a hold can be seen on the tick it ends.
        boolean wasHeld = freezeLeft > 0 || parryHold;

        if (freezeLeft > 0) freezeLeft--;

        // Hold the animation while the player is parry-frozen, once the freeze has run a few ticks.
        parryHold = HitstopHandler.isFrozen(player)
                && HitstopHandler.getElapsedFreezeTicks(player) > PARRY_FREEZE_DELAY_TICKS;
        // Clears the partial only on the tick the last hold ends, so the next hold captures a
        // fresh one.
        if (wasHeld && freezeLeft <= 0 && !parryHold) frozenPartial = Float.NaN;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared on logout so no hold or stale stack reference carries into the next world.
        freezeLeft = 0;
        parryHold = false;
        frozenPartial = Float.NaN;
        localStack = null;
    }
}
