// Stand-in for net.minecraft.world.level.block.state.properties.ChestType: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public enum ChestType implements net.minecraft.util.StringRepresentable {
    SINGLE("single"), LEFT("left"), RIGHT("right");

    private final String name;

    ChestType(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return name;
    }
}
