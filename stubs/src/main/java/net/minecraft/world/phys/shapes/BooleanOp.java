// Stand-in for net.minecraft.world.phys.shapes.BooleanOp: only what this project calls.
package net.minecraft.world.phys.shapes;

public interface BooleanOp {
    BooleanOp f_82685_ = (a, b) -> a && !b;

    boolean m_82701_(boolean a, boolean b);
}
