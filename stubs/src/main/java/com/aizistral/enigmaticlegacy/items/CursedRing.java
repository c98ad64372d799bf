// Stand-in for com.aizistral.enigmaticlegacy.items.CursedRing: only what this project calls.
package com.aizistral.enigmaticlegacy.items;
import com.aizistral.omniconfig.wrappers.Omniconfig;

public class CursedRing {

    public static Omniconfig.PerhapsParameter painMultiplier = new Omniconfig.PerhapsParameter(new Omniconfig.Perhaps(2.0D));
}
