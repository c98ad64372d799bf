// Stand-in for net.minecraft.client.renderer.Sheets: only what this project calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.model.Material;
import net.minecraft.world.level.block.state.properties.WoodType;

/**
 * Both maps stay empty here.
 */
public class Sheets {
    /** SIGN_MATERIALS */
    public static final Map<WoodType, Material> f_110743_ = new HashMap<>();
    /** HANGING_SIGN_MATERIALS */
    public static final Map<WoodType, Material> f_244291_ = new HashMap<>();
}
