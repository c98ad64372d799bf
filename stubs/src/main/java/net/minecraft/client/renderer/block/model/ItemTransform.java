// Stand-in for net.minecraft.client.renderer.block.model.ItemTransform: only what this project calls.
package net.minecraft.client.renderer.block.model;

import org.joml.Vector3f;

public class ItemTransform {
    /** NO_TRANSFORM */
    public static final ItemTransform f_111754_ = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));

    /** rotation */
    public final Vector3f f_111755_;
    /** translation */
    public final Vector3f f_111756_;
    /** scale */
    public final Vector3f f_111757_;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.f_111755_ = rotation;
        this.f_111756_ = translation;
        this.f_111757_ = scale;
    }
}
