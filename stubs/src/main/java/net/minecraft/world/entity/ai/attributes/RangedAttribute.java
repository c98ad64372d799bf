// Stand-in for net.minecraft.world.entity.ai.attributes.RangedAttribute: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        // This stub does not check the bounds, unlike Minecraft, which throws
        // IllegalArgumentException when min, default and max are out of order.
        super(descriptionId, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }



    @Override
    public double m_6740_(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(value, maxValue));
    }
}
