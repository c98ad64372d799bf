// Stand-in for net.minecraftforge.event.entity.player.ItemTooltipEvent: only what this project calls.
package net.minecraftforge.event.entity.player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.network.chat.Component;
import java.util.List;

public class ItemTooltipEvent extends net.minecraftforge.event.entity.player.PlayerEvent {

    private final ItemStack itemStack;
    private final List<Component> toolTip;
    public ItemTooltipEvent(ItemStack itemStack, Player player, List<Component> list) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = list;
    }
    public ItemStack getItemStack() {
        return itemStack;
    }
    public List<Component> getToolTip() {
        return toolTip;
    }
}
