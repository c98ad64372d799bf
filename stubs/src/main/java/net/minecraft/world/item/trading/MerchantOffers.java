// Stand-in for net.minecraft.world.item.trading.MerchantOffers: only what this project calls.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
