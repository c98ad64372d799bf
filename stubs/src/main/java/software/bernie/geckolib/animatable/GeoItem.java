// Stand-in for software.bernie.geckolib.animatable.GeoItem: only what this project calls.
package software.bernie.geckolib.animatable;

public interface GeoItem extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
