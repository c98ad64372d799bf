// Stand-in for Caelus' CaelusApi: only what this project calls.
package top.theillusivec4.caelus.api;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public abstract class CaelusApi {
    private static final CaelusApi INSTANCE = new CaelusApi() {
        private final Attribute flight = new RangedAttribute("caelus.flight", 0.0, 0.0, 1.0);

        @Override
        public Attribute getFlightAttribute() {
            return flight;
        }
    };

    public static CaelusApi getInstance() {
        return INSTANCE;
    }

    /** The attribute whose value above zero lets an entity glide. */
    public abstract Attribute getFlightAttribute();
}
