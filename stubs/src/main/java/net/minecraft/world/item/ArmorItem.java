// Stand-in for net.minecraft.world.item.ArmorItem: only what this project calls.
package net.minecraft.world.item;

public class ArmorItem extends net.minecraft.world.item.Item {

    private ArmorMaterial material;

    private Type type;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public ArmorMaterial m_40401_() {
        return material;
    }

    public net.minecraft.world.entity.EquipmentSlot m_40402_() {
        return type.m_266308_();
    }


    public enum Type {
        HELMET(net.minecraft.world.entity.EquipmentSlot.HEAD),
        CHESTPLATE(net.minecraft.world.entity.EquipmentSlot.CHEST),
        LEGGINGS(net.minecraft.world.entity.EquipmentSlot.LEGS),
        BOOTS(net.minecraft.world.entity.EquipmentSlot.FEET);

        private final net.minecraft.world.entity.EquipmentSlot slot;

        Type(net.minecraft.world.entity.EquipmentSlot slot) {
            this.slot = slot;
        }

        public net.minecraft.world.entity.EquipmentSlot m_266308_() {
            return slot;
        }
    }

    /**
     * Minecraft has no such constructor; it leaves material and type null, so m_40402_ throws.
     */
    public ArmorItem(net.minecraft.world.item.Item.Properties properties) {
        super(properties);
    }
}
