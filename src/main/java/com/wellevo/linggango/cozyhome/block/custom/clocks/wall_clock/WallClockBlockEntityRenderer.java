/*
 * Draws a wall clock block entity with its hands set from the entity's stored angles. The
 * constructor builds a WallClockModel from its model layer. Each render call places and turns the
 * pose stack from the block's facing and blends the hour and minute angles between the entity's
 * last and current values. It then converts those angles to radians for the model and draws it
 * with a texture chosen by clock type. Quartz clocks draw only the hands, shifted slightly, while
 * every other type draws the full model.
 */
package com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock;

import com.google.common.collect.Maps;
import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockBlock.ClockType;
import com.wellevo.linggango.cozyhome.block.custom.clocks.wall_clock.WallClockBlock.Type;
import com.wellevo.linggango.cozyhome.block.util.ModProperties;
import com.wellevo.linggango.cozyhome.client.ModEntityModelLayers;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

public class WallClockBlockEntityRenderer implements BlockEntityRenderer<WallClockBlockEntity> {

    /**
     * Built once in the constructor; render overwrites its hand angles through setAngles before
     * every draw, so the angles it shows come only from the entity being drawn.
     */
    private final WallClockModel wall_clock;

    /**
     * Static texture lookup keyed by clock type, filled once by the initializer lambda and read
     * only by getClockRenderLayer, so every renderer instance shares it.
     */
    private static final Map<ClockType, ResourceLocation> grandfather_clock_TEXTURES = Util.m_137469_(Maps.newHashMap(), (map) -> {
        map.put(Type.OAK, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/oak_wall_clock.png"));
        map.put(Type.SPRUCE, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/spruce_wall_clock.png"));
        map.put(Type.BIRCH, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/birch_wall_clock.png"));
        map.put(Type.JUNGLE, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/jungle_wall_clock.png"));
        map.put(Type.ACACIA, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/acacia_wall_clock.png"));
        map.put(Type.DARK_OAK, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/dark_oak_wall_clock.png"));
        map.put(Type.MANGROVE, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/mangrove_wall_clock.png"));
        map.put(Type.CHERRY, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/cherry_wall_clock.png"));
        map.put(Type.BAMBOO, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/bamboo_wall_clock.png"));
        map.put(Type.CRIMSON, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/crimson_wall_clock.png"));
        map.put(Type.WARPED, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/warped_wall_clock.png"));
        // Quartz maps to a hands-only texture, which matches the render branch that draws just the
        // hands for this type.
        map.put(Type.QUARTZ, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/quartz_wall_clock_hands.png"));
        map.put(Type.PRINCESS, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/princess_wall_clock.png"));
        map.put(Type.IRON, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/iron_wall_clock.png"));
        map.put(Type.GLASS, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/glass_wall_clock.png"));
        map.put(Type.UNDEAD, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/undead_wall_clock.png"));
        map.put(Type.OMINOUS, ResourceLocation.fromNamespaceAndPath("lg_cozyhome", "textures/entity/wall_clock/ominous_wall_clock_inactive.png"));
    });

    @Override
    public int m_142163_() {
        return 64;
    }

    public WallClockBlockEntityRenderer(BlockEntityRendererProvider.Context ctx) {
        // The model parts come from the WALL_CLOCK layer registered in ModEntityModelLayers.
        this.wall_clock = new WallClockModel(ctx.m_173582_(ModEntityModelLayers.WALL_CLOCK));
    }

    @Override
    public void m_6922_(WallClockBlockEntity entity, float tickDelta, PoseStack matrices, MultiBufferSource vertexConsumers,
                       int light, int overlay) {
        BlockState blockState = entity.m_58900_();
        matrices.m_85836_();
        matrices.m_85837_(0.5, 1.5, 0.5);
        matrices.m_252781_(Axis.f_252529_.m_252977_(180.0F));
        // The second rotation takes its degrees from ModProperties.setSeatRotationFromFacing on
        // the block state, so the clock turns with its placed facing; it comes after the fixed 180
        // degree turn, and swapping the two would change the result.
        matrices.m_252781_(Axis.f_252436_.m_252977_(ModProperties.setSeatRotationFromFacing(entity.m_58900_())));
        // Casts the state's block to WallClockBlock to read its clock type, so this renderer
        // expects its entity to sit on that block class.
        ClockType clockType = ((WallClockBlock)blockState.m_60734_()).getClockType();


        /* Gets the hands of the clock based on values set interior to the Block Entity (interpolated in time by
         * synchronizing the previous value) */
        float hourAngle = lerpAngleDegrees(tickDelta, entity.lastHourHandAngle, entity.currentHourHandAngle);
        float minuteAngle = lerpAngleDegrees(tickDelta, entity.lastMinuteHandAngle, entity.currentMinuteHandAngle);

        // The model takes radians, so each blended degree value is scaled by pi/180; for example
        // 90 degrees becomes about 1.5708.
        this.wall_clock.setAngles(hourAngle * (float)(Math.PI / 180.0), minuteAngle * (float)(Math.PI / 180.0));

        RenderType renderType = getClockRenderLayer(clockType);
        VertexConsumer vertexConsumer = vertexConsumers.m_6299_(renderType);

        if(clockType == Type.QUARTZ) {
            // Moves the hands by -1/64, which is -0.015625 blocks, on the third axis, and only for
            // quartz clocks.
            matrices.m_85837_(0.0, 0.0, (-1.0f)/(16.0f*4.0f));
            this.wall_clock.renderHands(matrices, vertexConsumer, light, overlay);
        }
        else
            this.wall_clock.render(matrices, vertexConsumer, light, overlay);

        matrices.m_85849_();
    }

    /**
     * Blends from start toward end by the tick fraction, running the difference end - start
     * through Mth.m_14177_ first; at tickDelta 0 it returns start unchanged.
     */
    private static float lerpAngleDegrees(float tickDelta, float start, float end) {
        return start + tickDelta * Mth.m_14177_(end - start);
    }

    /**
     * Public and static, so code outside this renderer can get the same render type for a clock
     * type.
     */
    public static RenderType getClockRenderLayer(ClockType type) {
        ResourceLocation texture = grandfather_clock_TEXTURES.get(type);
        return RenderType.m_110464_(texture);
    }
}
