/*
 * Declares one model layer location per furniture renderer, each keyed by the mod's id for that
 * name plus the layer name "main"; the code defining a layer and the renderer using it must share
 * the same constant.
 */
package com.wellevo.linggango.cozyhome.client;

import com.wellevo.linggango.cozyhome.CozyHome;

import net.minecraft.client.model.geom.ModelLayerLocation;

/**
 * Model layers of the block entity renderers; their definitions are registered by CozyHomeClient.
 */
public class ModEntityModelLayers {
    public static final ModelLayerLocation TELESCOPE = new ModelLayerLocation(CozyHome.id("telescope"), "main");
    public static final ModelLayerLocation WALL_CLOCK = new ModelLayerLocation(CozyHome.id("wall_clock"), "main");
    public static final ModelLayerLocation CHAIR = new ModelLayerLocation(CozyHome.id("chair"), "main");
    public static final ModelLayerLocation SOFA = new ModelLayerLocation(CozyHome.id("sofa"), "main");
}
