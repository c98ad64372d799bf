// Stand-in for Forge's Dist: only what this project calls (the physical side).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() { return this == CLIENT; }

}
