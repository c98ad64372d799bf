package com.wellevo.linggango.linggango_tweaks.parry.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.ints.Int2LongMap;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;

/**
 * Camera-facing markers over non-player mobs within 32 blocks: a stagger sigil while
 * the mob has the soulsweapons {@code posture_break} effect or a live stagger mark,
 * and a pulsing riposte mark while a riposte mark is live. When both show, the
 * riposte mark hangs above the stagger sigil.
 */
@Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ParryMarkRenderer {

    /** Stagger sigil. */
    private static final ResourceLocation STAGGER =
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/mark_stagger.png");
    /** Riposte mark. */
    private static final ResourceLocation RIPOSTE =
            ResourceLocation.fromNamespaceAndPath("linggango_tweaks", "textures/gui/mark_riposte.png");

    /** World-space size of the 16-unit quad. */
    private static final float WIDTH = 0.40F;
    /** Metres above the entity's bounding-box top for the lower mark. */
    private static final float STAGGER_LIFT = 0.55F;
    /** Extra lift for the riposte mark when the stagger sigil shows below it. */
    private static final float RIPOSTE_STACK = 0.42F;

    /** Entity id → game time the riposte mark expires. */
    private static final Int2LongMap RIPOSTE_MARKS = new Int2LongOpenHashMap();
    /** Entity id → game time the stagger mark expires. */
    private static final Int2LongMap EXPOSED_MARKS = new Int2LongOpenHashMap();

    /** Cached so the registry lookup runs once. null = not registered. */
    private static MobEffect postureBreak;
    /**
     * A separate flag is needed because a null result is valid and must not trigger a new registry
     * lookup on every frame.
     */
    private static boolean postureLookedUp;

    private ParryMarkRenderer() {}

    /** Shows the riposte mark on the entity for the given number of ticks from now. */
    public static void markRiposte(int entityId, int durationTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        RIPOSTE_MARKS.put(entityId, mc.f_91073_.m_46467_() + durationTicks);
    }

    /** Shows the stagger mark on the entity for the given number of ticks from now. */
    public static void markExposed(int entityId, int durationTicks) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        EXPOSED_MARKS.put(entityId, mc.f_91073_.m_46467_() + durationTicks);
    }

    /** Drops every mark. */
    public static void clear() {
        RIPOSTE_MARKS.clear();
        EXPOSED_MARKS.clear();
    }

    /** The soulsweapons posture-break effect, or {@code null} when it is not registered. */
    private static MobEffect postureBreak() {
        if (!postureLookedUp) {
            postureLookedUp = true;
            postureBreak = ForgeRegistries.MOB_EFFECTS.getValue(
                    ResourceLocation.fromNamespaceAndPath("soulsweapons", "posture_break"));
        }
        return postureBreak;
    }

    /** Expires marks as their time runs out; drops them all when there is no level. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Marks are only expired when at least one exists, so idle ticks skip the level lookup.
        if (event.phase != TickEvent.Phase.END || RIPOSTE_MARKS.isEmpty() && EXPOSED_MARKS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Without a level the stored game times mean nothing, so every mark is dropped.
        if (mc.f_91073_ == null) {
            clear();
            return;
        }
        long now = mc.f_91073_.m_46467_();
        // A mark is gone at its expiry tick: a mark set for 10 ticks at time 100 shows up to and
        // including time 109.
        RIPOSTE_MARKS.values().removeIf(expiry -> expiry <= now);
        EXPOSED_MARKS.values().removeIf(expiry -> expiry <= now);
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Squared distance is compared with 32² = 1024, avoiding a square root.
        if (entity.m_20280_(mc.f_91074_) > 32.0 * 32.0) return;

        MobEffect postureBreak = postureBreak();
        boolean posturing = (postureBreak != null && entity.m_21023_(postureBreak))
                || EXPOSED_MARKS.get(entity.m_19879_()) > mc.f_91073_.m_46467_();
        boolean riposting = RIPOSTE_MARKS.get(entity.m_19879_()) > mc.f_91073_.m_46467_();
        if (!posturing && !riposting) return;

        float height = entity.m_20206_() + STAGGER_LIFT;
        // The stagger sigil is steady; the riposte mark pulses.
        if (posturing) draw(event, STAGGER, height, 1F);
        if (riposting) {
            // The riposte mark takes the lower slot when no stagger sigil is shown, and rises 0.42
            // above it when one is.
            draw(event, RIPOSTE, posturing ? height + RIPOSTE_STACK : height, bob(mc));
        }
    }

    /** Pulsing brightness for the riposte mark, between 0.64 and 1. */
    private static float bob(Minecraft mc) {
        if (mc.f_91073_ == null) return 1F;
        // The sine swings between -1 and 1, so brightness swings from 0.64 to 1.0, with a period
        // of about 18 ticks (2π / 0.35).
        return 0.82F + 0.18F * (float) Math.sin(mc.f_91073_.m_46467_() * 0.35);
    }

    /**
     * Draws one camera-facing textured quad at {@code height} above the entity's origin.
     * {@code brightness} (clamped to 0..1) scales only the vertex colour; alpha stays full.
     */
    private static void draw(RenderLivingEvent.Post<?, ?> event, ResourceLocation texture, float height,
                             float brightness) {
        PoseStack pose = event.getPoseStack();
        MultiBufferSource buffers = event.getMultiBufferSource();
        pose.m_85836_();
        pose.m_252880_(0F, height, 0F);
        // Rotating by the camera orientation keeps the quad facing the viewer.
        pose.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        // Each quad unit becomes WIDTH/16 metres, so the ±8 vertices span exactly 0.40; the
        // negative x and y flip it so the texture reads upright after the camera rotation.
        pose.m_85841_(-WIDTH / 16F, -WIDTH / 16F, WIDTH / 16F);

        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer mark = buffers.m_6299_(RenderType.m_110497_(texture));
        // Brightness is clamped before conversion, so values outside 0..1 stay within 0..255.
        int r = (int) (255 * Math.min(1F, Math.max(0F, brightness)));
        int g = r;
        int b = r;
        int a = 255;
        // Full brightness keeps the mark readable in the dark, whatever the entity's own lighting.
        int light = LightTexture.FULL_BRIGHT;
        float z = 0F;
        mark.m_252986_(matrix, -8, -8, z).m_6122_(r, g, b, a).m_7421_(0F, 0F).m_85969_(light).m_5752_();
        mark.m_252986_(matrix, -8, 8, z).m_6122_(r, g, b, a).m_7421_(0F, 1F).m_85969_(light).m_5752_();
        mark.m_252986_(matrix, 8, 8, z).m_6122_(r, g, b, a).m_7421_(1F, 1F).m_85969_(light).m_5752_();
        mark.m_252986_(matrix, 8, -8, z).m_6122_(r, g, b, a).m_7421_(1F, 0F).m_85969_(light).m_5752_();
        pose.m_85849_();
    }
}
