// Stand-in for net.minecraft.client.model.HumanoidModel: only what this project calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;

    public HumanoidModel(ModelPart root) {
        // Ignores root and makes fresh empty parts, whereas the game takes each part from root's
        // named children.
        this.f_102808_ = new ModelPart();
        this.f_102809_ = new ModelPart();
        this.f_102810_ = new ModelPart();
        this.f_102811_ = new ModelPart();
        this.f_102812_ = new ModelPart();
        this.f_102813_ = new ModelPart();
        this.f_102814_ = new ModelPart();
    }

    /** createMesh */
    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        return new MeshDefinition();
    }
}
