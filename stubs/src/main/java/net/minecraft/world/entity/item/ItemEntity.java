// Stand-in for net.minecraft.world.entity.item.ItemEntity: only what this project calls.
package net.minecraft.world.entity.item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;

public class ItemEntity extends net.minecraft.world.entity.Entity {

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    private ItemStack item = ItemStack.f_41583_;
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(null, level);
        m_6034_(x, y, z);
        this.item = stack;
    }
    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }
}
