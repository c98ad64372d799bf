// Stand-in for software.bernie.geckolib.renderer.GeoItemRenderer: only what this project calls.
package software.bernie.geckolib.renderer;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends net.minecraft.world.item.Item & software.bernie.geckolib.core.animatable.GeoAnimatable> extends net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer {

    protected final GeoModel<T> model;
    public GeoItemRenderer(GeoModel<T> model) {
        // Passes nulls; GeckoLib passes the game's renderers here.
        super(null, null);
        this.model = model;
    }
}
