/*
 * Runs as a render layer on a living entity's renderer. When arrowCount is positive, it lays out
 * that many arrows in the entity's pose space and passes the one static Arrow to the render
 * dispatcher once for each arrow, re-aiming it before every call. The nested Events handler clears
 * that arrow when its level unloads, so the next render builds it again.
 */
package com.wellevo.linggango.linggango_tweaks.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jspecify.annotations.NonNull;

// draws the arrows stuck in an entity with one shared dummy arrow, placed at
// seeded random points on the bounding box and aimed at its centre
public class StuckArrowLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {

    /**
     * Taken from the renderer context, so each stuck arrow is drawn by the normal arrow renderer.
     */
    private final EntityRenderDispatcher dispatcher;
    private static Arrow dummy;
    private final RandomSource random = RandomSource.m_216327_();

    public StuckArrowLayer(RenderLayerParent<T, M> parent, EntityRendererProvider.Context context) {
        super(parent);
        this.dispatcher = context.m_174022_();
    }

    @Override
    public void m_6494_(@NonNull PoseStack pose, @NonNull MultiBufferSource bufferSource, int light,
                       @NonNull T entity, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        int arrowCount = entity.m_21234_();
        if (arrowCount <= 0) {
            return;
        }

        Arrow arrow = dummy;
        // The shared arrow belongs to one level, so it is rebuilt at this entity's position
        // whenever the entity's level differs from the arrow's.
        if (arrow == null || arrow.m_9236_() != entity.m_9236_()) {
            arrow = new Arrow(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            dummy = arrow;
        }

        // Re-seeding from the same entity value every frame makes the draws below repeat, so each
        // arrow keeps its spot instead of jumping between frames.
        random.m_188584_(entity.m_19879_());

        float bbWidth = entity.m_20205_();
        float bbHeight = entity.m_20206_();

        for (int i = 0; i < arrowCount; ++i) {
            pose.m_85836_();
            // Undo the living renderer's flipped model space so y runs up from the feet.
            pose.m_252880_(0.0f, 1.501f, 0.0f);
            pose.m_85841_(-1.0f, -1.0f, 1.0f);

            float ox = (random.m_188501_() * 2.0f - 1.0f) * bbWidth * 0.5f;
            float oy = random.m_188501_() * bbHeight;
            float oz = (random.m_188501_() * 2.0f - 1.0f) * bbWidth * 0.5f;

            // Pushes the point out horizontally onto the circle of radius bbWidth/2. With bbWidth
            // 0.6, ox 0.1 and oz 0, ox becomes 0.3. A zero distance leaves the point on the
            // vertical axis.
            float dist = Mth.m_14116_(ox * ox + oz * oz);
            if (dist > 0.0f) {
                ox = (ox / dist) * (bbWidth * 0.5f);
                oz = (oz / dist) * (bbWidth * 0.5f);
            }

            pose.m_252880_(ox, oy, oz);

            // This is the vector from the arrow's spot to the box centre at half height, and its
            // angles below point the arrow inward. For example, ox 0.3 and oz 0 give cx -0.3, cz 0
            // and a yaw of -90 degrees.
            float cx = -ox;
            float cy = (bbHeight / 2.0f) - oy;
            float cz = -oz;
            float horiz = Mth.m_14116_(cx * cx + cz * cz);

            arrow.m_146922_((float) (Math.atan2(cx, cz) * (180f / Math.PI)));
            arrow.m_146926_((float) (Math.atan2(cy, horiz) * (180f / Math.PI)));
            // Copying the fresh angles into these fields keeps any blend with partialTick from
            // mixing in the previous arrow's angles.
            arrow.f_19859_ = arrow.m_146908_();
            arrow.f_19860_ = arrow.m_146909_();

            dispatcher.m_114384_(arrow, 0.0, 0.0, 0.0, 0.0f, partialTick, pose, bufferSource, light);

            // Pairs with the push at the loop start, so offsets and flips don't pile up across
            // arrows.
            pose.m_85849_();
        }
    }

    @Mod.EventBusSubscriber(modid = "linggango_tweaks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class Events {
        private Events() {}

        // drop the dummy arrow together with the level it was created in
        @SubscribeEvent
        public static void onLevelUnload(LevelEvent.Unload event) {
            Arrow arrow = StuckArrowLayer.dummy;
            // Only the unload of the level the arrow was built in clears it; unloading any other
            // level keeps it.
            if (arrow != null && arrow.m_9236_() == event.getLevel()) {
                StuckArrowLayer.dummy = null;
            }
        }
    }
}
