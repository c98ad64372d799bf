package com.wellevo.linggango.linggango_tweaks.arts.client;

import com.wellevo.linggango.linggango_tweaks.arts.Art;
import com.wellevo.linggango.linggango_tweaks.arts.ArtClips;
import com.wellevo.linggango.linggango_tweaks.arts.ArtNetwork;
import com.wellevo.linggango.linggango_tweaks.arts.WeaponArts;
import com.wellevo.linggango.linggango_tweaks.client.KeyBindings;
import com.wellevo.linggango.linggango_tweaks.client.anim.ClipSpec;
import com.wellevo.linggango.linggango_tweaks.client.anim.CombatClips;
import com.wellevo.linggango.linggango_tweaks.client.anim.CombatLayer;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.combat.client.SwingSlash;
import com.wellevo.linggango.linggango_tweaks.parry.client.CameraShakeManager;
import com.wellevo.linggango.linggango_tweaks.roll.client.RollHud;
import com.wellevo.linggango.linggango_tweaks.skill.ArtSkills;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.bettercombat.api.MinecraftClient_BetterCombat;
import net.minecraft.client.AttackIndicatorStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Client half of weapon arts: the cooldown mirror the HUD reads, the art key handling,
 * server-announced clips, movement and effects, and the HUD slot.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ArtClient {

    /** Whether Better Combat is loaded; its upswing is cancelled when an art starts. */
    private static final boolean BETTER_COMBAT = ModList.get().isLoaded("bettercombat");

    /** How long a committed press locks input if the server never reports it done. */
    private static final int LOCK_FALLBACK_TICKS = 100;
    /** Range of the client-side aim trace. */
    private static final double AIM_RANGE = 64.0;

    /** HUD slot layout next to the hotbar. */
    private static final int SLOT = 22;
    private static final int PARRY_ICON_SPAN = 18;
    private static final int ATTACK_INDICATOR_W = 20;

    /** Resolved clip specs per clip code. */
    private static final Map<Integer, ClipSpec> SPECS = new HashMap<>();
    /** Scheduled clip stops: entity id to the game time the clip is cut. */
    private static final Map<Integer, Long> STOPS = new HashMap<>();
    /** Sound played when a press is denied. */
    private static final SoundEvent LOCKED = SoundEvent.m_262824_(
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "skill_locked"));

    /** Remaining and maximum cooldown ticks, read by the HUD. */
    private static int cooldown;
    /**
     * Starts at 1 for the same reason: the HUD divides by it before any sync arrives.
     */
    private static int max = 1;

    /** The art currently committed by a press. */
    @Nullable
    private static Art current;
    private static long activeUntil;
    /** Whether the committed art is held and still waits for the key release. */
    private static boolean holding;
    private static boolean wasDown;

    // ── displacement the server announced ──

    /** The announced velocity, applied every tick until {@link #moveTicks} runs out. */
    private static Vec3 move = Vec3.f_82478_;
    private static int moveTicks;
    /** moveKeepY keeps the current vertical speed; moveSteer follows the player's current yaw. */
    private static boolean moveKeepY, moveSteer;

    /** Ticks left of the denial shake. */
    private static int denied;
    /** Ticks left of the flash shown when the cooldown reaches zero. */
    private static int readyFlash;

    private ArtClient() {
    }

    /** True while an art is committed. */
    public static boolean locksInput() {
        return current != null;
    }

    public static int cooldown() {
        return cooldown;
    }

    public static int maxCooldown() {
        return max;
    }

    /** Applies the server's cooldown state. */
    public static void onSync(int cooldownTicks, int maxTicks) {
        // A running cooldown reaching zero triggers the ready flash.
        if (cooldown > 0 && cooldownTicks == 0) {
            readyFlash = 10;
        }
        cooldown = cooldownTicks;
        // Kept at least 1 so the HUD's division by max never divides by zero.
        max = Math.max(1, maxTicks);
    }

    public static void onEvent(int type, int entityId, int value, int kindId, float[] v) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        Entity entity = mc.f_91073_.m_6815_(entityId);
        // An out-of-range kind id gives a null kind, which every effect and clip call here
        // accepts.
        DamageKind kind = kindId >= 0 && kindId < DamageKind.all().length ? DamageKind.all()[kindId] : null;
        LocalPlayer self = mc.f_91074_;
        switch (type) {
            case 0 -> {
                Art art = Art.byOrdinal(value);
                // The local player is skipped because its own press already started this clip.
                if (art != null && entity instanceof AbstractClientPlayer player && player != self) {
                    play(player, art.startClip, 0, 0, kind);
                }
            }
            case 1 -> {
                // v[1] is the start tick and v[2] the ticks until a scheduled stop; the length
                // check guards those reads.
                if (entity instanceof AbstractClientPlayer player && v.length >= 4) {
                    play(player, value, (int) v[1], (int) v[2], kind);
                }
            }
            case 2 -> {
                if (entity != self || v.length < 6) {
                    return;
                }
                moveKeepY = v[4] > 0.5F;
                moveSteer = v[5] > 0.5F;
                moveTicks = (int) v[3];
                move = new Vec3(v[0], v[1], v[2]);
                if (moveTicks <= 0) {
                    // No duration: brake the horizontal motion instead.
                    Vec3 m = self.m_20184_();
                    // Keeps 20% of the horizontal speed and leaves the vertical speed untouched.
                    self.m_20334_(m.f_82479_ * 0.2, m.f_82480_, m.f_82481_ * 0.2);
                } else {
                    applyMove(self);
                }
            }
            case 3 -> {
                if (entity != self) {
                    return;
                }
                // Clearing the committed art releases the input lock. A value of 1 marks a
                // cancellation rather than a normal finish.
                current = null;
                holding = false;
                moveTicks = 0;
                if (value == 1) {
                    // Cancelled: stop the animation and shake the slot.
                    CombatLayer.stop(self, true);
                    denied = 8;
                }
            }
            case 4 -> {
                if (entity == self && v.length >= 1) {
                    CameraShakeManager.startShake(value, v[0]);
                }
            }
            case 5 -> fx(entity, value, kind, v);
            default -> {
            }
        }
    }

    /** Renders one effect cue from the packet's parameters. */
    private static void fx(@Nullable Entity entity, int type, @Nullable DamageKind kind, float[] v) {
        switch (type) {
            case 0 -> {
                if (v.length >= 6) {
                    ArtFx.ring(new Vec3(v[0], v[1], v[2]), v[3], v[4], v[5], kind);
                }
            }
            case 1 -> {
                if (v.length >= 5) {
                    // The seed is derived from the position, so the same cue at the same spot
                    // gives the same pattern.
                    ArtFx.burst(new Vec3(v[0], v[1], v[2]), v[3], v[4], kind, Float.floatToIntBits(v[0] * 31 + v[2]));
                }
            }
            case 2 -> {
                if (v.length >= 8 && entity instanceof Player player) {
                    ArtFx.fly(player.m_21205_(), new Vec3(v[0], v[1], v[2]), new Vec3(v[3], v[4], v[5]),
                            (int) v[6], (int) v[7], kind);
                }
            }
            case 3 -> {
                if (v.length >= 5 && entity instanceof Player player) {
                    SwingSlash.crescent(player, v[0], v[1], v[2], v[3], v[4], kind);
                }
            }
            case 4 -> {
                if (entity != null) {
                    ShieldFlash.start(entity);
                }
            }
            case 5 -> {
                if (v.length >= 9) {
                    ArtFx.streak(new Vec3(v[0], v[1], v[2]), new Vec3(v[3], v[4], v[5]),
                            v[6], v[7], v[8] > 0.5f, kind);
                }
            }
            case 6 -> {
                if (v.length >= 6) {
                    ArtFx.sigil(new Vec3(v[0], v[1], v[2]), v[3], (int) v[4], v[5], kind);
                }
            }
            case 7 -> {
                if (v.length >= 6) {
                    ArtFx.pillar(new Vec3(v[0], v[1], v[2]), v[3], v[4], v[5], kind);
                }
            }
            case 8 -> {
                if (v.length >= 6) {
                    ArtFx.spiral(new Vec3(v[0], v[1], v[2]), v[3], v[4], v[5], kind);
                }
            }
            case 9 -> {
                if (v.length >= 7) {
                    ArtFx.plate(new Vec3(v[0], v[1], v[2]), v[3], v[4], v[5], v[6], kind);
                }
            }
            case 10 -> {
                if (v.length >= 9) {
                    ArtFx.vring(new Vec3(v[0], v[1], v[2]), new Vec3(v[3], v[4], v[5]),
                            v[6], v[7], v[8], kind);
                }
            }
            case 11 -> {
                if (v.length >= 11) {
                    GroundScars.shape((int) v[0], new Vec3(v[1], v[2], v[3]), v[4], v[5], v[6],
                            (int) v[7], v[8], (int) v[9], (int) v[10]);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Plays a clip on the player's combat layer, mirrored for a left-handed player.
     * Code -2 stops the current clip.
     */
    private static void play(AbstractClientPlayer player, int code, int startTick, int stopAfter,
                             @Nullable DamageKind kind) {
        if (code == -2) {
            STOPS.remove(player.m_19879_());
            ArtFx.track(player, 8, kind);
            CombatLayer.stop(player, true);
            return;
        }
        // Guards the array index; the stop code -2 has already been handled above.
        if (code < 0 || code >= ArtClips.CLIPS.length) {
            return;
        }
        ArtClips.Clip def = ArtClips.CLIPS[code];
        ClipSpec spec = spec(code, def);
        KeyframeAnimation clip = spec == null ? null : CombatClips.resolve(spec);
        if (clip == null) {
            return;
        }
        // A left-handed player gets the mirrored clip.
        boolean flip = player.m_5737_() == HumanoidArm.LEFT;
        CombatLayer.play(player, spec, new CombatLayer.Play(0, true, def.fade(), def.ticks(), 0, 1, 1, flip, startTick));
        // The trail lasts as long as the clip; a held clip gets a long fixed duration.
        ArtFx.track(player, def.held() ? 400 : (def.ticks() > 0 ? def.ticks() : clip.endTick - startTick) + 6, kind);
        // Schedule a stop if the server asked for one.
        if (stopAfter > 0) {
            // Stored as an absolute game time. Because the map is keyed by entity id, a new clip
            // replaces any earlier pending stop for that player.
            STOPS.put(player.m_19879_(), player.m_9236_().m_46467_() + stopAfter);
        } else {
            STOPS.remove(player.m_19879_());
        }
    }

    /** The first of the clip's ids that resolves, cached per code; misses are not cached. */
    @Nullable
    private static ClipSpec spec(int code, ArtClips.Clip def) {
        ClipSpec cached = SPECS.get(code);
        // A cached spec is checked again, and if it no longer resolves, the ids are retried.
        if (cached != null && CombatClips.resolve(cached) != null) {
            return cached;
        }
        for (String name : def.ids()) {
            ResourceLocation id = ResourceLocation.m_135820_(name);
            // Ids that fail to parse are skipped, and the next one is tried.
            if (id == null) {
                continue;
            }
            ClipSpec spec = ClipSpec.art(id, def.hold(), !def.thirdOnly(), 4);
            if (CombatClips.resolve(spec) != null) {
                SPECS.put(code, spec);
                return spec;
            }
        }
        return null;
    }

    /** Applies one tick of the announced displacement. */
    private static void applyMove(LocalPlayer self) {
        Vec3 m = self.m_20184_();
        // When steering, the horizontal speed follows the player's current yaw.
        Vec3 v = moveSteer
            ? Vec3.m_82498_(0, self.m_146908_()).m_82490_(move.m_165924_())
            : move;
        self.m_20334_(v.f_82479_, moveKeepY ? m.f_82480_ : v.f_82480_, v.f_82481_);
        // Counts down one tick. The call made when the move is announced counts as the first tick.
        moveTicks--;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer self = mc.f_91074_;
        // Leaving the world resets the lock, cooldown and pending stops, so nothing carries over
        // to the next world.
        if (self == null || mc.f_91073_ == null) {
            current = null;
            holding = false;
            cooldown = 0;
            STOPS.clear();
            ShieldFlash.clear();
            return;
        }
        // While the game is paused, every timer stays frozen.
        if (mc.m_91104_()) {
            return;
        }
        long now = mc.f_91073_.m_46467_();
        ShieldFlash.tick();
        if (cooldown > 0) {
            cooldown--;
        }
        if (denied > 0) {
            denied--;
        }
        if (readyFlash > 0) {
            readyFlash--;
        }
        // The fallback releases the lock if the server never reports the art as done.
        if (current != null && now > activeUntil) {
            current = null;
            holding = false;
        }

        if (moveTicks > 0) {
            applyMove(self);
        }

        // Run the scheduled clip stops that are due.
        if (!STOPS.isEmpty()) {
            Iterator<Map.Entry<Integer, Long>> it = STOPS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Long> stop = it.next();
                if (stop.getValue() > now) {
                    continue;
                }
                it.remove();
                if (mc.f_91073_.m_6815_(stop.getKey()) instanceof AbstractClientPlayer player) {
                    CombatLayer.stop(player, true);
                }
            }
        }

        // The key state is polled below; queued clicks are discarded.
        while (KeyBindings.ART_KEY.m_90859_()) {
            // drain
        }
        // Counts as released while a screen is open or the player is dead, so a held art still
        // gets its release packet.
        boolean down = KeyBindings.ART_KEY.m_90857_() && mc.f_91080_ == null && self.m_6084_();

        if (down && !wasDown) {
            press(mc, self, now);
        }
        // The release packet (type 1) is sent only for arts that wait for the key release.
        if (!down && wasDown && holding) {
            holding = false;
            ArtNetwork.CHANNEL.sendToServer(new ArtNetwork.C2SArtPacket(1, aim(mc, self)));
        }
        wasDown = down;
        if (current != null) {
            // While an art is committed, the aim point is refreshed to the server every tick.
            ArtNetwork.CHANNEL.sendToServer(new ArtNetwork.C2SArtPacket(2, aim(mc, self)));
        }
    }

    /**
     * Where the camera is pointed: the first entity or block hit along the look ray,
     * or the ray's end.
     */
    private static Vec3 aim(Minecraft mc, LocalPlayer self) {
        var camera = mc.f_91063_.m_109153_();
        Vec3 from = camera.m_90583_();
        Vector3f look = camera.m_253058_();
        Vec3 to = from.m_82520_(look.x() * AIM_RANGE, look.y() * AIM_RANGE, look.z() * AIM_RANGE);
        var block = self.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, self));
        if (block.m_6662_() != HitResult.Type.MISS) {
            // The ray is cut at the first block, so entities behind walls are not picked.
            to = block.m_82450_();
        }
        // The box is widened by one block to catch entities near the ray, and the search is
        // limited to the squared length of the trimmed ray.
        var hit = ProjectileUtil.m_37287_(self, from, to, new AABB(from, to).m_82400_(1.0),
                e -> e != self && !e.m_5833_() && e.m_6087_(), from.m_82557_(to));
        return hit != null ? hit.m_82450_() : to;
    }

    private static void press(Minecraft mc, LocalPlayer self, long now) {
        // Presses are ignored while an art is committed or in the player states checked here. No
        // denial feedback is given in these cases.
        if (current != null || self.m_5833_() || self.m_20159_()) {
            return;
        }
        // Deny when there is no art, it is not learned, or it is on cooldown (creative ignores the cooldown).
        Art art = Art.active(self);
        // The denial shake and sound play only for these three refusals.
        if (art == null || ArtSkills.rank(self, art) < 1
                || (cooldown > 0 && !self.m_150110_().f_35937_)) {
            denied = 8;
            self.m_5496_(LOCKED, 0.6F, 1.0F);
            return;
        }
        current = art;
        // Sets the lock fallback: 100 ticks from the press.
        activeUntil = now + (long) LOCK_FALLBACK_TICKS;
        holding = art.held;
        if (BETTER_COMBAT) {
            BetterCombatHooks.cancelUpswing(mc);
        }
        // The start clip plays locally at once, which is why the server's start event skips the
        // local player.
        play(self, art.startClip, 0, 0, WeaponArts.kindOf(self.m_21205_(), now));
        // Start the local cooldown right away; the server's sync corrects it.
        cooldown = art.cooldownTicks;
        // Max is set together with the cooldown so the shade starts full.
        max = art.cooldownTicks;
        ArtNetwork.CHANNEL.sendToServer(new ArtNetwork.C2SArtPacket(0, aim(mc, self)));
    }

    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("weapon_art", HUD);
    }

    private static final IGuiOverlay HUD = (gui, g, partialTick, width, height) -> {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer self = mc.f_91074_;
        if (mc.f_91066_.f_92062_ || self == null || self.m_5833_() || mc.f_91073_ == null) {
            return;
        }
        // While an art is committed, the slot shows that art.
        Art art = current != null ? current : Art.active(self);
        // An art the player has not learned shows no slot at all.
        if (art == null || ArtSkills.rank(self, art) < 1) {
            return;
        }

        // The slot sits past the parry icon, and moves further right when the attack indicator is
        // drawn on the hotbar.
        int right = RollHud.hotbarRight(mc, width) + PARRY_ICON_SPAN;
        if (mc.f_91066_.m_232120_().m_231551_() == AttackIndicatorStatus.HOTBAR) {
            right += ATTACK_INDICATOR_W;
        }
        int x = right;
        int y = height - SLOT - 1;
        // Denial shake.
        if (denied > 0) {
            // Sideways offset of up to 2 pixels. It shifts with each tick as the denial counter
            // runs down.
            x += Math.round(Mth.m_14031_(denied * 2.2F) * 2);
        }

        boolean ready = cooldown <= 0;
        // Framed slot; the middle border shows readiness.
        g.m_280509_(x, y, x + SLOT, y + SLOT, 0xFF2A0614);
        g.m_280509_(x + 1, y + 1, x + SLOT - 1, y + SLOT - 1, ready ? 0xFFCC883C : 0xFF6B4A3C);
        g.m_280509_(x + 2, y + 2, x + SLOT - 2, y + SLOT - 2, 0xFF310E17);
        g.m_280480_(icon(self, art), x + 3, y + 3);

        // ── cooldown shade and remaining seconds, drawn above the item ──
        g.m_280168_().m_85836_();
        // Pushed forward in depth so the shade and text draw over the item icon.
        g.m_280168_().m_252880_(0, 0, 300);
        if (!ready) {
            // Shade height from the remaining share of the cooldown, interpolated within the tick.
            // For example, cooldown 30, max 60 and partialTick 0.5 give 29.5 / 60 ≈ 0.49, so about
            // 9 of the 18 pixels are shaded. The clamp keeps the shade inside the slot if the
            // synced cooldown ever exceeds max.
            float frac = Mth.m_14036_((cooldown - partialTick) / max, 0, 1);
            g.m_280509_(x + 2, y + 2, x + SLOT - 2, y + 2 + Math.round(18 * frac), 0xB0100308);
            // Rounds ticks up to whole seconds: 1 to 20 ticks show "1", and 21 shows "2". Zero is
            // never shown, because this only runs while cooldown is above zero.
            String secs = Integer.toString((cooldown + 19) / 20);
            g.m_280056_(mc.f_91062_, secs, x + 11 - mc.f_91062_.m_92895_(secs) / 2, y + 7, 0xFFF2E6D2, true);
        }
        // Fading ready flash over the whole slot.
        if (readyFlash > 0) {
            // Alpha falls off linearly with the flash ticks: 10 gives 140 and 5 gives 70, so the
            // flash fades out over ten ticks.
            int alpha = (int) (readyFlash / 10f * 140);
            g.m_280509_(x + 2, y + 2, x + SLOT - 2, y + SLOT - 2, (alpha << 24) | 0x00F1BA75);
        }
        g.m_280168_().m_85849_();
    };

    /**
     * The slot's icon: the used or offhand item for the shield art, otherwise the main-hand
     * item, or the pounce skill icon when the main hand is empty.
     */
    private static ItemStack icon(LocalPlayer self, Art art) {
        // Nesting: for the shield art, the item in use is shown while using, otherwise the offhand
        // item. Other arts show the main-hand item.
        return art == Art.SHIELD
            ? self.m_6117_() ? self.m_21211_() : self.m_21206_()
            : self.m_21205_().m_41619_() ? new ItemStack(ArtSkills.node(Art.POUNCE).icon()) : self.m_21205_();
    }

    /**
     * Better Combat types are only referenced here, and callers check {@link #BETTER_COMBAT}
     * first, so the class is never loaded without the mod.
     */
    private static final class BetterCombatHooks {

        /** Cancels Better Combat's upswing if one is running. */
        static void cancelUpswing(Minecraft mc) {
            // The cast works only with Better Combat loaded, which is why this is called only
            // behind that check.
            MinecraftClient_BetterCombat bc = (MinecraftClient_BetterCombat) (Object) mc;
            if (bc.getUpswingTicks() > 0) {
                bc.cancelUpswing();
            }
        }
    }
}
