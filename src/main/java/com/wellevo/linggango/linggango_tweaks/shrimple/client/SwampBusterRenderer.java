/*
 * GeckoLib item renderer that draws ClawbladeItem with a new SwampBusterModel and holds nothing
 * else.
 */
package com.wellevo.linggango.linggango_tweaks.shrimple.client;

import com.wellevo.linggango.linggango_tweaks.shrimple.item.ClawbladeItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class SwampBusterRenderer extends GeoItemRenderer<ClawbladeItem> {

    public SwampBusterRenderer() {
        super(new SwampBusterModel());
    }
}
