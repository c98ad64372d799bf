package com.wellevo.linggango.linggango_tweaks.kitchen.ae2;

/**
 * Which direction a station moves items between the ME network and the kitchen. Defaults to BOTH.
 */
public enum StationMode {
    BOTH,
    NETWORK_TO_KITCHEN,
    KITCHEN_TO_NETWORK;

    private static final StationMode[] VALUES = values();

    /** Whether this station exposes the network as inventory for CfBH to read ingredients from. */
    public boolean toKitchen() {
        return this != KITCHEN_TO_NETWORK;
    }

    /** Whether this station exposes the kitchen inventories to the network. */
    public boolean toNetwork() {
        return this != NETWORK_TO_KITCHEN;
    }

    public StationMode next() {
        // Wraps after the last constant, e.g. KITCHEN_TO_NETWORK (2) gives (2+1)%3 = 0, BOTH.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public static StationMode byOrdinal(int ordinal) {
        // floorMod keeps bad synced values in range, e.g. -1 maps to KITCHEN_TO_NETWORK and 4 to
        // NETWORK_TO_KITCHEN.
        return VALUES[Math.floorMod(ordinal, VALUES.length)];
    }

    public static StationMode byName(String name) {
        for (var mode : VALUES) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        // Unknown or missing names fall back to the default mode.
        return BOTH;
    }
}
