// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier: only what this project calls.
package net.minecraft.world.entity.ai.attributes;
import java.util.Map;
import java.util.HashMap;

public class AttributeSupplier {

    private final Map<Attribute, Double> values;
    public AttributeSupplier(Map<Attribute, Double> values) {
        this.values = values;
    }
    public static class Builder {
        private final Map<Attribute, Double> values = new HashMap<>();

        /** add(attribute, value) */
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /** add(attribute) */
        public Builder m_22266_(Attribute attribute) {
            values.put(attribute, attribute.m_22082_());
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() {
            // Adds after a build still work in this stub, unlike Minecraft, whose builder throws
            // UnsupportedOperationException once built.
            return new AttributeSupplier(new HashMap<>(values));
        }
    }
}
