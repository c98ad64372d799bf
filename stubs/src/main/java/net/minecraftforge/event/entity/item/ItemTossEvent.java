// Stand-in for Forge's ItemTossEvent: only what this project calls.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityEvent;

@net.minecraftforge.eventbus.api.Cancelable
public class ItemTossEvent extends EntityEvent {
    private final ItemEntity item;
    private final Player player;

    public ItemTossEvent(ItemEntity entityItem, Player player) {
        super(entityItem);
        this.item = entityItem;
        this.player = player;
    }

    @Override
    public ItemEntity getEntity() {
        return item;
    }

    public Player getPlayer() {
        return player;
    }
}
