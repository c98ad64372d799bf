// Stand-in for com.Polarice3.Goety.compat.iron.IronLoaded: only what this project calls.
package com.Polarice3.Goety.compat.iron;

public enum IronLoaded {
    IRON_SPELLBOOKS("irons_spellbooks");

    private final String modId;

    IronLoaded(String modId) {
        this.modId = modId;
    }

    public boolean isLoaded() {
        return net.minecraftforge.fml.ModList.get() != null && net.minecraftforge.fml.ModList.get().isLoaded(modId);
    }
}
