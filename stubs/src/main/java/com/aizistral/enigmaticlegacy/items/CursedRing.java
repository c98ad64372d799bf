// Stand-in for com.aizistral.enigmaticlegacy.items.CursedRing: only what this project calls.
package com.aizistral.enigmaticlegacy.items;

public class CursedRing {
}
