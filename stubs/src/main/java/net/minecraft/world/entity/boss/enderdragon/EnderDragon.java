// Stand-in for net.minecraft.world.entity.boss.enderdragon.EnderDragon: only what this project calls.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhaseManager;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;

public class EnderDragon extends Mob implements Enemy {
    /** posPointer: the newest index of the position ring, -1 before the first tick */
    public int f_31093_ = -1;
    /** head */
    public final EnderDragonPart f_31080_;
    /** oFlapTime */
    public float f_31081_;
    /** flapTime */
    public float f_31082_;
    /** dragonDeathTime */
    public int f_31084_;
    /** yRotA */
    public float f_31085_;
    private final EnderDragonPart[] subEntities;
    private final EnderDragonPhaseManager phaseManager;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.f_31080_ = new EnderDragonPart(this, "head", 1.0F, 1.0F);
        this.subEntities = new EnderDragonPart[] {f_31080_, new EnderDragonPart(this, "neck", 3.0F, 3.0F),
                new EnderDragonPart(this, "body", 5.0F, 3.0F), new EnderDragonPart(this, "tail", 2.0F, 2.0F),
                new EnderDragonPart(this, "tail", 2.0F, 2.0F), new EnderDragonPart(this, "tail", 2.0F, 2.0F),
                new EnderDragonPart(this, "wing", 4.0F, 2.0F), new EnderDragonPart(this, "wing", 4.0F, 2.0F)};
        this.phaseManager = new EnderDragonPhaseManager(this);
    }

    /** getPhaseManager */
    public EnderDragonPhaseManager m_31157_() {
        return phaseManager;
    }

    /** getSubEntities */
    public EnderDragonPart[] m_31156_() {
        return subEntities;
    }

    /** getDragonFight */
    public EndDragonFight m_31158_() {
        // Always null in this stub, unlike Minecraft, which returns the assigned fight if there is
        // one.
        return null;
    }

    /** getFightOrigin */
    public net.minecraft.core.BlockPos m_287165_() {
        // Fixed at zero in this stub, unlike Minecraft, which returns the stored fight origin.
        return net.minecraft.core.BlockPos.f_121853_;
    }

    /** getLatencyPos: yaw, y and unused, here the current ones */
    public double[] m_31101_(int steps, float partialTick) {
        // Steps and partialTick are ignored in this stub, unlike Minecraft, which reads its ring
        // of past positions.
        return new double[] {m_146908_(), m_20186_(), 0.0D};
    }
}
