// Stand-in for net.minecraftforge.client.event.RenderPlayerEvent: only what this project calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class RenderPlayerEvent extends PlayerEvent {
    private final LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer;
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;

    public RenderPlayerEvent(Player player, LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer,
            float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
        super(player);
        this.renderer = renderer;
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
    }

    public LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> getRenderer() { return renderer; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player player, LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer,
                float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
            super(player, renderer, partialTick, poseStack, buffers);
        }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player, LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer,
                float partialTick, PoseStack poseStack, MultiBufferSource buffers) {
            super(player, renderer, partialTick, poseStack, buffers);
        }
    }
}
