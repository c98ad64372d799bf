// Stand-in for Caelus' RenderCapeEvent: only what this project calls.
package top.theillusivec4.caelus.api;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

@net.minecraftforge.eventbus.api.Cancelable
public class RenderCapeEvent extends PlayerEvent {
    public RenderCapeEvent(Player player) {
        super(player);
    }
}
