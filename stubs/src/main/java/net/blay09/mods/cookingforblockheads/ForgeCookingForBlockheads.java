// Stand-in for Cooking for Blockheads' ForgeCookingForBlockheads: only what this project calls.
package net.blay09.mods.cookingforblockheads;

import net.blay09.mods.cookingforblockheads.api.capability.IKitchenConnector;
import net.blay09.mods.cookingforblockheads.api.capability.IKitchenItemProvider;
import net.minecraftforge.common.capabilities.Capability;

public class ForgeCookingForBlockheads {
    public static final Capability<IKitchenItemProvider> KITCHEN_ITEM_PROVIDER_CAPABILITY = new Capability<>("cookingforblockheads:kitchen_item_provider");
    public static final Capability<IKitchenConnector> KITCHEN_CONNECTOR_CAPABILITY = new Capability<>("cookingforblockheads:kitchen_connector");
}
