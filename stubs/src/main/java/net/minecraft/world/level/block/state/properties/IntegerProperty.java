// Stand-in for net.minecraft.world.level.block.state.properties.IntegerProperty: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    public final int f_223000_;
    public final int f_223001_;

    protected IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        this.f_223000_ = min;
        this.f_223001_ = max;
        // Minecraft rejects min below 0 or max ≤ min; stub doesn't.
        for (int i = min; i <= max; i++) values.add(i);
    }

    public static IntegerProperty m_61631_(String name, int min, int max) {
        return new IntegerProperty(name, min, max);
    }
}
