// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    /** isClientSyncable */
    public boolean m_22086_() {
        // Always true in this stub, and m_22084_ ignores its argument, unlike Minecraft, which
        // stores the flag with a default of false.
        return true;
    }
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() {
        return defaultValue;
    }

    public String m_22087_() {
        return descriptionId;
    }

    public Attribute m_22084_(boolean syncable) {
        return this;
    }

    public double m_6740_(double value) {
        return value;
    }
}
