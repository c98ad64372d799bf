// Stand-in for net.minecraft.world.entity.item.ItemEntity: only what this project calls.
package net.minecraft.world.entity.item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class ItemEntity extends net.minecraft.world.entity.Entity {
    /** bobOffs */
    public float f_31983_;
    /** Forge: ticks before despawn */
    public int lifespan = 6000;
    /** setExtendedLifetime */
    public void m_32061_() {
    }
    public java.util.UUID owner;
    public java.util.UUID m_19749_() { return owner; }
    public void m_32045_(ItemStack stack) { this.item = stack; }
    public void m_32060_() {}

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    private ItemStack item = ItemStack.f_41583_;
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        // Passes a null type, not the game's item type, and skips the game's random starting
        // motion.
        this(null, level);
        m_6034_(x, y, z);
        this.item = stack;
    }
    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }
}
