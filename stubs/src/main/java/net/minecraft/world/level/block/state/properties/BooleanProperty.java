// Stand-in for net.minecraft.world.level.block.state.properties.BooleanProperty: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
        values.add(true);
        values.add(false);
    }

    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }
}
