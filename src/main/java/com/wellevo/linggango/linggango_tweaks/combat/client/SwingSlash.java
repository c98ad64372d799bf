package com.wellevo.linggango.linggango_tweaks.combat.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.Affinity;
import com.wellevo.linggango.linggango_tweaks.combat.affinity.DamageKind;
import com.wellevo.linggango.linggango_tweaks.network.RollNetwork;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.api.client.BetterCombatClientEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Per-swing slash streaks.
 *
 * <p>Each attack animation maps to one or more {@link Spec}s (an arc span, tilt
 * and phase plus an offset), and each spec becomes one {@link SlashParticle}.
 * The specs are read from {@code bc_particle/particle_settings.json} resources;
 * animations without an entry fall back to a keyword guess ({@link #guess}).
 *
 * <ul>
 *   <li><b>Slash</b>: on a Better Combat attack hit the slash is spawned locally
 *       and relayed to the server via {@link RollNetwork.C2SSlashPacket}; remote
 *       swings arrive through {@link #onRemote}.</li>
 *   <li><b>Art</b>: {@link #art} spawns scripted slashes that are ticked and
 *       rendered by this class.</li>
 * </ul>
 *
 * Both lists are cleared when the client level changes.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class SwingSlash {

    private SwingSlash() {}

    /** One authored slash: an arc span/tilt/phase over a player-local offset. */
    record Spec(boolean stab, double span, double tilt, double phase, double pitch, double x, double y, double z) {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Long-edged weapons, by the weapon attributes' {@code category}. */
    private static final Set<String> LONG_BLADES = Set.of(
            "claymore", "greatsword", "katana", "warglaive", "twin_blade", "coral_blade");

    /** Pole/haft weapons: the stroke carries the HEAD blade, not a long edge. */
    private static final Set<String> HEADS = Set.of(
            "halberd", "glaive", "spear", "lance", "trident", "scythe", "sickle",
            "greataxe", "heavy_axe", "double_axe", "axe", "greathammer", "hammer",
            "mace", "anchor", "battlestaff", "quarterstaff", "staff", "pickaxe");

    // ---- Active slashes ----------------------------------------------------

    /** Swing slashes, ticked by the particle engine; tracked here to shed trail particles. */
    private static final List<SlashParticle> ACTIVE = new ArrayList<>();
    /** Scripted art slashes, ticked and rendered by this class. */
    private static final List<SlashParticle> ART = new ArrayList<>();

    private static ClientLevel lastLevel;

    /** Slash tuning by animation name, reloaded from particle_settings.json resources. */
    private static Map<String, List<Spec>> table = Map.of();

    /** Subscribe only when Better Combat is present. */
    public static void init() {
        if (ModList.get().isLoaded("bettercombat")) Hook.register();
    }

    /** Resource reload: (re)load the slash tuning. */
    public static void reload(ResourceManager manager) {
        Map<String, List<Spec>> out = new HashMap<>();
        manager.m_214159_("bc_particle", path -> path.m_135815_().endsWith("particle_settings.json"))
                .forEach((location, resource) -> {
            try (Reader reader = resource.m_215508_()) {
                JsonObject values = GsonHelper.m_13930_(GsonHelper.m_13859_(reader), "values");
                for (String anim : values.keySet()) {
                    JsonElement element = values.get(anim);
                    JsonArray list = new JsonArray();
                    // A single object is wrapped in an array so one spec and a list of specs parse
                    // the same way.
                    if (element.isJsonArray()) list = element.getAsJsonArray(); else list.add(element);
                    List<Spec> specs = new ArrayList<>();
                    for (JsonElement e : list) {
                        // getAsJsonObject throws on a non-object entry; the catch below then drops
                        // every animation left in that file.
                        Spec spec = parse(e.getAsJsonObject());
                        if (spec != null) specs.add(spec);
                    }
                    // Later resources overwrite the same animation key, so the last file read wins
                    // for each animation.
                    out.put(anim, List.copyOf(specs));
                }
            } catch (Exception e) {
                LOGGER.error("Failed to read slash settings {}", location, e);
            }
        });
        // The map is built before it is assigned, so lookups never see a half-loaded table; if
        // every file fails, the table ends up empty.
        table = out;
    }

    /** One settings entry → Spec, or null when particle_type isn't a known slash. */
    @Nullable
    static Spec parse(JsonObject json) {
        String type = GsonHelper.m_13851_(json, "particle_type", "none");
        // Each type maps to a fixed arc width in degrees, a little under its nominal angle; stabs
        // have no width.
        double span = switch (type) {
            case "slash45" -> 80;
            case "slash90" -> 120;
            case "slash180" -> 175;
            case "slash270" -> 250;
            case "slash360" -> 330;
            case "stab" -> 0;
            default -> -1;
        };
        // An unknown or missing particle_type yields no slash, and that entry is skipped.
        if (span < 0) return null;
        boolean stab = type.equals("stab");
        // Stabs are canted a further 45 degrees past the configured roll.
        double tilt = GsonHelper.m_13820_(json, "roll_set", 0);
        return new Spec(stab, span, stab ? tilt + 45 : tilt,
                GsonHelper.m_13820_(json, "local_yaw", 0),
                GsonHelper.m_13820_(json, "pitch_addition", 0),
                GsonHelper.m_13820_(json, "x_addition", 0),
                GsonHelper.m_13820_(json, "y_addition", 0),
                GsonHelper.m_13820_(json, "z_addition", 0));
    }

    // ---- Hook ---------------------------------------------------------------

    /** Split out so a client without Better Combat never touches BC classes. */
    private static final class Hook {
        static void register() {
            BetterCombatClientEvents.ATTACK_HIT.register((BetterCombatClientEvents.PlayerAttackHit)
                    (player, hand, targets, cursorTarget) -> SwingSlash.onHit(player, hand));
        }
    }

    /**
     * A weapon swing hit. The slash is chosen by the attack's animation: tuned
     * specs when present, otherwise a keyword guess (see {@link #specs}).
     */
    static void onHit(LocalPlayer player, AttackHand hand) {
        String anim = hand.attack().animation();
        if (anim == null) return;
        // Without weapon attributes a 2.5-block reach is assumed, and blade() then returns 0.
        float range = hand.attributes() == null ? 2.5F : (float) hand.attributes().attackRange();
        // Attack strength scaled by the part of the swing after the upswing; sweep clamps 0.45 of
        // it to 2..5, and any value below about 4.4 ends up at 2.
        float progress = player.m_36333_() * (float) (1.0 - hand.upswingRate());
        float sweep = Mth.m_14036_(progress * 0.45F, 2.0F, 5.0F);
        float blade = blade(hand.attributes(), range);
        spawn(player, anim, hand.isOffHand(), range, blade, sweep);
        // The same values used locally are relayed, so other clients draw the slash with this
        // player's numbers; the server echo is ignored for the local player in onRemote.
        RollNetwork.CHANNEL.sendToServer(new RollNetwork.C2SSlashPacket(anim, hand.isOffHand(), range, blade, sweep));
    }

    /**
     * Blade length for the streak. Pole/haft weapons get a short head length;
     * long blades and two-handed weapons get the reach minus one unit; anything
     * else gets none.
     */
    static float blade(@Nullable WeaponAttributes attrs, float range) {
        if (attrs == null) return 0;
        String cat = attrs.category() == null ? "" : attrs.category();
        // Reach is clamped to 1.5..6 and scaled by 0.91, so a 3-block halberd gives 2.73 and a
        // head of min(2.73 - 0.8, 0.9) = 0.9, while a 3-block claymore gets 1.73.
        float stroke = Mth.m_14036_(range, 1.5F, 6F) * 0.91F;
        if (HEADS.contains(cat)) return Mth.m_14036_(stroke - 0.8F, 0F, 0.9F);
        // Heads are checked first, so a two-handed pole weapon still gets only the short head
        // length.
        if (LONG_BLADES.contains(cat) || attrs.isTwoHanded()) return Math.max(0F, stroke - 1F);
        return 0F;
    }

    /** A remote player's swing slash relayed by the server; the local player's own swing is skipped. */
    public static void onRemote(int entityId, String anim, boolean offHand,
                                float range, float blade, float sweep) {
        Minecraft mc = Minecraft.m_91087_();
        // Only players are accepted; other entity types and unknown ids are ignored.
        if (mc.f_91073_ != null && mc.f_91073_.m_6815_(entityId) instanceof Player other && other != mc.f_91074_) {
            spawn(other, anim, offHand, range, blade, sweep);
        }
    }

    private static void spawn(Player player, String anim, boolean offHand,
                              float range, float blade, float sweep) {
        Minecraft mc = Minecraft.m_91087_();
        // Nothing spawns before the slash sprites are loaded, for invisible players, or without a
        // level.
        if (mc.f_91073_ == null || player.m_20145_() || SlashParticle.sprites == null) return;
        // Imbuement of the item in the swinging hand.
        DamageKind pole = Affinity.imbuementOf(offHand ? player.m_21206_() : player.m_21205_(), mc.f_91073_.m_46467_());
        // Mirror when the swinging hand is the player's left.
        boolean mirror = offHand != (player.m_5737_() == HumanoidArm.LEFT);
        for (Spec spec : specs(anim)) emit(mc.f_91073_, player, spec, mirror, range, blade, sweep, pole);
    }

    /**
     * A single crescent slash with the given span, tilt and phase (degrees),
     * riding the player.
     */
    public static void crescent(net.minecraft.world.entity.player.Player player,
                                float spanDeg, float tiltDeg, float phaseDeg,
                                float length, float sweep, @Nullable DamageKind pole) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || player.m_20145_() || SlashParticle.sprites == null) return;
        Spec spec = new Spec(false, spanDeg, tiltDeg, phaseDeg, 0, 0, -0.1, 0);
        emit(mc.f_91073_, player, spec,
                player.m_5737_() == net.minecraft.world.entity.HumanoidArm.LEFT,
                length, Math.max(0F, length * 0.91F - 1F), sweep, pole);
    }

    /**
     * One slash: an arc in a plane tilted around the view direction, centered
     * slightly below the eyes and shifted by the spec's offset.
     */
    private static void emit(ClientLevel level, Player player, Spec spec,
                             boolean mirror, float length, float blade, float sweep,
                             @Nullable DamageKind pole) {
        // Length is clamped to 1.5..6 blocks; stabs reach 0.9 of it and arcs 0.91, so a 3-block
        // range gives a 2.73 arc radius.
        double stroke = Mth.m_14008_(length, 1.5, 6.0);
        Vec3 right = Vec3.m_82498_(0, player.m_146908_() + 90);
        // Mirroring reflects the tilt across the vertical (180 - tilt), so a 30 degree tilt on the
        // left hand becomes 150 and the arc opens toward the other side.
        double tiltRad = Math.toRadians(mirror ? 180.0 - spec.tilt() : spec.tilt());
        Vec3 forward = Vec3.m_82498_(player.m_146909_() + (float) spec.pitch(), player.m_146908_());
        // up is right × forward, so it tracks the camera pitch plus the spec's pitch addition
        // instead of the world up axis.
        Vec3 up = right.m_82537_(forward);
        // across is the arc's in-plane axis: right rotated by the tilt about forward, with a
        // positive tilt turning it downward.
        Vec3 across = right.m_82490_(Math.cos(tiltRad)).m_82546_(up.m_82490_(Math.sin(tiltRad)));
        Vec3 origin = new Vec3(player.m_20185_(),
                player.m_20188_() - 0.25 + spec.y(), player.m_20189_())
                .m_82549_(forward.m_82490_(spec.z()))
                .m_82549_(right.m_82490_(mirror ? -spec.x() : spec.x()));
        SlashParticle p = new SlashParticle(
                level, player, origin, forward, across, spec.stab(),
                Math.toRadians(spec.span()), Math.toRadians(spec.phase()),
                stroke * (spec.stab() ? 0.9 : 0.91), Mth.m_14008_(blade, 0, stroke * 0.91 - 0.5), Mth.m_14008_(sweep, 1.5, 6.0), pole);
        Minecraft.m_91087_().f_91061_.m_107344_(p);
        ACTIVE.add(p);
    }

    /**
     * Scripted slash art, ticked and rendered by this class.
     *
     * @param mode 0 = plain arc, 1 = stab, 2 = wave bulging forward
     */
    public static void art(@Nullable Entity source, net.minecraft.world.phys.Vec3 origin, float yawDeg, float pitchDeg,
                           double tiltDeg, double span, double roll, int mode,
                           double length, double sweepRad, double rampUp, int eraseTicks,
                           net.minecraft.world.phys.Vec3 ride, @Nullable DamageKind counterImbuementOrNull) {
        Minecraft mc = Minecraft.m_91087_();
        // Invisible sources show no art.
        if (mc.f_91073_ == null || SlashParticle.sprites == null || (source != null && source.m_20145_())) return;
        Vec3 across = Vec3.m_82498_(0, yawDeg + 90);
        Vec3 forward = Vec3.m_82498_(pitchDeg, yawDeg);
        Vec3 up = across.m_82537_(forward);
        double rad = Math.toRadians(tiltDeg);
        SlashParticle p;
        if (mode == 2) {
            // The wave travels along the tilted across axis, and its plane normal leans toward
            // forward by the 0.94/0.34 weights before normalizing.
            Vec3 wind = across.m_82490_(Math.cos(rad)).m_82549_(up.m_82490_(Math.sin(rad))); // travel axis
            Vec3 nrm = up.m_82490_(Math.cos(rad)).m_82546_(across.m_82490_(Math.sin(rad)))
                    .m_82490_(0.94).m_82549_(forward.m_82490_(0.34)).m_82541_();       // bulge leans forward
            // Push the arc ahead and pull it back along the bulge so the wave sits in front of the origin.
            Vec3 center = origin.m_82549_(forward.m_82490_(1.4)).m_82546_(nrm.m_82490_(length * 0.55));
            p = new SlashParticle(mc.f_91073_, source, center, nrm, wind.m_82490_(-1),
                    false, Math.toRadians(span), Math.toRadians(roll), length, 0,
                    sweepRad, counterImbuementOrNull, rampUp, eraseTicks, ride, true);
        } else {
            Vec3 side = across.m_82490_(Math.cos(rad)).m_82546_(up.m_82490_(Math.sin(rad)));
            p = new SlashParticle(mc.f_91073_, source, origin, forward, side,
                    mode == 1, Math.toRadians(span), Math.toRadians(roll), length, 0,
                    sweepRad, counterImbuementOrNull, rampUp, eraseTicks, ride, true);
        }
        ART.add(p);
    }

    /** Tuned specs for the animation, or a keyword guess when none are loaded. */
    static List<Spec> specs(String animation) {
        // An empty tuned list is still used as it is, so setting an animation to only unknown
        // types suppresses its slash.
        List<Spec> exact = table.get(animation);
        if (exact != null) return exact;
        Spec guess = guess(animation);
        return guess == null ? List.of() : List.of(guess);
    }

    @Nullable
    static Spec guess(String anim) {
        String name = anim.toLowerCase(Locale.ROOT);
        // A namespace prefix is removed; with no colon, indexOf gives -1 and the whole name is
        // kept.
        name = name.substring(name.indexOf(':') + 1);
        List<String> tokens = List.of(name.split("[_./]"));
        // The order matters because the checks use substrings: exclusions come first, and
        // "uncross" must be tested before "cross", which it contains.
        if (has(name, "throw", "kick", "pong", "gun")) return null;
        if (has(name, "stab", "thrust", "pierce", "punch")) return arc(0, 45, 0);
        if (has(name, "spin", "whirl", "rotate")) return arc(330, 180, 0);
        if (has(name, "slam")) return arc(175, -86, 45);
        if (has(name, "uppercut", "upward", "heavy_up")) return arc(120, 75, 0);
        // Left is decided from whole tokens rather than substrings, so names like "cleft" don't
        // count.
        boolean left = tokens.contains("left") || tokens.contains("lr");
        if (has(name, "vert", "updown")) return arc(120, left ? -100 : -80, 45);
        if (has(name, "uncross")) return arc(175, -60, 0);
        if (has(name, "cross")) return arc(175, -120, 0);
        boolean heavy = has(name, "two_handed", "dual", "great", "claymore", "halberd", "warglaive", "big");
        return arc(heavy ? 175 : 120, left ? 180 : 0, 0);
    }

    private static Spec arc(double span, double tilt, double phase) {
        // A zero span marks a stab, which matches how parse() maps "stab".
        return new Spec(span == 0, span, tilt, phase, 0, 0, -0.1, 0);
    }

    private static boolean has(String name, String... needles) {
        for (String needle : needles) if (name.contains(needle)) return true;
        return false;
    }

    // ---- Tick & render ------------------------------------------------------

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Slashes hold level and entity references, so both lists are emptied when the level goes
        // away or changes.
        if (mc.f_91073_ == null) { ACTIVE.clear(); ART.clear(); lastLevel = null; return; }
        if (mc.f_91073_ != lastLevel) { ACTIVE.clear(); ART.clear(); lastLevel = mc.f_91073_; }
        // While paused nothing is ticked or removed, so art slashes freeze in place.
        if (mc.m_91104_()) return; // paused
        // Art slashes are not registered with the particle engine, so they have to be ticked here.
        for (SlashParticle p : ART) { p.m_5989_(); p.shed(mc.f_91073_); }
        ART.removeIf(p -> !p.m_107276_());
        // Swing slashes are ticked by the particle engine; only drop dead ones and shed trails here.
        ACTIVE.removeIf(p -> !p.m_107276_());
        for (SlashParticle p : ACTIVE) p.shed(mc.f_91073_);
    }

    /**
     * Render art slashes after particles, using the event's pose as the view
     * matrix; the render state is restored before returning.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || ART.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        PoseStack view = RenderSystem.getModelViewStack();
        // The event's pose is pushed onto the model-view stack; the pop and reapply at the end
        // restore it for later stages.
        view.m_85836_();
        view.m_252931_(event.getPoseStack().m_85850_().m_252922_());
        RenderSystem.applyModelViewMatrix();
        // The lightmap is turned on for the batch and turned off again after drawing.
        mc.f_91063_.m_109154_().m_109896_();

        RenderSystem.enableDepthTest();
        // Depth testing stays on so terrain still hides the blades.
        RenderSystem.depthMask(false);   // blades blend over everything; they don't wall off what's behind
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172829_);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        // All art slashes are batched into one quad buffer and drawn with a single end call.
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
        for (SlashParticle p : ART) p.m_5744_(buffer, event.getCamera(), event.getPartialTick());
        tesselator.m_85914_();

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        mc.f_91063_.m_109154_().m_109891_();
        view.m_85849_();
        RenderSystem.applyModelViewMatrix();
    }
}
