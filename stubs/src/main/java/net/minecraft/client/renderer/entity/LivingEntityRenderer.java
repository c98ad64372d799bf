// Stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer: only what this project calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

/**
 * isShaking always gives false here; the game checks whether the entity is fully frozen.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M f_115290_;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    /** getModel */
    public M m_7200_() { return f_115290_; }

    /** isShaking */
    protected boolean m_5936_(T entity) { return false; }
}
