// Stand-in for net.minecraft.world.level.material.MapColor: only what this project calls.
package net.minecraft.world.level.material;

public class MapColor {
    /** a map colour the project names */
    public static final MapColor f_283808_ = new MapColor();
    public static final MapColor f_283748_ = new MapColor();

    public static final MapColor f_283889_ = new MapColor();

    public static final MapColor f_283818_ = new MapColor();

    public static final MapColor f_283906_ = new MapColor();

    public static final MapColor f_283927_ = new MapColor();

    public static final MapColor f_283757_ = new MapColor();

    /** FIRE */
    public static final MapColor f_283750_ = new MapColor();
}
