// Stand-in for net.minecraft.client.model.PlayerModel: only what this project calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_ = new ModelPart();
    public final ModelPart f_103375_ = new ModelPart();
    public final ModelPart f_103376_ = new ModelPart();
    public final ModelPart f_103377_ = new ModelPart();
    public final ModelPart f_103378_ = new ModelPart();

    /**
     * Ignores slim and takes no parts from root, unlike the game.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }
}
