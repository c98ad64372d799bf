package com.wellevo.linggango.linggango_tweaks.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.wellevo.linggango.linggango_tweaks.client.ItemTumble;
import com.wellevo.linggango.linggango_tweaks.config.DisplayClientConfig;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.block.model.ItemTransform;
import net.minecraft.client.renderer.entity.ItemEntityRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Item physics for dropped items: they lie down instead of hovering and spinning,
 * tumble while moving, settle when on the ground and rest on the surface of the
 * block they sit in.
 *
 * <p>Gated entirely by {@link DisplayClientConfig#itemPhysics()}; off means the
 * renderer is the untouched vanilla one.</p>
 */
public class ItemPhysicsMixins {

    /**
     * Runs on both sides, but the tumble state only advances on the client (the tick hook returns
     * early on the server), so these fields stay at their defaults there.
     */
    @Mixin(ItemEntity.class)
    public static abstract class ItemMixin extends Entity implements ItemTumble {
        /** Current tumble angle (radians) and last tick's. */
        @Unique private float linggango$angle;
        @Unique private float linggango$angleO;
        /** Surface clearance below the item (world blocks). */
        @Unique private float linggango$lift;
        /** Whether the rendered model is a block cube. */
        @Unique private boolean linggango$cube;
        /** Cache keys for the lift sample: it only needs refreshing when these change. */
        @Unique private BlockState linggango$liftState;
        /**
         * NaN never equals any coordinate, so the first updateLift after a reset always resamples
         * instead of matching a stale cache.
         */
        @Unique private double linggango$liftX = Double.NaN, linggango$liftY, linggango$liftZ;

        protected ItemMixin(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        public float linggango$tumble(float partialTicks) {
            // Interpolates between last tick's and this tick's angle so rotation stays smooth
            // between ticks; the wrap in tumbleTick shifts both ends together, so the
            // interpolation never crosses a 2π jump.
            return Mth.m_14179_(partialTicks, this.linggango$angleO, this.linggango$angle);
        }

        @Override
        public float linggango$surfaceLift() {
            return this.linggango$lift;
        }

        @Override
        public void linggango$setCube(boolean cube) {
            this.linggango$cube = cube;
        }

        @Inject(method = "tick", at = @At("RETURN"))
        private void linggango$tumbleTick(CallbackInfo ci) {
            // Skips the server and the disabled state, so angle, lift and the cache only move on
            // the client while item physics is on.
            if (!this.m_9236_().f_46443_ || !DisplayClientConfig.itemPhysics()) return;
            this.linggango$angleO = this.linggango$angle;
            // On the ground the angle eases toward a resting pose for the model kind reported by
            // the renderer, and the lift is resampled; in the air the lift is cleared so it cannot
            // apply mid-flight.
            if (this.m_20096_()) {
                this.linggango$angle = ItemTumble.settle(this.linggango$angle, this.linggango$cube);
                this.linggango$updateLift();
            } else {
                // Spin from the current speed, slowed by the surrounding fluid and by blocks that stick.
                float viscosity = this.isInFluidType() ? this.getMaxHeightFluidType().getViscosity() : 0.0F;
                // A stuck multiplier of (near) zero length means no sticky block is active; the
                // 1e-07 cutoff treats rounding noise as zero. Only its x component is passed on.
                double stuck = this.f_19865_.m_82556_() > 1e-07 ? this.f_19865_.f_82479_ : 0.0;
                float spin = ItemTumble.spinRate(this.m_20184_().m_82553_(), viscosity, stuck,
                        DisplayClientConfig.itemSpinSpeed());
                // The bob offset picks the spin direction per item: values below π spin forward,
                // the rest backward, so a pile of drops does not turn in lockstep.
                this.linggango$angle += ((ItemEntity) (Object) this).f_31983_ < 3.1415927F ? spin : -spin;
                this.linggango$lift = 0.0F;
                // Invalidates the lift cache so the next landing always resamples, even on the
                // same spot.
                this.linggango$liftX = Double.NaN;
            }
            // Keep the accumulator inside one revolution (symmetric both ways) without
            // touching the rendered value.
            if (Math.abs(this.linggango$angle) >= 6.2831855F) {
                // Example: an angle of 6.40 becomes about 0.117, and angleO moves by the same -2π
                // so the interpolated value is unchanged.
                float wrap = this.linggango$angle > 0.0F ? -6.2831855F : 6.2831855F;
                this.linggango$angle += wrap;
                this.linggango$angleO += wrap;
            }
        }

        /**
         * Resamples the block surface under the item whenever the block or the exact
         * resting spot changes.
         */
        @Unique
        private void linggango$updateLift() {
            BlockPos pos = this.m_20183_();
            BlockState state = this.m_9236_().m_8055_(pos);
            // Reference comparison on the state plus exact coordinate equality: any change of
            // block state or any movement at all forces a resample.
            if (state == this.linggango$liftState && this.m_20185_() == this.linggango$liftX
                    && this.m_20186_() == this.linggango$liftY && this.m_20189_() == this.linggango$liftZ) {
                return;
            }
            this.linggango$liftState = state;
            this.linggango$liftX = this.m_20185_();
            this.linggango$liftY = this.m_20186_();
            this.linggango$liftZ = this.m_20189_();
            // Cast straight down from the top of the block onto the item's position.
            VoxelShape shape = state.m_60808_(this.m_9236_(), pos);
            // A block with no shape gives no hit and so no lift; otherwise the ray runs from the
            // top of the block down to the item's position.
            BlockHitResult hit = shape.m_83281_() ? null
                    : shape.m_83220_(new Vec3(this.m_20185_(), pos.m_123342_() + 1, this.m_20189_()), this.m_20182_(), pos);
            // Lift is the hit height minus the item's y, clamped to [0, 0.5], so a hit below the
            // item gives 0 and a tall shape lifts by at most half a block. Example: hit at y 64.3
            // with the item at 64.0 gives 0.3.
            this.linggango$lift = hit == null ? 0.0F
                    : (float) Mth.m_14008_(hit.m_82450_().f_82480_ - this.m_20186_(), 0.0, 0.5);
        }
    }

    /**
     * The four translate/mulPose hooks below target vanilla calls by ordinal inside render; if
     * vanilla's call order shifts they wrap a different call.
     */
    @Mixin(ItemEntityRenderer.class)
    public static abstract class RendererMixin {

        /** Replaces the vanilla hover translate with the resting position and the tumble rotation. */
        @WrapOperation(
                method = "render(Lnet/minecraft/world/entity/item/ItemEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
                at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V", ordinal = 0)
        )
        private void linggango$layDown(PoseStack pose, float x, float y, float z, Operation<Void> original,
                @Local(argsOnly = true) ItemEntity item, @Local(argsOnly = true, ordinal = 1) float partialTick,
                @Local BakedModel model) {
            if (!DisplayClientConfig.itemPhysics()) {
                original.call(pose, x, y, z);
                return;
            }
            ItemTumble tumble = (ItemTumble) item;
            // Recorded on the entity each frame so the tick-side settle can choose the cube or
            // flat resting angle.
            boolean cube = model.m_7539_();
            tumble.linggango$setCube(cube);
            ItemTransform transform = model.m_7442_().m_269404_(ItemDisplayContext.GROUND);

            // Resting height from the GROUND transform's scale; flat items get a small
            // per-item offset from their bob offset.
            float rest = cube ? transform.f_111757_.y() * 0.5F
                    : transform.f_111757_.z() / 32.0F + item.f_31983_ * 0.0016F;
            // The original translate is reused with the vanilla offsets dropped, so nothing but
            // lift plus rest positions the model vertically.
            original.call(pose, 0.0F, tumble.linggango$surfaceLift() + rest, 0.0F);

            // Applied before the tumble so the tumble axis turns with each item's yaw.
            pose.m_252781_(Axis.f_252436_.m_252961_(item.f_31983_)); // per-item yaw from the bob offset
            if (cube) {
                pose.m_252781_(Axis.f_252529_.m_252961_(tumble.linggango$tumble(partialTick)));
            } else {
                // Flat items: lay the model down, then tumble around its own axis.
                pose.m_252781_(Axis.f_252529_.m_252961_(-1.5707964F));
                pose.m_252781_(Axis.f_252436_.m_252961_(tumble.linggango$tumble(partialTick)));
            }
            // Undo the GROUND transform's translation so the item turns around its own centre.
            pose.m_252880_(-transform.f_111756_.x(), -transform.f_111756_.y(), -transform.f_111756_.z());
        }

        /** Drops the vanilla spin while item physics is on. */
        @WrapOperation(
                method = "render(Lnet/minecraft/world/entity/item/ItemEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
                at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;mulPose(Lorg/joml/Quaternionf;)V", ordinal = 0)
        )
        private void linggango$skipSpin(PoseStack pose, Quaternionf quaternion, Operation<Void> original) {
            // With physics on, vanilla's rotation is dropped entirely; the yaw and tumble come
            // from layDown instead.
            if (!DisplayClientConfig.itemPhysics()) original.call(pose, quaternion);
        }

        /** Drops this vanilla translate while item physics is on. */
        @WrapOperation(
                method = "render(Lnet/minecraft/world/entity/item/ItemEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
                at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V", ordinal = 1)
        )
        private void linggango$skipCentering(PoseStack pose, float x, float y, float z, Operation<Void> original) {
            if (!DisplayClientConfig.itemPhysics()) original.call(pose, x, y, z);
        }

        /** Re-projects this offset through the tumble angle. */
        @WrapOperation(
                method = "render(Lnet/minecraft/world/entity/item/ItemEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
                at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(FFF)V", ordinal = 2)
        )
        private void linggango$heapUp(PoseStack pose, float x, float y, float z, Operation<Void> original,
                @Local(argsOnly = true) ItemEntity item, @Local(argsOnly = true, ordinal = 1) float partialTick) {
            if (!DisplayClientConfig.itemPhysics()) {
                original.call(pose, x, y, z);
                return;
            }
            float tilt = ((ItemTumble) item).linggango$tumble(partialTick);
            // Offsets are re-expressed through the current tumble angle so stacked copies follow
            // the rotated model instead of vanilla's upright layout.
            original.call(pose, x, ItemTumble.reflectY(y, z, tilt), ItemTumble.reflectZ(y, z, tilt));
        }

        /**
         * Spaces stacked copies of a flat item by the GROUND model's thickness, on the
         * side the tumble currently faces.
         */
        @WrapOperation(
                method = "render(Lnet/minecraft/world/entity/item/ItemEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
                at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;translate(DDD)V", ordinal = 1)
        )
        private void linggango$stackFlat(PoseStack pose, double x, double y, double z, Operation<Void> original,
                @Local(argsOnly = true) ItemEntity item, @Local(argsOnly = true, ordinal = 1) float partialTick,
                @Local BakedModel model) {
            if (!DisplayClientConfig.itemPhysics()) {
                original.call(pose, x, y, z);
                return;
            }
            // Pixels to blocks.
            float thickness = model.m_7442_().m_269404_(ItemDisplayContext.GROUND).f_111757_.z() / 16.0F;
            float tilt = ((ItemTumble) item).linggango$tumble(partialTick);
            // The sign follows cos(tilt), so copies stack on the side currently facing up; at
            // exactly a quarter turn (cos 0) the positive side wins.
            original.call(pose, x, y, (double) (Math.cos(tilt) >= 0.0 ? thickness : -thickness));
        }
    }
}
