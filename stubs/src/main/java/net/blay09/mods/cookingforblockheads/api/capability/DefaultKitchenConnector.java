// Stand-in for Cooking for Blockheads' DefaultKitchenConnector: only what this project calls.
package net.blay09.mods.cookingforblockheads.api.capability;

public class DefaultKitchenConnector implements IKitchenConnector {
}
