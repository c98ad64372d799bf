// Stand-in for L2Hostility's Abrahadabra: only what this project calls.
package dev.xkmc.l2hostility.content.item.curio.misc;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public class Abrahadabra extends Item {
    public Abrahadabra(Item.Properties properties) {
        super(properties);
    }

    public boolean isOn(LivingEntity entity) {
        return false;
    }
}
