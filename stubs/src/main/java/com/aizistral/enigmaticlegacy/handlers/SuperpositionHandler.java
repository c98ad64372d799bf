// Stand-in for com.aizistral.enigmaticlegacy.handlers.SuperpositionHandler: only what this project calls.
package com.aizistral.enigmaticlegacy.handlers;

public class SuperpositionHandler {

    public static java.util.List<net.minecraft.world.item.ItemStack> getFullEquipment(net.minecraft.world.entity.player.Player player) {
        // Empty here, where Enigmatic Legacy lists the player's worn and held items.
        return new java.util.ArrayList<>();
    }

    public static int getCurseAmount(net.minecraft.world.item.ItemStack stack) {
        return 0;
    }

    public static boolean hasCurio(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.item.Item item) {
        return false;
    }

    public static int getCurseAmount(net.minecraft.world.entity.player.Player player) {
        return 0;
    }
}
