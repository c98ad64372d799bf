// Stand-in for net.minecraft.world.level.block.state.properties.WoodType: only what this project calls.
package net.minecraft.world.level.block.state.properties;

public record WoodType(String name) {

    /** OAK */
    public static final WoodType f_61830_ = new WoodType("oak");

    /** name() under its intermediary name */
    public String f_61839_() {
        return name;
    }
}
