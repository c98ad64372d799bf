// Stand-in for net.minecraft.world.entity.EquipmentSlot: only what this project calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(Type.HAND, 0), OFFHAND(Type.HAND, 1), FEET(Type.ARMOR, 0), LEGS(Type.ARMOR, 1),
    CHEST(Type.ARMOR, 2), HEAD(Type.ARMOR, 3);

    private final Type type;
    private final int index;

    EquipmentSlot(Type type, int index) {
        this.type = type;
        this.index = index;
    }

    public Type m_20743_() {
        return type;
    }

    public int m_20749_() {
        return index;
    }

    public enum Type {
        HAND, ARMOR
    }

    /** getName */
    public String m_20751_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
    /** getType, plain name */
    public Type getType() {
        return m_20743_();
    }
}
