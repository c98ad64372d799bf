// Stand-in for net.minecraft.world.entity.ai.goal.Goal: only what this project calls.
package net.minecraft.world.entity.ai.goal;
import java.util.EnumSet;

public abstract class Goal {

    private final EnumSet<Goal.Flag> flags = EnumSet.noneOf(Goal.Flag.class);
    /** canUse */
    public boolean m_8036_() {
        // Returns false in this stub, unlike Minecraft, where this method is abstract.
        return false;
    }
    /** canContinueToUse */
    public boolean m_8045_() {
        return m_8036_();
    }
    /** start */
    public void m_8056_() {
    }
    /** stop */
    public void m_8041_() {
    }
    /** tick */
    public void m_8037_() {
    }
    /** setFlags */
    public void m_7021_(EnumSet<Goal.Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }
    public enum Flag {
        MOVE, LOOK, JUMP, TARGET
    }
}
