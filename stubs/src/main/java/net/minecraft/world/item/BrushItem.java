// Stand-in for net.minecraft.world.item.BrushItem: only what this project calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class BrushItem extends Item {
    public BrushItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Gives CONSUME without making the player start using the brush, as Minecraft does on a
        // block hit.
        return InteractionResult.CONSUME;
    }

    public void m_5929_(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
    }

    public void m_278154_(Level level, BlockHitResult hitResult, BlockState state, Vec3 viewVector, HumanoidArm arm) {
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 200;
    }
}
