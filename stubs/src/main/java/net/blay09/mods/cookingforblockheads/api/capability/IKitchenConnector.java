// Stand-in for Cooking for Blockheads' IKitchenConnector: only what this project calls.
package net.blay09.mods.cookingforblockheads.api.capability;

public interface IKitchenConnector {
}
