// Stand-in for com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler: only what this project calls.
package com.aizistral.enigmaticlegacy.handlers;

public class SuperpositionHandler {

    public static boolean hasCurio(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.item.Item item) {
        return false;
    }
}
