// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier: only what this project calls.
package net.minecraft.world.entity.ai.attributes;

/**
 * This stub has no equals or hashCode, so two modifiers match only by identity, unlike Minecraft,
 * which compares them by UUID.
 */
public class AttributeModifier {

    private java.util.UUID id;

    private String name;

    private double amount;

    private Operation operation;

    public AttributeModifier(java.util.UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, Operation operation) {
        this(java.util.UUID.randomUUID(), name, amount, operation);
    }

    public java.util.UUID m_22209_() {
        return id;
    }

    public String m_22214_() {
        return name;
    }

    public Operation m_22217_() {
        return operation;
    }

    public double m_22218_() {
        return amount;
    }

    public enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL
    }
}
