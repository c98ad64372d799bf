// Stand-in for net.minecraft.world.level.material.MapColor: only what this project calls.
package net.minecraft.world.level.material;

public class MapColor {

    public static final MapColor f_283889_ = new MapColor();

    public static final MapColor f_283818_ = new MapColor();

    public static final MapColor f_283906_ = new MapColor();

    public static final MapColor f_283927_ = new MapColor();

    public static final MapColor f_283757_ = new MapColor();
}
