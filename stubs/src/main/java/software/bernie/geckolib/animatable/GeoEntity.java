// Stand-in for software.bernie.geckolib.animatable.GeoEntity: only what this project calls.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
