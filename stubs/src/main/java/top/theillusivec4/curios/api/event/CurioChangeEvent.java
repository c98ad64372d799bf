// Stand-in for Curios' CurioChangeEvent: only what this project calls.
package top.theillusivec4.curios.api.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * Only carries the wearer, slot identifier and index, and the old and new stacks.
 */
public class CurioChangeEvent extends LivingEvent {
    private final String identifier;
    private final int index;
    private final ItemStack from;
    private final ItemStack to;

    public CurioChangeEvent(LivingEntity wearer, String identifier, int index, ItemStack from, ItemStack to) {
        super(wearer);
        this.identifier = identifier;
        this.index = index;
        this.from = from;
        this.to = to;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSlotIndex() {
        return index;
    }

    public ItemStack getFrom() {
        return from;
    }

    public ItemStack getTo() {
        return to;
    }
}
